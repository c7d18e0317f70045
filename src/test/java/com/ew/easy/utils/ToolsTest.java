/*
 * Tests the click debounce in Tools.cantOnClick, which compares the time since the static
 * lastClickTime with a window in milliseconds. A click inside the window is refused and leaves the
 * stored time alone. A later click is accepted and stores the current time.
 */
package com.ew.easy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void repeatInsideTheWindowIsRefusedAndKeepsTheWindow() {
        // The last click was 100 ms ago, which is under the 550 ms window.
        long last = System.currentTimeMillis() - 100;
        Tools.lastClickTime = last;
        assertTrue(Tools.INSTANCE.cantOnClick(550));
        assertEquals(last, Tools.lastClickTime);
    }

    @Test
    public void clickAfterTheWindowIsAcceptedAndMovesIt() {
        long before = System.currentTimeMillis();
        Tools.lastClickTime = before - 1000;
        assertFalse(Tools.INSTANCE.cantOnClick(550));
        assertTrue(Tools.lastClickTime >= before);
    }

    @Test
    public void zeroOrNegativeGapLetsTheClickThrough() {
        // A last click 60 s in the future gives a gap of -60000, and that is let through.
        Tools.lastClickTime = System.currentTimeMillis() + 60000;
        assertFalse(Tools.INSTANCE.cantOnClick(550));
    }
}
