package com.solvotra.energysingleapp.data.remote.model;

/**
 * What the user sends from the feedback screen. FeedbackTypeAdapter turns it into the mail body.
 */
public class Feedback {
    private String email;
    private String message;

    public Feedback(String email, String message) {
        this.email = email;
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }
}
