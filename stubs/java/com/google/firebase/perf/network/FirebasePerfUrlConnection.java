// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which is not served by the package registries here.
package com.google.firebase.perf.network;

/** No monitoring: instrument hands the connection back unchanged. */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
