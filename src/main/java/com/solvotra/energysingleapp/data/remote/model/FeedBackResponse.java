package com.solvotra.energysingleapp.data.remote.model;

/**
 * One recipient's result from the mail API: status is "sent", "rejected" or "invalid".
 */
public class FeedBackResponse {
    private String status;
    private String email;

    public FeedBackResponse() {
    }

    public FeedBackResponse(String status, String email) {
        this.status = status;
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }
}
