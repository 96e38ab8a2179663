package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP base of the SDK screens. The presenter named by the second type argument is created by
 * reflection and attached to this screen in onCreate, before the subclass's own onCreate code
 * runs. A screen that extends the raw BActivity has no presenter (presenter stays null).
 */
public abstract class BActivity<V, P extends BasePresenter2<? super V>> extends Activity {
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this, this);
        }
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 1 && args[1] instanceof Class) {
                try {
                    return (P) ((Class) args[1]).newInstance();
                } catch (Exception e) {
                    // No usable no-argument constructor: the screen runs without a presenter.
                }
            }
        }
        return null;
    }

    public Context getContext() {
        return this;
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Null or empty messages show nothing.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showResult(String result) {
        showToast(result);
    }
}
