package com.solvotra.energysingleapp.util.aws;

import javax.inject.Inject;

/**
 * Mail API key from the system property energy.mail.key (no default).
 */
public class MailSigningInfoManager {
    private final String key;

    @Inject
    public MailSigningInfoManager() {
        key = System.getProperty("energy.mail.key");
    }

    public boolean hasKey() {
        return key != null && !key.isEmpty();
    }

    public String getKey() {
        return key;
    }
}
