/*
 * Tests LogUtil through Robolectric's ShadowLog, reading back every line logged under the one tag.
 * While debug is off nothing is logged, not even exceptions. Once debug is on, a long message is
 * cut into pieces of at most 16384 characters, and each numeric level goes to its own Android
 * priority. The debug flag is global to the LogUtil singleton, so each test sets it and tearDown
 * turns it off again.
 */
package com.ew.easy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private static final String TAG = "ADEasyLog-901";

    /**
     * The debug flag lives on a singleton and outlives the test, so leaving it on would let a
     * later test's quiet case log.
     */
    @After
    public void tearDown() {
        LogUtil.INSTANCE.setDebug(false);
    }

    /**
     * Builds a string of n characters that cycles through a to z, so any lost or reordered chunk
     * changes the joined text.
     */
    private static String repeat(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('a' + i % 26));
        }
        return sb.toString();
    }

    @Test
    public void nothingIsLoggedUnlessDebug() {
        LogUtil.INSTANCE.setDebug(false);
        LogUtil.e("hidden");
        LogUtil.exception(new IllegalStateException("hidden"));
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }

    @Test
    public void longMessageIsSplitIntoChunks() {
        LogUtil.INSTANCE.setDebug(true);
        String message = repeat(40000);
        LogUtil.i(message);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        // 40000 characters in pieces of 16384 give 16384 + 16384 + 7232 = 40000, which is three
        // log lines.
        assertEquals(3, logs.size());
        assertEquals(16384, logs.get(0).msg.length());
        assertEquals(16384, logs.get(1).msg.length());
        assertEquals(7232, logs.get(2).msg.length());
        assertEquals(message, logs.get(0).msg + logs.get(1).msg + logs.get(2).msg);
    }

    @Test
    public void levelsMapToLogPriorities() {
        LogUtil.INSTANCE.setDebug(true);
        // Indexed by level, so level 0 expects INFO, 1 ERROR, 2 WARN, 3 VERBOSE and 4 DEBUG.
        int[] expected = {Log.INFO, Log.ERROR, Log.WARN, Log.VERBOSE, Log.DEBUG};
        for (int level = 0; level <= 5; level++) {
            LogUtil.INSTANCE.logChunked("level" + level, level);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        // Level 5 is unknown and logs nothing.
        assertEquals(5, logs.size());
        for (int level = 0; level < 5; level++) {
            assertEquals("level" + level, logs.get(level).msg);
            assertEquals(expected[level], logs.get(level).type);
        }
    }
}
