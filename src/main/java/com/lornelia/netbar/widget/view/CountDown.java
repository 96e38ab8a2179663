/*
 * Runs RxJava interval timers that count down and report each step, then the end, to a
 * CountDownListener on the Android main thread. getInstance hands out one shared instance, so
 * every timer started through either startCountDown overload goes into the same
 * CompositeDisposable, and cancel stops all of them together. Each timer maps the tick index to
 * the remaining count, so listeners see a descending number followed by onFinish.
 */
package com.lornelia.netbar.widget.view;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import com.orhanobut.logger.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时
 */

public class CountDown {

    /**
     * Holder-class idiom: INSTANCE is created when CountDownHolder is first touched, which is the
     * first getInstance call, and class initialisation makes that happen once.
     */
    public static CountDown getInstance() {
        return CountDownHolder.INSTANCE;
    }

    public static class CountDownHolder {
        private final static CountDown INSTANCE = new CountDown();
    }

    /**
     * Shared by all timers; subscriptions are added in onSubscribe and stay here after they
     * finish, until cancel clears them.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void startCountDown(final CountDownListener mCountDownListener) {
        // interval starts with no delay and take(5) keeps indexes 0..4, which the map turns into
        // 5,4,3,2,1, one per second, so onTick never gets 0; onComplete then calls onFinish.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(5)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 5 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mCountDownListener != null) {
                            mCountDownListener.onTick(aLong);
                        }
                    }

                    // onError and onComplete both end in onFinish, so the listener is told of the
                    // end either way.
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(" " + e);
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }
                });
    }

    /**
     * @param count          count
     * @param mCountDownListener listener 在Finish 里面last 执行具体操作
     */
    public void startCountDown(long time, final long count, final CountDownListener mCountDownListener) {

        // time is the period in milliseconds and count the number of ticks; with count 3 the ticks
        // are 3,2,1 and onFinish follows, while with count 0 take completes at once and only
        // onFinish is called.
        Observable.interval(0, time, TimeUnit.MILLISECONDS)
                .take(count)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return count - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mCountDownListener != null) {
                            mCountDownListener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("CountDown Eooro " + e);
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }
                });
    }

    /**
     * clear disposes every running timer but leaves the composite usable for new ones; a timer
     * stopped this way calls neither onTick nor onFinish again.
     */
    public void cancel() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    // --------------------------------------------------------------------------------------------
    public interface CountDownListener {
        /**
         * Receives the remaining tick count from startCountDown (for example 5 down to 1), not
         * milliseconds.
         */
        void onTick(Long millisUntilFinished);

        void onFinish();
    }
}
