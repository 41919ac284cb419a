/*
 * Tests QmActivity, the signature screen: the test registers itself on the default EventBus before
 * each test, unregisters after, and collects every QmEvent into events. drawStroke sends one
 * down-move-up gesture to the pad; open starts the screen with the given from value, orderId D1
 * and orderType PSZ. The tests cover when save and clear are enabled, the event and JPEG file
 * posted on save, how from decides the event's fields, and what clear resets.
 */
package com.evrabex.kelego_olympic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrabex.kelego_olympic.activity.QmActivity;
import com.evrabex.kelego_olympic.event.QmEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Signature pad. */
@RunWith(RobolectricTestRunner.class)
public class SignaturePadTest extends TestSupport {
    /**
     * Filled by onEvent; EventBus's default posting mode delivers on the posting thread, so events
     * are present as soon as the save click returns.
     */
    private final List<QmEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(QmEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    static void drawStroke(View pad) {
        long t = SystemClock.uptimeMillis();
        // The stroke runs from (20,20) over (80,60) to (120,90), each event 10 ms apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
    }

    private QmActivity open(String from) {
        return launch(QmActivity.class, new Intent().putExtra("from", from).putExtra("orderId", "D1").putExtra("orderType", "PSZ"));
    }

    @Test
    public void strokeEnablesSaveWhichPostsAJpegForTheDetailScreen() throws Exception {
        QmActivity qm = open("OrderDetailDsdActivity");
        assertFalse(qm.findViewById(R.id.save_button).isEnabled());
        drawStroke(qm.findViewById(R.id.signature_pad));
        assertTrue(qm.findViewById(R.id.save_button).isEnabled());
        assertTrue(qm.findViewById(R.id.clear_button).isEnabled());
        qm.findViewById(R.id.save_button).performClick();
        assertEquals(1, events.size());
        QmEvent event = events.get(0);
        assertEquals("OrderDetailDsdActivity", event.getTarget());
        assertEquals("D1", event.getOrderId());
        assertEquals("PSZ", event.getOrderType());
        byte[] jpeg = Files.readAllBytes(event.getFile().toPath());
        // A JPEG file starts with the bytes FF D8.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // (50,40) is the midpoint of the segment from (20,20) to (80,60), so it lies on the drawn
        // line.
        assertTrue("stroke is dark", Color.red(saved.getPixel(50, 40)) < 64);
        // (120,20) is far from every segment, so it must keep the white background.
        assertTrue("off the stroke is white", Color.red(saved.getPixel(120, 20)) > 230);
        assertTrue(qm.isFinishing());
    }

    @Test
    public void fromDecidesTheEventFields() {
        QmActivity group = open("GroupSignActivity");
        drawStroke(group.findViewById(R.id.signature_pad));
        group.findViewById(R.id.save_button).performClick();
        // A null from is the case used when signing from the order list.
        QmActivity list = open(null);
        drawStroke(list.findViewById(R.id.signature_pad));
        list.findViewById(R.id.save_button).performClick();
        assertEquals("GroupSignActivity", events.get(0).getTarget());
        assertNull(events.get(0).getOrderId());
        // Group signing sets the target but no orderId; a null from gives no target but keeps
        // orderId D1.
        assertNull(events.get(1).getTarget());
        assertEquals("D1", events.get(1).getOrderId());
    }

    @Test
    public void clearDisablesSaveAndShowsTheTip() {
        QmActivity qm = open("OrderDetailDsdActivity");
        drawStroke(qm.findViewById(R.id.signature_pad));
        qm.findViewById(R.id.clear_button).performClick();
        assertFalse(qm.findViewById(R.id.save_button).isEnabled());
        assertFalse(qm.findViewById(R.id.clear_button).isEnabled());
        // Clearing disables both buttons and shows the tip again.
        assertEquals(View.VISIBLE, qm.findViewById(R.id.tv_text_sign_area_tip).getVisibility());
    }
}
