/*
 * Checks how LogEventData turns a parameter map into an Android Bundle. Integer, Boolean and Float
 * values keep their type, while Long and Double values arrive as text. A null value stays as a key
 * that maps to null. A missing or null map gives an empty Bundle.
 */
package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogEventDataTest {
    @Test
    public void integerBooleanFloatKeepTheirTypeOthersBecomeTextNullStaysNull() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("level", 7);
        params.put("won", true);
        params.put("ratio", 0.5f);
        params.put("gold", 12L);
        params.put("score", 2.5d);
        params.put("coupon", null);
        LogEventData data = new LogEventData();
        data.setParamMap(params);

        Bundle bundle = data.getParamBundle();

        assertEquals(7, bundle.get("level"));
        assertEquals(true, bundle.get("won"));
        assertEquals(0.5f, bundle.get("ratio"));
        // A Long does not stay a number: 12L is expected back as the string "12", and 2.5d
        // likewise comes back as "2.5".
        assertEquals("12", bundle.get("gold"));
        assertEquals("2.5", bundle.get("score"));
        // containsKey tells a key stored with null apart from an absent key, which get alone
        // cannot do, since both give null.
        assertTrue(bundle.containsKey("coupon"));
        assertNull(bundle.get("coupon"));
    }

    @Test
    public void nullOrEmptyMapGivesEmptyBundle() {
        LogEventData data = new LogEventData();
        assertTrue(data.getParamBundle().isEmpty());
        data.setParamMap(null);
        assertTrue(data.getParamBundle().isEmpty());
    }
}
