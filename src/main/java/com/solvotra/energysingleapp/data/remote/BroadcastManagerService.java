/*
 * Declares Retrofit GET endpoints whose URL is passed on each call through @Url and whose results
 * come back as RxJava 1 Observables. Creator builds the implementation on an OkHttp client with
 * three interceptors, and uses Gson for JSON parsing. Relative URLs resolve against
 * BROADCAST_ENDPOINT.
 */
package com.solvotra.energysingleapp.data.remote;

import android.content.Context;

import com.solvotra.energysingleapp.data.entity.Artist;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.util.NetworkHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface BroadcastManagerService {

    @GET
    Observable<Artist> getArtistInfo(@Url String artistUrl);

    @GET
    Observable<List<SongInfo>> getArtistSongList(@Url String url);

    @GET
    Observable<List<PlaylistEntry>> getPlaylist(@Url() String playListUrl);

    /**
     * Retrofit appends the offset as an _offset query parameter. For example, a playlist URL with
     * offset 20 is requested with _offset=20.
     */
    @GET
    Observable<List<PlaylistEntry>> getPlaylistWithOffset(@Url() String playListUrl, @Query("_offset") int offset);

    /**
     * A relative value such as "songs/42" is resolved against the base URL given in Creator.
     */
    @GET
    Observable<SongInfo> getSingleSongDetails(@Url() String singleSongUrl);

    class Creator {
        public static BroadcastManagerService newService(Context context, BroadcastManagerSigningInterceptor broadcastManagerSigningInterceptor) {

            // With its default level of NONE, this interceptor writes no log output unless its
            // level is changed.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            String userAgent = NetworkHelper.getUserAgent(context);
            NetworkHelper.UserAgentInterceptor userAgentInterceptor = new NetworkHelper.UserAgentInterceptor(userAgent);

            // Application interceptors see the request in the order they are added. The signing
            // interceptor therefore handles the request before the User-Agent header is set, and
            // the logging interceptor sees it last.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(broadcastManagerSigningInterceptor)
                    .addInterceptor(userAgentInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // Java field names map to snake_case JSON keys, so coverUrl matches cover_url. Dates
            // carry milliseconds and a zone: an offset such as +0000, or Z for UTC, which Gson
            // reads as ISO 8601 when the pattern does not match.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();

            // Retrofit rejects a base URL that does not end in "/". Every relative @Url value is
            // resolved against this one.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(com.solvotra.energysingleapp.util.Constants.BROADCAST_ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            return retrofit.create(BroadcastManagerService.class);
        }
    }

}
