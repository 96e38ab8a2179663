/*
 * Abstract DialogFragment base that takes its content from either a layout resource or a
 * ready-made View supplied by the subclass. onViewCreated sets up the title, cancel rules and
 * back-key handling. onStart styles the window from overridable hooks for size, dim, gravity and
 * animation. onDestroy reports to DialogsManager.
 */
package com.lornelia.netbar.widget.dialog.single;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lornelia.netbar.widget.dialog.single.manger.DialogsManager;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Set in onCreateView and exposed through getBaseView; stays null when neither source supplies
     * a view.
     */
    private View view = null;
    /**
     * One Point shared by all instances and by both screen helpers; each helper overwrites it on
     * every call.
     */
    private static Point point = new Point();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A positive layout id wins; getDialogView is consulted only when getLayoutRes returns
        // zero or less.
        if (getLayoutRes() > 0) {
            view = inflater.inflate(getLayoutRes(), container, false);
        } else if (getDialogView() != null) {
            view = getDialogView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCancelableOutside());

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // On a back key-down, returning true consumes the press when the dialog is not
                    // cancelable. Otherwise false lets default handling cancel the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return !isCancelable();

                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            // A fully transparent background, so only the content layout's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (getAnimRes() > 0) {
                window.setWindowAnimations(getAnimRes());
            }
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            // Only positive hook values are used as sizes; anything else, such as the default
            // WRAP_CONTENT (-2) or MATCH_PARENT (-1), becomes WRAP_CONTENT.
            if (getDialogWidth() > 0) {
                lp.width = getDialogWidth();
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (getDialogHeight() > 0) {
                lp.height = getDialogHeight();
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            // Defaults to 0.2 unless getDimAmount is overridden.
            lp.dimAmount = getDimAmount();
            // Defaults to Gravity.CENTER unless getGravity is overridden.
            lp.gravity = getGravity();
            window.setAttributes(lp);
        }
    }

    protected View getBaseView() {
        return view;
    }

    protected abstract int getLayoutRes();

    protected abstract View getDialogView();

    protected boolean isCancelableOutside() {
        return true;
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }


    public float getDimAmount() {
        return 0.2f;

    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getAnimRes() {
        return 0;
    }


    /**
     * Returns 0 for a null activity or a missing display.
     */
    public static int getScreenWidth(Activity activity) {
        int width = 0;

        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (display != null) {
                // Writes the display size into the shared static point, then reads its x.
                display.getSize(point);
                width = point.x;
            }
        }
        return width;
    }

    public static int getScreenHeight(Activity activity) {
        int height = 0;

        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display != null) {
            display.getSize(point);
            height = point.y;
        }
        return height;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, however the dialog was closed, so DialogsManager is told each
        // time.
        DialogsManager.getInstance().over();
    }
}
