/*
 * Write-only Gson adapter that wraps a Feedback in a mail request of the form {"message":{subject,
 * from_email, text, html}}. The subject is fixed, and the message body is sent twice, as plain
 * text and as HTML. Reading always yields null.
 */
package com.solvotra.energysingleapp.data.remote.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FeedbackTypeAdapter extends TypeAdapter<Feedback> {
    @Override
    public void write(JsonWriter out, Feedback value) throws IOException {
        out.beginObject();
        out.name("message");
        out.beginObject();
        out.name("subject").value("Feedback Radio Android App");
        out.name("from_email").value(value.getEmail());
        // Each newline becomes a backslash followed by n. JsonWriter escapes that backslash again,
        // so "a\nb" is decoded by the receiver as the two characters \ and n, not as a line break.
        out.name("text").value(value.getMessage().replace("\n", "\\n"));
        // The HTML copy turns each newline into a <br> tag, so "a\nb" becomes "a<br>b".
        out.name("html").value(value.getMessage().replace("\n", "<br>"));
        out.endObject();
        out.endObject();
    }

    @Override
    public Feedback read(JsonReader in) throws IOException {
        // Parsing through this adapter always gives null instead of a Feedback.
        return null;
    }
}
