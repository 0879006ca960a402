package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.solvotra.energysingleapp.data.remote.model.LanguageModel;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Backs the language screen with the fixed list of languages the app offers. The English name is
 * what gets saved; the converted name is the language's own name.
 */
public class LanguageViewModel extends AndroidViewModel {

    /**
     * Built in the constructor, so the view model works without an injector. An injector run later
     * replaces it.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    private final List<LanguageModel> languageList = new ArrayList<>();

    public LanguageViewModel(@NonNull Application application) {
        super(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        languageList.add(new LanguageModel("English", "English"));
        languageList.add(new LanguageModel("German", "Deutsch"));
    }

    public List<LanguageModel> getLanguageList() {
        return languageList;
    }
}
