package com.lornelia.cloudpcsdk.cloudpc.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;

public class DLUtils {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference    an object reference
     * @param errorMessage the exception message to use if the check fails; will be converted to a
     *                     string using {@link String#valueOf(Object)}
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference            an object reference
     * @param errorMessageTemplate a template for the exception message should the check fail. The
     *                             message is formed by replacing the {@code %s} placeholder in the template with
     *                             {@code errorMessageArgs}.
     * @param errorMessageArgs     the arguments to be substituted into the message
     *                             template. Arguments are converted to strings using
     *                             {@link String#valueOf(Object)}.
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference,
                                     @Nullable String errorMessageTemplate,
                                     @Nullable Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
        return reference;
    }

    /**
     * Substitutes each {@code %s} in {@code template} with an argument. These are matched by
     * position - the first {@code %s} gets {@code args[0]}, etc. If there are more arguments than
     * placeholders, the unmatched arguments will be appended to the end of the formatted message in
     * square braces.
     *
     * @param template a string containing 0 or more {@code %s} placeholders; null becomes "null".
     * @param args     the arguments to be substituted into the message template. Arguments
     *                 are converted to strings using {@link String#valueOf(Object)}. Arguments can be null.
     */
    static String format(@Nullable String template, @Nullable Object... args) {
        // Worked examples: format("a %s b %s", 1) gives "a 1 b %s"; format("x %s", 1, 2, 3) gives
        // "x 1 [2, 3]".
        template = String.valueOf(template); // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(
                template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            // Moves past the two characters of "%s".
            templateStart = placeholderStart + 2;
        }
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * 获取字符串资源
     */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * mould must be non-null. "vip_mould" uses vipPrice; any other mould uses price. The amount is
     * the hourly price times the stored ratio, e.g. a price of 3 at ratio 10 gives 30. If no ratio
     * is stored it is 0, so the amount is 0.
     */
    public static String getTemplate(Context context,String mould,int price,int vipPrice){
        String currency = SPController.getInstance().getString("key_sdk_payment_currency", "");
        int conversionRatio = SPController.getInstance().getIntValue("key_sdk_payment_conversion_ratio", 0);
        String content;
        if (mould.equals("vip_mould")) {
            content = String.format(context.getString(R.string.dl_hind_msgTemplate_normal), vipPrice * conversionRatio, currency);
        } else {
            content = String.format(context.getString(R.string.dl_hind_msgTemplate_normal), price * conversionRatio, currency);
        }
        return content;
    }

    @SuppressLint("StringFormatMatches")
    public static String getTimeSlotDataTemplate(Context context,String startTime, String endTime, int price){
        String currency = SPController.getInstance().getString("key_sdk_payment_currency", "");
        int conversionRatio = SPController.getInstance().getIntValue("key_sdk_payment_conversion_ratio", 0);
        // e.g. "10:00" and "12:00" become "10:00-12:00". The amount is price times the stored
        // ratio, which is 0 if none is stored.
        String time = startTime + "-" + endTime;
        return String.format(context.getString(R.string.dl_hint_time_slot_data),time, price * conversionRatio, currency);
    }

    /**
     * 回调登录动作
     */
    public static void hintLogin() {
        // Does nothing when no common callback is registered. Otherwise it reports code 203.
        if (DLConfig.Helper.getInstance().getCommonCallBack() != null) {
            if (DLConfig.getInstance().isDebugLog()) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.HINT.HINT_LOGIN);
            }
            DLConfig.Helper.getInstance().getCommonCallBack().onResult(203, DLText.HINT.HINT_LOGIN);
        }
    }

    /**
     * 吐司
     */
    public static void showToast(Context context, String msg) {
        // A null context is ignored.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toLogin(Context context){
        if (context != null) {
            HintDialog loginHintDialog = new HintDialog(context);
            loginHintDialog.setContent(context.getString(R.string.dl_no_login));
            loginHintDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onClick(int type) {
                    // Only click type 2 reports code 203 to the common callback, when one is registered.
                    // Other click types report nothing.
                    if (type == 2 && DLConfig.Helper.getInstance().getCommonCallBack() != null) {
                        if (DLConfig.getInstance().isDebugLog()) {
                            Log.e(DLConfig.Helper.getInstance().getTAG(), "您还未登录，请登录");
                        }
                        DLConfig.Helper.getInstance().getCommonCallBack().onResult(203, "您还未登录,请登录");
                    }
                }
            });
            loginHintDialog.show();
        }
    }

}
