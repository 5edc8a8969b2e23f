/* Stand-in for the channel sign-in and billing SDK (com.quicksdk), which is not available here: see README. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/** Billing: every pay answers unpaid, unless a test's own call set the next answer. */
public class Payment {
    public static final int PAID = 0;
    public static final int CANCELLED = 1;
    public static final int UNPAID = 2;
    private static final Payment instance = new Payment();
    private int nextResult = UNPAID;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: the answer of the next pay (PAID or CANCELLED); later pays answer unpaid again. */
    public void setNextResult(int result) {
        nextResult = result;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        int result = nextResult;
        nextResult = UNPAID;
        String cpOrderID = order.getCpOrderID();
        // Answers before pay returns and shows no screen, whereas the SDK answers after the
        // channel's own pay screen closes.
        if (result == PAID) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(String.valueOf(Extend.getInstance().getChannelType()),
                    cpOrderID, UUID.randomUUID().toString());
        } else if (result == CANCELLED) {
            QuickSDK.getInstance().getPayNotifier().onCancel(cpOrderID);
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, "not paid", "");
        }
    }
}
