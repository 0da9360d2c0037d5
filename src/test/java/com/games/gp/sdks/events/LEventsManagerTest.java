/*
 * Checks that results sent through the static LEventsManager reach registered listeners in the
 * order they were added, and stop reaching a listener once it is removed. Each listener records
 * name:requestCode/resultCode into seen. Because the registry outlives a test, every test removes
 * its listeners in a finally block. The second test covers a result sent from inside a listener,
 * and a listener added during a dispatch.
 */
package com.games.gp.sdks.events;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Activity results reach the listeners registered with LEventsManager. */
@RunWith(RobolectricTestRunner.class)
public class LEventsManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> seen = new ArrayList<>();

    /**
     * RESULT_OK is -1, so request 7 is recorded as "first:7/-1".
     */
    private OnActivityResultListener recorder(final String name) {
        return (a, requestCode, resultCode, data) -> seen.add(name + ":" + requestCode + "/" + resultCode);
    }

    @Test
    public void addedListenersGetResultsUntilRemoved() {
        OnActivityResultListener first = recorder("first");
        OnActivityResultListener second = recorder("second");
        LEventsManager.addOnActivityResultListener(first);
        LEventsManager.addOnActivityResultListener(second);
        try {
            LEventsManager.sendOnActivityResult(activity, 7, Activity.RESULT_OK, null);
            // After first is removed only second sees request 8; removing it again in finally must
            // not throw.
            LEventsManager.rmOnActivityResultListener(first);
            LEventsManager.sendOnActivityResult(activity, 8, Activity.RESULT_OK, null);
        } finally {
            LEventsManager.rmOnActivityResultListener(first);
            LEventsManager.rmOnActivityResultListener(second);
        }
        assertEquals(Arrays.asList("first:7/-1", "second:7/-1", "second:8/-1"), seen);
    }

    @Test
    public void nestedDispatchIsDroppedAndListenersAddedDuringDispatchApplyAfterIt() {
        final OnActivityResultListener late = recorder("late");
        // On request 1 this listener adds late and sends request 99 from inside the dispatch. seen
        // must then hold only "outer:1": the nested send is dropped and late is skipped for the
        // current dispatch. On request 2, sent with RESULT_CANCELED (0), late runs after outer and
        // records "late:2/0".
        OnActivityResultListener outer = (a, requestCode, resultCode, data) -> {
            seen.add("outer:" + requestCode);
            if (requestCode == 1) {
                LEventsManager.addOnActivityResultListener(late);
                LEventsManager.sendOnActivityResult(a, 99, Activity.RESULT_OK, null);
            }
        };
        LEventsManager.addOnActivityResultListener(outer);
        try {
            LEventsManager.sendOnActivityResult(activity, 1, Activity.RESULT_OK, null);
            assertEquals(Arrays.asList("outer:1"), seen);

            LEventsManager.sendOnActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
            assertEquals(Arrays.asList("outer:1", "outer:2", "late:2/0"), seen);
        } finally {
            LEventsManager.rmOnActivityResultListener(outer);
            LEventsManager.rmOnActivityResultListener(late);
        }
    }
}
