/*
 * Fills the four view fields of a GlobalHomeAdapter.ViewHolder from one channel grid item by id,
 * and clears them on unbind. Each lookup throws an exception that names the field when the id is
 * missing or belongs to a view of another type. unbind throws if it is called a second time,
 * because target is then null.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class GlobalHomeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GlobalHomeAdapter.ViewHolder target;

    public GlobalHomeAdapter$ViewHolder_ViewBinding(GlobalHomeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivChannelLogo = Utils.findRequiredViewAsType(source, R.id.ivChannelLogo, "field 'ivChannelLogo'", ImageView.class);
        target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
        target.tvChannelDesc = Utils.findRequiredViewAsType(source, R.id.tvChannelDesc, "field 'tvChannelDesc'", TextView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GlobalHomeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the holder reference and its views lets them be collected once the row is gone.
        this.target = null;

        target.ivChannelLogo = null;
        target.tvChannelName = null;
        target.tvChannelDesc = null;
        target.llContainer = null;
    }
}
