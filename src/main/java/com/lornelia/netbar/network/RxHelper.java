/*
 * Supplies the RxJava pieces that DLHttpUtils attaches to each request. A transformer runs the
 * call on the io scheduler, delivers results on the main thread, and ends the stream when a chosen
 * Activity lifecycle event is emitted. A subscribe hook and a finish hook show and hide a loading
 * dialog. The dialog lives in one static field, so all requests in flight share it: startLoading
 * creates it once and finishLoading dismisses it and clears it.
 */
package com.lornelia.netbar.network;

import android.app.Activity;
import android.content.Context;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.orhanobut.logger.Logger;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.netbar.widget.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * @desc: 配置Rxjava以及生命周期绑定
 */
public class RxHelper {
    /**
     * Created by the first startLoading call with showLoading true, and reused until finishLoading
     * runs, even for a later request from another Activity.
     */
    private static LoadingDialog mLoading;

    /**
     * result的结果处理
     *
     * @param event            生命周期事件
     * @param lifeCycleSubject 生命周期行为
     * @param <T>              BaseResponse类型
     * @return the data
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handlerResult(ActivityLifeCycleEvent event, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject) {
        // takeUntil completes the stream when the matching event arrives, so the observer gets
        // onComplete instead of the reply. The subscribeOn nearest the source puts the request on
        // the io scheduler.
        return new ObservableTransformer<BaseResponse<T>, T>() {
                    @Override
                    public ObservableSource<T> apply(Observable<BaseResponse<T>> source) {
                        // 当指定的生命周期事件到来时, 切断本次请求的 Event 接收
                        Observable lifeCycleStartEvents = lifeCycleSubject.filter(new Predicate<ActivityLifeCycleEvent>() {
                            @Override
                            public boolean test(ActivityLifeCycleEvent currentEvent) throws Exception {
                                // The subject may carry any lifecycle event. Only the one passed
                                // in, such as DESTROY, ends the request.
                                return currentEvent.equals(event);
                            }
                        });
                        // Each reply is re-emitted as a one-item Observable. The (T) cast is
                        // unchecked, so DataCallback receives the BaseResponse itself, not its
                        // payload.
                        return source.flatMap(new Function<BaseResponse<T>, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(final BaseResponse<T> response) throws Exception {
                                return Observable.create(new ObservableOnSubscribe<T>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                                        try {
                                            emitter.onNext((T) response);
                                            emitter.onComplete();
                                        } catch (Exception e) {
                                            emitter.onError(e);
                                        }
                                    }
                                });
                            }
                        }).takeUntil(lifeCycleStartEvents)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                };
    }


    /**
     * 开始Start
     *
     * @return startLoading
     */
    public static <T> Consumer<T> startLoading(final Context context,final boolean showLoading) {
        final Consumer<T> consumer ;
        if (context instanceof Activity) {
            // A weak reference, so the consumer does not keep the Activity alive. It is read only
            // when a new dialog must be created.
            final WeakReference activityWeakReference = new WeakReference<>((Activity) context);
             consumer=new Consumer<T>() {
                @Override
                public void accept(T t) throws Exception {
                    if (showLoading) {
                        // An existing dialog is shown again rather than replaced.
                        if (mLoading == null) {
                            mLoading = new LoadingDialog((Context)activityWeakReference.get());
                        }
                        mLoading.show();
                    }
                }
            };
        } else{
            // Logged on every request made with a non-Activity context, for example the
            // application context.
            Logger.e("RxHelper startLoading context != Activity");
            // 非Activity无法显示加载框，返回空操作，避免doOnSubscribe因null崩溃
            consumer = new Consumer<T>() {
                @Override
                public void accept(T t) throws Exception {
                }
            };
        }

        return consumer;
    }

    /**
     * 结束Finish
     *
     * @return finishLoading
     */
    public static Action finishLoading() {
        return new Action() {
            @Override
            public void run() throws Exception {
                // Clearing the field lets the next startLoading build a dialog on its own
                // Activity.
                if (mLoading != null) {
                    mLoading.dismiss();
                    mLoading = null;
                }
            }
        };
    }
}
