package com.solvotra.energysingleapp;

import stubserver.StubServer;

/** Starts one stub server for the JVM and points the app's endpoint settings at it; both share a mail API key. */
public class StubEnvironment {
    private static StubServer server;

    public static synchronized StubServer start(int port) {
        if (server == null) {
            if (System.getProperty("energy.mail.key") == null) System.setProperty("energy.mail.key", "stub-mail-key");
            server = StubServer.start(port);
            String url = server.url();
            System.setProperty("energy.channelDataEndpoint", url + "channel-data/");
            System.setProperty("energy.broadcastEndpoint", url + "broadcast/");
            System.setProperty("energy.mailEndpoint", url + "mail/");
            System.setProperty("energy.analyticsEndpoint", url + "analytics/");
        }
        return server;
    }

    public static StubServer server() {
        return start(0);
    }
}
