/*
 * Lists languages, each row showing a LanguageModel's English name and its converted name, and
 * applies the one the user taps through the host LanguageActivity. A tap compares the row's
 * English name with the saved language name. A different name is passed to setLanguage, and a
 * matching one just closes the activity.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.remote.model.LanguageModel;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.view.activity.LanguageActivity;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewModel> {

    List<LanguageModel> languageModelArrayList;
    Activity activity;
    private String language;

    public LanguageAdapter(Activity activity) {
        this.activity = activity;
        // Starting with an empty list lets getItemCount return 0 before setArrayList is called.
        this.languageModelArrayList = new ArrayList<>();

    }

    /**
     * Replaces the list reference without notifying, so rows refresh on the next notify, such as
     * the one that every tap triggers.
     */
    public void setArrayList(List<LanguageModel> languageList) {
        this.languageModelArrayList = languageList;
    }

    @Override
    public MyViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.rvlanguage_layout, parent, false);
        return new MyViewModel(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewModel holder, int position) {
        holder.tvLanguageName.setText(languageModelArrayList.get(position).getLanguageEnglish());
        Log.i("Data", languageModelArrayList.get(position).getLanguageEnglish());

        holder.tvConvertedLanguage.setText(languageModelArrayList.get(position).getLanguageConverted());
    }

    @Override
    public int getItemCount() {
        return languageModelArrayList.size();
    }

    public class MyViewModel extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tvLanguageDisplayenglish)
        TextView tvLanguageName;

        @BindView(R.id.tvLanguageConvert)
        TextView tvConvertedLanguage;

        @BindView(R.id.rlLanguageConvert)
        RelativeLayout rlLanguageConvert;

        public MyViewModel(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rlLanguageConvert.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            switch (v.getId()) {
                case R.id.rlLanguageConvert:

                    // Skips the click if the position lies past the end of a list replaced after
                    // layout, or is NO_POSITION while the list is laid out again.
                    if (position != RecyclerView.NO_POSITION && position < languageModelArrayList.size()) {
                        // A null activity skips the tap, since both branches cast it to
                        // LanguageActivity.
                        if (activity != null) {
                            // The comparison ignores case, so "english" and "English" count as the
                            // same language.
                            if (!languageModelArrayList.get(getAdapterPosition()).getLanguageEnglish().equalsIgnoreCase(SharedPrefs.getLanguageName(activity))) {
                                ((LanguageActivity) activity).setLanguage(languageModelArrayList.get(getAdapterPosition()).getLanguageEnglish());
                            } else {
                                ((LanguageActivity) activity).finish();
                            }
                        }
                    }
                    // Runs on every tap of the container, including taps skipped by the checks
                    // above, and redraws all rows.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
