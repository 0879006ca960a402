package com.solvotra.energysingleapp.metadatasource;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.CacheControl;
import okhttp3.Call;

/**
 * Creates ShoutcastDataSources that fetch through the given OkHttp call factory and report stream
 * metadata to the listener.
 */
public class ShoutcastDataSourceFactory implements DataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final CacheControl cacheControl;
    private final ShoutcastMetadataListener listener;

    /**
     * @param cacheControl optional Cache-Control for the request; null sends none.
     */
    public ShoutcastDataSourceFactory(Call.Factory callFactory, String userAgent, CacheControl cacheControl,
                                      ShoutcastMetadataListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new ShoutcastDataSource(callFactory, userAgent, cacheControl, listener);
    }
}
