/*
 * Checks that MirotroSDK.getUidList still answers its callback, with code -1 and no data, when the
 * request cannot complete.
 */
package com.mirotro.sdk.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvovo.trgame.TRGame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MirotroSDKTest {

    @Test
    public void uidListAnswersAfterATransportFailure() throws Exception {
        AppStart.launch(0);
        TRGame.initUserCenter("gljq", "device-1", MirotroUserConfig.dev, 1, "", "");
        // Capacity one is enough, since the test expects a single reply; poll waits up to 10
        // seconds for it, from whichever thread the callback runs on.
        BlockingQueue<MirotroResponse> replies = new ArrayBlockingQueue<>(1);
        MirotroSDK.getUidList(replies::add);
        MirotroResponse reply = replies.poll(10, TimeUnit.SECONDS);
        assertEquals(-1, reply.code);
        assertNull(reply.data);
    }
}
