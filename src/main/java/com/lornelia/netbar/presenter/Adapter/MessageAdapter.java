/*
 * Fills each push-message row with its formatted time, title and content, and shows an open
 * indicator only for messages whose action is "web". Rows with a null item are left untouched. The
 * static getDateToString helper turns the millisecond timestamp into text.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.lornelia.netbar.R;
import com.lornelia.netbar.entities.PushMessage;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: MessageAdapter
 * @Description: 消息适配器
 */
public class MessageAdapter extends RecyclerAdapter<PushMessage>
{

    public MessageAdapter(RecyclerView recyclerView)
    {
        super(recyclerView, R.layout.view_messagesact_item);
    }

    @Override
    public void convert(ViewHolder holder, PushMessage item, int position)
    {
        if (item != null)
        {
            String strTitle = item.getStrTitle();
            String strContent = item.getStrContent();
            ImageView imageView = holder.getImageView(R.id.messageAct_item_open);

            long time = item.getStrTime();
            // Formatting errors are logged rather than thrown, leaving the time TextView with its
            // previous text.
            try
            {
                String timeText = getDateToString(time, "MM-dd HH:mm");
                holder.getTextView(R.id.messagesAct_item_time).setText(timeText);
            }
            catch (Exception e)
            {
                Logger.e("[MessageAdapter001] " + e.getMessage());
            }
            if (!TextUtils.isEmpty(strTitle))
            {
                holder.getTextView(R.id.messagesAct_item_title).setText(strTitle);
            }
            else
            {
                // Empty or null text is written as "" so a recycled row does not keep the previous
                // message's title; the content below follows the same rule.
                holder.getTextView(R.id.messagesAct_item_title).setText("");
            }
            if (!TextUtils.isEmpty(strContent))
            {
                holder.getTextView(R.id.messagesAct_item_content).setText(strContent);
            }
            else
            {
                holder.getTextView(R.id.messagesAct_item_content).setText("");
            }
            String strAction = item.getStrAction();
            // Comparing from the constant side makes a null action fall through to GONE rather
            // than throwing.
            if ("web".equals(strAction))
            {
                imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param time   long 类型时间
     * @param format 格式化日志字符串
     * @return 字符串类型时间
     * @Title: getDateToString
     * @Description: long转换为字符串时间
     */
    public static String getDateToString(long time, String format)
    {
        // time is read as milliseconds since the epoch, as java.util.Date expects.
        Date d = new Date(time);
        // A new formatter is built per call with the default locale and time zone; an invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }
}
