package com.solvotra.energysingleapp.data.repository;

import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.remote.MailManagerService;
import com.solvotra.energysingleapp.data.remote.MailManagerSigningInterceptor;
import com.solvotra.energysingleapp.data.remote.model.FeedBackResponse;
import com.solvotra.energysingleapp.data.remote.model.Feedback;
import com.solvotra.energysingleapp.util.aws.MailSigningInfoManager;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Sends feedback through the mail API. The service is built on first use and shared.
 */
public class FeedbackRepository {
    /** Status posted when the request fails or returns no result; anything but "sent" means not sent. */
    public static final String STATUS_FAILED = "failed";

    private static FeedbackRepository feedbackRepository;
    private MailManagerService mailManagerService;

    public FeedbackRepository() {
    }

    public static synchronized FeedbackRepository getInstance() {
        if (feedbackRepository == null) {
            feedbackRepository = new FeedbackRepository();
        }
        return feedbackRepository;
    }

    private synchronized MailManagerService getMailManagerService() {
        if (mailManagerService == null) {
            mailManagerService = MailManagerService.Creator.newService(
                    new MailManagerSigningInterceptor(new MailSigningInfoManager()));
        }
        return mailManagerService;
    }

    /**
     * Each call returns a new LiveData that gets exactly one value. The feedback screen reads
     * get(0).getStatus() of it, so a failure (or an empty answer) posts one result with status
     * STATUS_FAILED rather than null or an empty list.
     */
    public MutableLiveData<List<FeedBackResponse>> feedbackdetails(EnergyApplication application, Feedback feedback) {
        final MutableLiveData<List<FeedBackResponse>> data = new MutableLiveData<>();
        getMailManagerService().sendFeedback(feedback)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<FeedBackResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR FEEDBACK::" + e.getLocalizedMessage());
                        data.postValue(failed(feedback));
                    }

                    @Override
                    public void onNext(List<FeedBackResponse> feedBackResponses) {
                        if (feedBackResponses == null || feedBackResponses.isEmpty()
                                || feedBackResponses.get(0).getStatus() == null) {
                            data.postValue(failed(feedback));
                        } else {
                            data.postValue(feedBackResponses);
                        }
                    }
                });
        return data;
    }

    private static List<FeedBackResponse> failed(Feedback feedback) {
        return Collections.singletonList(new FeedBackResponse(STATUS_FAILED, feedback.getEmail()));
    }
}
