package com.solvotra.energysingleapp.util.aws;

import javax.inject.Inject;

/**
 * AWS credentials and scope for the broadcast API, read from system properties when built:
 * energy.broadcast.accessKey / secretKey (no defaults), energy.broadcast.region (eu-west-1) and
 * energy.broadcast.service (execute-api).
 */
public class SigningInfoManager {
    private final String accessKey;
    private final String secretKey;
    private final String region;
    private final String service;

    @Inject
    public SigningInfoManager() {
        accessKey = System.getProperty("energy.broadcast.accessKey");
        secretKey = System.getProperty("energy.broadcast.secretKey");
        region = System.getProperty("energy.broadcast.region", "eu-west-1");
        service = System.getProperty("energy.broadcast.service", "execute-api");
    }

    /**
     * Without both keys requests go out unsigned.
     */
    public boolean hasCredentials() {
        return accessKey != null && !accessKey.isEmpty() && secretKey != null && !secretKey.isEmpty();
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getRegion() {
        return region;
    }

    public String getService() {
        return service;
    }
}
