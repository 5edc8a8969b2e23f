/*
 * Checks the game center web screen and the head-image picker. The game center is opened through
 * TRGame.showGameCenter and AppStart.start, and its page reaches Java through a JavaScript
 * interface named mirotro. The picker is started for a result and returns the chosen gallery image
 * as JPEG bytes. TRGame passes those bytes on to C++ when the result comes back.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirotro.sdk.gamecenter.GameCenter;
import com.mirotro.sdk.gamecenter.GameCenterWebActivity;
import com.mirotro.sdk.gamecenter.GameCenterWebActivity.MirotroJsBridge;
import com.torvovo.gljq.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.AppStart;
import stubs.CppSide;

public class ScreensTest extends AppTestBase {

    /**
     * Both screens put their WebView as the first child of the content view.
     */
    private static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Activity showGameCenter() throws Exception {
        TRGame.showGameCenter();
        // Robolectric only records the intent TRGame starts, so AppStart.start brings that
        // activity up.
        return AppStart.start(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void gameCenterLoadsThePageAndServesTheBridge() throws Exception {
        TRGame.initGameCenter("gljq", "channel-9");
        Activity screen = showGameCenter();
        // The page loaded is the URL GameCenter holds, and it must be https.
        assertEquals(GameCenter.getInstance().getWebUrl(), shadowOf(webView(screen)).getLastLoadedUrl());
        assertTrue(GameCenter.getInstance().getWebUrl().startsWith("https://"));

        MirotroJsBridge bridge = (MirotroJsBridge) shadowOf(webView(screen)).getJavascriptInterface("mirotro");
        assertEquals("gljq", bridge.getAppId());
        assertEquals("channel-9", bridge.getChannel());
        assertEquals("android", bridge.getPlatform());
        // An empty URL starts nothing; a real one starts a browsable VIEW intent.
        bridge.openBrowser("");
        assertNull(shadowOf(screen).getNextStartedActivity());
        bridge.openBrowser("https://games.example/news");
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        bridge.close();
        assertTrue(screen.isFinishing());

        // A second screen can also be closed from the Java side through GameCenter.close.
        Activity again = showGameCenter();
        GameCenter.getInstance().close();
        assertTrue(again.isFinishing());
    }

    @Test
    public void gameCenterRefusals() throws Exception {
        // Without a GameCenter instance, showGameCenter starts nothing.
        setField(GameCenter.class, "instance", null);
        TRGame.showGameCenter();
        assertNull(shadowOf(game).getNextStartedActivity());

        // An asset URL that climbs out of the asset folder with .. is not loaded at all.
        Intent refused = new Intent(game, GameCenterWebActivity.class)
                .putExtra(GameCenterWebActivity.EXTRA_URL, "file:///android_asset/../secret.html");
        assertNull(shadowOf(webView(AppStart.start(refused))).getLastLoadedUrl());

        // With no URL extra, the screen loads the bundled index.html with cross-file and universal
        // access from file URLs turned off; that page closes itself through the bridge.
        WebView local = webView(AppStart.start(new Intent(game, GameCenterWebActivity.class)));
        assertEquals("file:///android_asset/index.html", shadowOf(local).getLastLoadedUrl());
        assertFalse(local.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(local.getSettings().getAllowUniversalAccessFromFileURLs());
        try (InputStream page = game.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("mirotro.close()"));
        }
    }

    private Uri galleryImage() {
        // A 64 by 48 red PNG is served by the content resolver at a media URI, for the picker to
        // read as the chosen image.
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(game.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private Activity openPicker() throws Exception {
        TRGame.GetHeaderImg();
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // 10000 is the request code TRGame uses for the picker.
        assertEquals(10000, started.requestCode);
        return AppStart.start(started.intent);
    }

    @Test
    public void pickedImageComesBackAsJpegToCpp() throws Exception {
        Activity picker = openPicker();
        // The confirm button stays disabled until an image has been picked.
        assertFalse(picker.findViewById(R.id.button2).isEnabled());
        picker.findViewById(R.id.button).performClick();
        IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        // The pick button asks for an image from external media with request code 123.
        assertEquals(123, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());

        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        assertTrue(picker.findViewById(R.id.button2).isEnabled());
        picker.findViewById(R.id.button2).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        byte[] jpeg = result.getByteArrayExtra("image_data");
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 64 by 48 pick comes back as a 256 by 256 JPEG in the image_data extra.
        assertEquals(256, decoded.getWidth());
        assertEquals(256, decoded.getHeight());

        // Handing the result to TRGame delivers the same bytes to C++.
        shadowOf(game).receiveResult(new Intent(game, HeadImgPickerActivity.class), Activity.RESULT_OK, result);
        assertArrayEquals(jpeg, CppSide.headImg);
    }

    @Test
    public void cancelledPickAndBackChangeNothing() throws Exception {
        Activity picker = openPicker();
        picker.findViewById(R.id.button).performClick();
        IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        // A cancelled pick leaves the confirm button disabled, and back finishes with
        // RESULT_CANCELED, after which C++ gets no image.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.findViewById(R.id.button2).isEnabled());

        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(game).receiveResult(new Intent(game, HeadImgPickerActivity.class), Activity.RESULT_CANCELED,
                shadowOf(picker).getResultIntent());
        assertNull(CppSide.headImg);
    }
}
