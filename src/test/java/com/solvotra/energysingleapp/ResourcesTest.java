/*
 * Robolectric test that inflates each file found in the module's layout folder with the AppTheme
 * theme applied. It resolves each layout's resource id by reflection on R.layout.
 */
package com.solvotra.energysingleapp;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every layout of the app inflates from aapt's resources with the app theme, library views included. */
    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The path is relative to the working directory, so the test must run from the module
        // root; File.list() returns null when the folder is absent.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            // Strips the extension to get the field name; a file with no matching R.layout field
            // throws NoSuchFieldException.
            int id = R.layout.class.getField(name).getInt(null);
            assertNotNull(name, inflater.inflate(id, new FrameLayout(inflater.getContext()), false));
        }
    }
}
