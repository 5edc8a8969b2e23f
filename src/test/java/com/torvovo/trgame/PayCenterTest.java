/*
 * Checks the pay center: init reports to C++ and caches the product list from the server, and each
 * buy sends a payCenterBuyCallback that carries the caller's ext. Buys need the user center
 * initialised and a login first. Payment's next result decides between paid (code 0), cancelled
 * (1) and failed (2).
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirotro.sdk.quick.MirotroPaySQLParam;
import com.mirotro.sdk.quick.MirotroPaySQLTools;
import com.mirotro.sdk.quick.MirotroPayV2Product;
import com.mirotro.sdk.quick.MirotroUser;
import com.quicksdk.Payment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import stubs.CppSide;

public class PayCenterTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static List<MirotroPayV2Product> cachedProducts() {
        try {
            return (List<MirotroPayV2Product>) field(TRGame.class, "mProductList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void initPayCenter() throws Exception {
        initUserCenter();
        login();
        TRGame.initPayCenter();
        // Waiting for a non-empty list, not just a set one, ensures the server's products have
        // arrived before any buy.
        waitFor(() -> cachedProducts() != null && !cachedProducts().isEmpty());
    }

    private static JSONObject buy(String productId, String ext) throws Exception {
        // Cleared first so the callback found is this buy's, not one left by an earlier buy.
        CppSide.bridge.clear();
        TRGame.payCenterBuy(productId, ext);
        return cppJson("payCenterBuyCallback");
    }

    @Test
    public void initTellsCppAndCachesTheServersProducts() throws Exception {
        initPayCenter();
        JSONObject init = cppJson("payCenterInitSuccess");
        assertEquals(0, init.getInt("code"));
        // Index 1 relies on the order in which the server lists its products.
        MirotroPayV2Product product = cachedProducts().get(1);
        assertEquals("gljq.diamond.300", product.mirotroProductId);
        assertEquals("300 Diamonds", product.productName);
        assertEquals("A chest of 300 diamonds", product.productDes);
        assertEquals(30.0, product.amount, 0);
        assertEquals(1, product.status);
        assertEquals(300, ((JSONObject) product.metaInfo).getInt("diamonds"));
        assertEquals("qk_diamond_300", ((JSONObject) product.channelProductId).getString("quick"));
    }

    @Test
    public void unpaidBuyRecordsOrderAndGivesExtBack() throws Exception {
        initPayCenter();
        // With no result set on Payment, the buy ends as failed, yet the order is already stored
        // with its product and ext under the returned orderId.
        JSONObject result = buy("gljq.diamond.60", "role-7:slot-2");
        assertEquals(2, result.getInt("code"));
        assertEquals("支付失败", result.getString("msg"));
        assertEquals("role-7:slot-2", result.getString("ext"));
        List<MirotroPaySQLParam> rows = MirotroPaySQLTools.getInstance(game).queryParam(result.getString("orderId"));
        assertEquals(1, rows.size());
        assertEquals("gljq.diamond.60", rows.get(0).mirotroProductId);
        assertEquals("role-7:slot-2", rows.get(0).ext);
    }

    @Test
    public void paidAndCancelledResultsCarryTheStoredExt() throws Exception {
        initPayCenter();
        Payment.getInstance().setNextResult(Payment.PAID);
        JSONObject paid = buy("gljq.diamond.300", "ext-paid");
        assertEquals(0, paid.getInt("code"));
        assertEquals("ext-paid", paid.getString("ext"));
        Payment.getInstance().setNextResult(Payment.CANCELLED);
        JSONObject cancelled = buy("gljq.diamond.300", "ext-cancel");
        assertEquals(1, cancelled.getInt("code"));
        assertEquals("ext-cancel", cancelled.getString("ext"));
    }

    @Test
    public void buyWithNoCacheFetchesTheListFirst() throws Exception {
        // Initialising the pay center before login leaves an empty cached list rather than null; a
        // buy made after the later login still reaches a result.
        initUserCenter();
        TRGame.initPayCenter();
        cpp("payCenterInitSuccess");
        waitFor(() -> cachedProducts() != null);
        assertEquals(0, cachedProducts().size());
        login();
        JSONObject result = buy("gljq.diamond.60", "late");
        assertEquals(2, result.getInt("code"));
        assertEquals("late", result.getString("ext"));
    }

    @Test
    public void unknownProductRefusedOrderAndZeroPrice() throws Exception {
        initPayCenter();
        // An unknown product is refused with -1 and leaves TRGame.isPaying false.
        assertEquals(-1, buy("gljq.unknown", "x").getInt("code"));
        assertFalse(TRGame.isPaying);

        // A zero-price product still ends with code 2, like any unpaid buy.
        assertEquals(2, buy("gljq.gift.free", "free").getInt("code"));

        // An expired token makes the order request fail, and the server's 401 is passed to C++
        // together with the ext.
        MirotroUser.setUidToken("expired");
        JSONObject refused = buy("gljq.diamond.60", "refused");
        assertEquals(401, refused.getInt("code"));
        assertEquals("refused", refused.getString("ext"));
    }
}
