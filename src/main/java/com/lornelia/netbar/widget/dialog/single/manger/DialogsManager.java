/*
 * A process-wide singleton queue that shows one dialog at a time. Its synchronized methods guard
 * the queue and the showing flag together.
 */
package com.lornelia.netbar.widget.dialog.single.manger;

import java.util.LinkedList;

/**
 * 弹窗队列：同一时间只显示一个 SingleDialog，关闭（over）后显示下一个
 */
public class DialogsManager {
    private static final DialogsManager INSTANCE = new DialogsManager();
    private final LinkedList<DialogWrapper> queue = new LinkedList<>();
    private boolean showing;

    private DialogsManager() {
    }

    public static DialogsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestShow(DialogWrapper wrapper) {
        if (wrapper == null || wrapper.getDialog() == null) {
            return;
        }
        // The dialog is queued at the tail and shown at once only when nothing is showing;
        // otherwise it waits for over().
        queue.offer(wrapper);
        if (!showing) {
            showNext();
        }
    }

    /**
     * 当前弹窗已关闭
     */
    public synchronized void over() {
        showing = false;
        showNext();
    }

    private void showNext() {
        DialogWrapper next;
        // Dialogs whose show fails, for example because their activity has finished, are dropped
        // and the next one is tried. An empty queue leaves showing false.
        while ((next = queue.poll()) != null) {
            if (next.getDialog().show(next.getTag())) {
                showing = true;
                return;
            }
        }
    }
}
