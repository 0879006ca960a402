/*
 * Finds the two text views and the clickable container of one language row by id, stores them in a
 * LanguageAdapter.MyViewModel, and nulls them on unbind. Field names differ from the ids, for
 * example tvLanguageName is bound to tvLanguageDisplayenglish, so the id decides which view each
 * field gets.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class LanguageAdapter$MyViewModel_ViewBinding implements Unbinder {
    private LanguageAdapter.MyViewModel target;

    public LanguageAdapter$MyViewModel_ViewBinding(LanguageAdapter.MyViewModel target, View source) {
        this.target = target;

        target.tvLanguageName = Utils.findRequiredViewAsType(source, R.id.tvLanguageDisplayenglish, "field 'tvLanguageName'", TextView.class);
        target.tvConvertedLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguageConvert, "field 'tvConvertedLanguage'", TextView.class);
        target.rlLanguageConvert = Utils.findRequiredViewAsType(source, R.id.rlLanguageConvert, "field 'rlLanguageConvert'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LanguageAdapter.MyViewModel target = this.target;
        // A repeated unbind throws here rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLanguageName = null;
        target.tvConvertedLanguage = null;
        target.rlLanguageConvert = null;
    }
}
