package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

/**
 * ButterKnife.bind finds this class by the holder's class name. The three fields it fills must
 * stay visible to this package.
 */
public class LanguageAdapter$MyViewModel_ViewBinding implements Unbinder {
    private LanguageAdapter.MyViewModel target;

    public LanguageAdapter$MyViewModel_ViewBinding(LanguageAdapter.MyViewModel target, View source) {
        this.target = target;

        // Throws if the row view lacks the id or the view has another type.
        target.tvLanaguagename = Utils.findRequiredViewAsType(source, R.id.tvLanguageDisplayenglish, "field 'tvLanaguagename'", TextView.class);
        target.tvconvrtedlanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguageConvert, "field 'tvconvrtedlanguage'", TextView.class);
        target.rllanguageconver = Utils.findRequiredViewAsType(source, R.id.rlLanguageConvert, "field 'rllanguageconver'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LanguageAdapter.MyViewModel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target marks the bindings as released, so later calls throw.
        this.target = null;

        target.tvLanaguagename = null;
        target.tvconvrtedlanguage = null;
        target.rllanguageconver = null;
    }
}
