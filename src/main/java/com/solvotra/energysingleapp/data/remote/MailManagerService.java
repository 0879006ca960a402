package com.solvotra.energysingleapp.data.remote;

import com.solvotra.energysingleapp.data.remote.model.FeedBackResponse;
import com.solvotra.energysingleapp.data.remote.model.Feedback;
import com.solvotra.energysingleapp.data.remote.model.FeedbackTypeAdapter;
import com.solvotra.energysingleapp.util.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The mail API used to send feedback. The answer has one result per recipient.
 */
public interface MailManagerService {

    @POST("messages/send.json")
    Observable<List<FeedBackResponse>> sendFeedback(@Body Feedback feedback);

    class Creator {
        public static MailManagerService newService(MailManagerSigningInterceptor mailManagerSigningInterceptor) {

            // The signing interceptor adds the API key to the JSON body. No logging interceptor,
            // so the key never reaches the log.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(mailManagerSigningInterceptor)
                    .build();

            // Feedback is written through FeedbackTypeAdapter as {"message":{...}}. Responses
            // use the JSON keys as field names.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Feedback.class, new FeedbackTypeAdapter())
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Constants.MAIL_ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            return retrofit.create(MailManagerService.class);
        }
    }
}
