/* Stand-in for the channel sign-in and billing SDK (com.quicksdk), which is not available here: see README. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String channelCode, String cpOrderID, String channelOrderId);
    void onCancel(String cpOrderID);
    void onFailed(String cpOrderID, String message, String trace);
}
