/*
 * Checks that ActivitySubscribe calls its listeners highest priority first. It also checks that
 * onBackPressed asks every listener and answers true only when all of them agree. The listeners
 * log their name into the shared calls buffer, so the buffer shows the order of dispatch.
 */
package com.jalbevik.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActivitySubscribeTest {
    private final StringBuilder calls = new StringBuilder();

    /**
     * Each onResume or onBackPressed call appends name, and back is what onBackPressed answers;
     * the priority is set on the listener after it is built.
     */
    private ActivityListener listener(final String name, int priority, final boolean back) {
        ActivityListener listener = new ActivityListener() {
            @Override
            public void onResume() {
                calls.append(name);
            }

            @Override
            public boolean onBackPressed() {
                calls.append(name);
                return back;
            }
        };
        listener.setPriority(priority);
        return listener;
    }

    @Test
    public void higherPriorityFirstAndBackOnlyWhenAllAgree() {
        ActivitySubscribe subscribe = new ActivitySubscribe();
        subscribe.addListener(listener("a", -10, true));
        subscribe.addListener(listener("b", 0, false));
        subscribe.addListener(listener("c", 0, true));
        subscribe.onResume();
        // bca means b and c, both at priority 0, run in the order they were added, and both come
        // ahead of a at -10.
        assertEquals("bca", calls.toString());
        // every listener is asked, even after one said no
        assertFalse(subscribe.onBackPressed());
        assertEquals("bcabca", calls.toString());

        ActivitySubscribe agreeing = new ActivitySubscribe();
        agreeing.addListener(listener("d", 0, true));
        assertTrue(agreeing.onBackPressed());
    }
}
