package com.lornelia.netbar.presenter;

import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.PushMessage;
import com.lornelia.netbar.utils.cache.ACache;

import java.util.List;

/**
 * 消息列表：读取 JPushReceiver 缓存的推送消息
 */
public class MessageActivityP extends BasePresenter<Contract.IMessageActivityPV> implements Contract.IMessageActivityP {

    /**
     * With no stored message the view keeps its "no message" hint.
     */
    @Override
    public void loadMessage() {
        List<PushMessage> messages = ACache.Message.getMessages();
        if (!messages.isEmpty()) {
            getView().showMessage(messages);
        }
    }
}
