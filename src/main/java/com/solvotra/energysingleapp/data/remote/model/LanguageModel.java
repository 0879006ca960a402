package com.solvotra.energysingleapp.data.remote.model;

/**
 * A row of the language list: the English name and the name in that language.
 */
public class LanguageModel {
    private String languageEnglish;
    private String languageConverted;

    public LanguageModel(String languageEnglish, String languageConverted) {
        this.languageEnglish = languageEnglish;
        this.languageConverted = languageConverted;
    }

    public String getLanguageEnglish() {
        return languageEnglish;
    }

    public String getLanguageConverted() {
        return languageConverted;
    }
}
