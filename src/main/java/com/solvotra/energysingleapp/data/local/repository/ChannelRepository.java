/*
 * Supplies channel configuration, stream URLs and stored channel rows to callers as LiveData. The
 * data comes from a bundled JSON asset, from a remote JSON document fetched with Retrofit and
 * RxJava, or from Room DAOs. getInstance must run before any method that touches a DAO, because it
 * is what fills the static DAO fields. Every source is narrowed to one app entry, chosen by the
 * channel key from SharedPrefs, and the stream methods pick the low or full stream URL from the
 * toggle preference. All stream URLs go into one shared LiveData, so an observer of any stream
 * method also sees values written by the others.
 */
package com.solvotra.energysingleapp.data.local.repository;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.data.local.EnergyDataBase;
import com.solvotra.energysingleapp.data.local.dao.AppsDetailsDao;
import com.solvotra.energysingleapp.data.local.dao.ChannelDetailsDao;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.Channel;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ChannelRepository {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static ChannelRepository channelRepository;

    static MutableLiveData<GlobalHomeDto> appData;
    /**
     * Created once with the instance and returned by every stream method, so all of them publish
     * into the same object.
     */
    static MutableLiveData<String> dataStreamUrl;
    static ChannelDetailsDao channelDetailsDao;
    static AppsDetailsDao appsDetailsDao;

    public static ChannelRepository getInstance(Application application) {
        if (channelRepository == null) {
            channelRepository = new ChannelRepository();
            dataStreamUrl = new MutableLiveData<>();
        }
        // Reassigned on every getInstance call, unlike dataStreamUrl, which survives across calls.
        appData = new MutableLiveData<>();


        // The database and DAOs are looked up again on each call, so the static DAO fields stay
        // null until getInstance has run once.
        EnergyDataBase energyDataBase = EnergyDataBase.getInstance(application);
        channelDetailsDao = energyDataBase.getChannelDetails();
        appsDetailsDao = energyDataBase.getAppsDetails();

        return channelRepository;
    }

    public LiveData<GlobalHomeDto> loadJSONFromAsset(Context context) {
        MutableLiveData<GlobalHomeDto> appsData = new MutableLiveData<>();
        JSONObject obj;
        try {
            // The parse walks from apps to the entry named by the stored channel key. A missing
            // key throws JSONException, and the method then returns null rather than an empty
            // LiveData.
            obj = new JSONObject(readJson(context));
            JSONObject apps = obj.getJSONObject("apps");
            JSONObject appObj = apps.getJSONObject(SharedPrefs.getChannel(context));
            Gson mGson = new Gson();
            GlobalHomeDto globalHomeDto = mGson.fromJson(appObj.toString(), GlobalHomeDto.class);
            // setValue delivers synchronously, so this method must be called on the main thread.
            appsData.setValue(globalHomeDto);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return appsData;
    }

    public List<AppsDetails> checkDBDataAvailable() {
        return appsDetailsDao.checkIfDataAvailable();
    }

    public void deleteAppsData(){
        appsDetailsDao.delete();
    }


    /**
     * Reads the app map of an AppsDetails the caller already holds; if the channel key has no
     * entry, null is posted.
     */
    public LiveData<GlobalHomeDto> getDataFromDB(Context context, AppsDetails appsDetails){
        MutableLiveData<GlobalHomeDto> appsData = new MutableLiveData<>();
        GlobalHomeDto globalHomeDto = appsDetails.getApps().get(SharedPrefs.getChannel(context));
        appsData.postValue(globalHomeDto);
        return appsData;
    }

    public LiveData<GlobalHomeDto> getJSONFromUrl(final Context context) {
        final MutableLiveData<GlobalHomeDto> appsData = new MutableLiveData<>();
        // A new Retrofit client is built on each call, and the relative path passed below resolves
        // against CHANNEL_DATA_ENDPOINT.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.solvotra.energysingleapp.util.Constants.CHANNEL_DATA_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        GetChannelDetails getChannelDetails = retrofit.create(GetChannelDetails.class);
        // Work runs on the io scheduler and results are delivered on a new thread, which is why
        // the callbacks use postValue instead of setValue.
        getChannelDetails.getChannelDetails("app/DAB/new/dab_apps.json")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<AppsDetails>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the returned LiveData then never receives a
                        // value.
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(AppsDetails appsDetailsDto) {
                        // The selected channel's entry is posted first. The whole AppsDetails is
                        // then stamped with the current time and written to the database in the
                        // background.
                        GlobalHomeDto globalHomeDto = appsDetailsDto.getApps().get(SharedPrefs.getChannel(context));
                        appsData.postValue(globalHomeDto);
                        appsDetailsDto.setUpdateDate(new Date());
                        new ChannelRepository.SaveAppsInDB(appsDetailsDto).execute();
                    }
                });
        return appsData;
    }

    /**
     * Parses the asset exactly as loadJSONFromAsset does, but returns it as a MutableLiveData.
     */
    public MutableLiveData<GlobalHomeDto> loadChannelDetails(Context context) {
        MutableLiveData<GlobalHomeDto> data = new MutableLiveData<>();
        JSONObject obj;
        try {
            obj = new JSONObject(readJson(context));
            JSONObject apps = obj.getJSONObject("apps");
            JSONObject appObj = apps.getJSONObject(SharedPrefs.getChannel(context));
            Gson mGson = new Gson();
            GlobalHomeDto globalHomeDto = mGson.fromJson(appObj.toString(), GlobalHomeDto.class);
            data.setValue(globalHomeDto);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    public MutableLiveData<String> getChannelStream(Context context) {
        JSONObject obj;

        // The toggle preference is compared with the string "true"; any other value, including
        // "false", selects the full stream_url.
        if (SharedPrefs.getTogglestate(context).contentEquals("true")) {
            Log.i("-chanalsharedpref", SharedPrefs.getTogglestate(context));
            try {
                obj = new JSONObject(readJson(context));
                // Follows apps, the channel key, main_channel and then stream_url_low. If any
                // level is missing, JSONException returns null and dataStreamUrl keeps its old
                // value.
                dataStreamUrl.setValue(obj.getJSONObject("apps").getJSONObject(SharedPrefs.getChannel(context)).getJSONObject("main_channel").getString("stream_url_low"));
                return dataStreamUrl;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                obj = new JSONObject(readJson(context));
                Log.i("-chanalsharedprefelse", SharedPrefs.getTogglestate(context));
                dataStreamUrl.setValue(obj.getJSONObject("apps").getJSONObject(SharedPrefs.getChannel(context)).getJSONObject("main_channel").getString("stream_url"));
                return dataStreamUrl;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public MutableLiveData<String> getChannelStreamFromApi(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.solvotra.energysingleapp.util.Constants.CHANNEL_DATA_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        GetChannelDetails getChannelDetails = retrofit.create(GetChannelDetails.class);
        getChannelDetails.getChannelDetails("app/DAB/new/dab_apps.json")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<AppsDetails>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(AppsDetails appsDetailsDto) {
                        GlobalHomeDto globalHomeDto = appsDetailsDto.getApps().get(SharedPrefs.getChannel(context));
                        // A channel key absent from the response posts nothing, so observers keep
                        // the previous stream URL.
                        if (globalHomeDto != null) {
                            String streamUrl;

                            if (SharedPrefs.getTogglestate(context).contentEquals("true")) {
                                streamUrl = appsDetailsDto.getApps().get(SharedPrefs.getChannel(context)).getMain_channel().getStream_url_low();
                            } else {
                                streamUrl = appsDetailsDto.getApps().get(SharedPrefs.getChannel(context)).getMain_channel().getStream_url();
                            }
                            dataStreamUrl.postValue(streamUrl);
                        }
                    }
                });
        // Returned before the request completes; the URL arrives later through postValue.
        return dataStreamUrl;
    }

    public MutableLiveData<String> getChannelStreamFromDB(final Context context, AppsDetails appsDetails) {
        GlobalHomeDto globalHomeDto = appsDetails.getApps().get(SharedPrefs.getChannel(context));
        // Same low-or-full choice as getChannelStreamFromApi, applied to data the caller already
        // holds, without a network call.
        if (globalHomeDto != null) {
            String streamUrl;
            if (SharedPrefs.getTogglestate(context).contentEquals("true")) {
                streamUrl = appsDetails.getApps().get(SharedPrefs.getChannel(context)).getMain_channel().getStream_url_low();
            } else {
                streamUrl = appsDetails.getApps().get(SharedPrefs.getChannel(context)).getMain_channel().getStream_url();
            }
            dataStreamUrl.postValue(streamUrl);
        }
        return dataStreamUrl;
    }

    public String readJson(Context context) {
        String json = null;
        try {
            // The buffer is sized by available() and filled with a single read, then decoded as
            // UTF-8; an IOException returns null instead of throwing.
            InputStream is = context.getAssets().open("global_home_list.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    public interface GetChannelDetails {
        @GET
        Observable<AppsDetails> getChannelDetails(@Url String url
        );
    }

    /**
     * These three methods delegate to the channel DAO and need getInstance to have set it;
     * saveChanelData and delete run on the calling thread.
     */
    public void insertChanelData(Channel channel) {
        channelDetailsDao.saveChanelData(channel);
    }

    public void removeSingleChannelData(String uid) {
        channelDetailsDao.delete(uid);
    }

    public LiveData<List<Channel>> getChannelData(String uid) {
        return channelDetailsDao.getChannelData(uid);
    }

    /**
     * Inner AsyncTask that stores a fetched AppsDetails off the calling thread.
     */
    public class SaveAppsInDB extends AsyncTask<Void, Void, Void> {

        AppsDetails appsDetails;

        SaveAppsInDB(AppsDetails appsDetails) {
            this.appsDetails = appsDetails;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread; the result is unused, so onPostExecute does
            // nothing beyond the default.
            appsDetailsDao.saveAppsData(appsDetails);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
