/*
 * Tests shared library helpers in isolation, without TestSupport or the stub server: price
 * formatting in PriceTool, bitmap drawing and scaling in ImageUtil, object-to-map and JSON
 * conversion, progress and action-bar calls on base screens whose layouts lack those views, and
 * list storage in PreferenceSettings. Each test builds its own inputs and checks return values or
 * pixels directly. Profile and BareFragment are fixtures, and ink() measures where drawn text
 * landed.
 */
package com.evrabex.kelego_olympic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrabex.kelego_olympic.activity.BaseActivityWrapper;

import com.evrabex.ysy_android.lib.network.GsonUtils;
import com.evrabex.ysy_android.lib.ui.BaseActivity;
import com.evrabex.ysy_android.lib.ui.BaseFragment;
import com.evrabex.ysy_android.lib.utils.ImageUtil;
import com.evrabex.ysy_android.lib.utils.MapUtil;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.PriceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The fields cover a filled string, an empty string, a null and an int. The default
     * objectToMap call keeps only name and age (2 entries), while objectToMap(profile, true) keeps
     * all 4.
     */
    public static class Profile {
        public String name = "张伟";
        public String phone = "";
        public String role = null;
        public int age = 30;
    }

    /**
     * Its view is a bare FrameLayout with none of the progress views, so setProgressShown on it
     * must cope with their absence.
     */
    public static class BareFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /** The box of the dark pixels. */
    private static Rect ink(Bitmap b) {
        // Returns the bounding box of the drawn text. A pixel counts as dark when its red channel
        // is below 128, which separates black text from the white background. The box starts
        // inverted, past the bitmap on the left and top and before it on the right and bottom, so
        // Rect.union grows it from the dark pixels found.
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.red(b.getPixel(x, y)) < 128) {
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    @Test
    public void priceToolFormats() {
        // Formats to two decimals: 0.5 gives "0.50" and 12 gives "12.00". A null BigDecimal gives
        // "0.0".
        assertEquals("0.50", PriceTool.format("0.5"));
        assertEquals("12.00", PriceTool.format(new BigDecimal("12")));
        assertEquals("0.0", PriceTool.format((BigDecimal) null));
        // wanChange divides by 10000 and adds the 万 suffix only from 10000 up: 25000 gives
        // "2.50万", while 9999 stays "9999.00". wanChangeNoSign gives the same figure without the
        // suffix.
        assertEquals("2.50万", PriceTool.wanChange("25000"));
        assertEquals("9999.00", PriceTool.wanChange("9999"));
        assertEquals("2.50", PriceTool.wanChangeNoSign("25000"));
        // An empty string counts as 0 instead of failing to parse.
        assertEquals(0, PriceTool.strToCountInt(""));
    }

    @Test
    public void imageUtilWatermarksAndScales() {
        Bitmap src = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        Bitmap mark = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        Bitmap marked = ImageUtil.createWaterMaskLeftTop(RuntimeEnvironment.getApplication(), src, mark, 5, 5);
        // Offsets are in dp: dp2px rounds 5 × density + 0.5, so at density 1 the mark starts at
        // pixel 5.
        int at = ImageUtil.dp2px(RuntimeEnvironment.getApplication(), 5);
        assertEquals((int) (5 * density + 0.5f), at);
        assertEquals(Color.RED, marked.getPixel(at, at));
        // The source stays white, so the watermark is drawn onto a new bitmap.
        assertEquals(Color.WHITE, src.getPixel(at, at));
        Bitmap scaled = ImageUtil.scaleWithWH(src, 50, 20);
        assertEquals(50, scaled.getWidth());
        assertEquals(20, scaled.getHeight());
        // A zero target width returns the very same source bitmap, unscaled.
        assertSame(src, ImageUtil.scaleWithWH(src, 0, 20));

        Context context = RuntimeEnvironment.getApplication();
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        Rect sized = ink(ImageUtil.drawTextToCenterBottom(context, wide, "HH", 30, Color.BLACK, 0, 10));
        // The text size is taken in dp: at size 30 the ink must be taller than half of 30 dp in
        // pixels.
        assertTrue(sized.toString(), sized.height() > ImageUtil.dp2px(context, 30) / 2);
        Rect centred = ink(ImageUtil.drawTextToBottomCenter(context, wide, "HH", 12, Color.BLACK, 0, 30));
        // On the 200-pixel-wide bitmap, centred text must have its ink centre within 4 pixels of x
        // = 100.
        assertTrue(centred.toString(), Math.abs(centred.centerX() - 100) <= 4);
    }

    @Test
    public void mapUtilAndGsonConvertObjects() {
        Map<?, ?> map = MapUtil.objectToMap(new Profile());
        assertEquals(2, map.size());
        assertEquals("张伟", map.get("name"));
        // Values come back as strings, so the int age 30 maps to "30".
        assertEquals("30", map.get("age"));
        assertEquals(4, MapUtil.objectToMap(new Profile(), true).size());
        // A JSON round trip through GsonUtils keeps the Chinese string intact.
        Profile back = GsonUtils.josnToModule(GsonUtils.ModuleTojosn(new Profile()), Profile.class);
        assertEquals("张伟", back.name);
    }

    @Test
    public void progressAndActionBarCallsSkipViewsTheLayoutLacks() {
        // The wrapper's layout has no progress or action-bar views. The test passes if none of the
        // calls below throws.
        ActivityController<BaseActivityWrapper> controller = Robolectric.buildActivity(BaseActivityWrapper.class).setup();
        BaseActivityWrapper bare = controller.get();
        bare.setProgressShown(true);
        ReflectionHelpers.callInstanceMethod(BaseActivity.class, bare, "setActionBarRightImg", ClassParameter.from(int.class, R.drawable.icon_choose_ok));
        ReflectionHelpers.callInstanceMethod(BaseActivity.class, bare, "setActionBarRightText", ClassParameter.from(String.class, "编辑"));
        BareFragment fragment = new BareFragment();
        // commitNow attaches the fragment and creates its view right away, so setProgressShown
        // runs with the view in place.
        bare.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setProgressShown(true);
        controller.close();
    }

    @Test
    public void preferenceArraysRoundTrip() {
        // A null context is accepted by these calls under the test runtime.
        PreferenceSettings.setArrayInt(null, PreferenceSettings.SettingsField.PERMIT_LIST, Arrays.asList(1, 2));
        assertEquals(Arrays.asList(1, 2), PreferenceSettings.getArrayInt(null, PreferenceSettings.SettingsField.PERMIT_LIST, null));
        PreferenceSettings.setArrayString(null, PreferenceSettings.SettingsField.FILE_URL, Arrays.asList("a", "", "b"));
        // An empty string inside the list survives the round trip as its own element.
        assertEquals(Arrays.asList("a", "", "b"), PreferenceSettings.getArrayString(null, PreferenceSettings.SettingsField.FILE_URL, null));
        PreferenceSettings.setArrayString(null, PreferenceSettings.SettingsField.FILE_URL, null);
        // Setting a null list leaves the previous three-element list stored.
        assertEquals(3, PreferenceSettings.getArrayString(null, PreferenceSettings.SettingsField.FILE_URL, null).size());
        PreferenceSettings.clearAllData(null);
        // After clearAllData, the int list reads back as an empty iterable rather than the null
        // default.
        assertFalse(PreferenceSettings.getArrayInt(null, PreferenceSettings.SettingsField.PERMIT_LIST, null).iterator().hasNext());
    }
}
