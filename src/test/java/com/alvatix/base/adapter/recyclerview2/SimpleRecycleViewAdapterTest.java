/*
 * Checks that reloadListView with true writes into the very list given to the adapter's
 * constructor, and that reloading with that same list leaves its items in place.
 */
package com.alvatix.base.adapter.recyclerview2;

import android.app.Application;
import android.support.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleRecycleViewAdapterTest {

    @Test
    public void reloadRefillsTheCallersOwnList() {
        List<String> held = new ArrayList<>(Arrays.asList("a"));
        // An empty BindData and layout id 0 are enough here, since only the held list and the item
        // count are read; Robolectric supplies the application context.
        SimpleRecycleViewAdapter<String> adapter = new SimpleRecycleViewAdapter<String>(RuntimeEnvironment.getApplication(), held, 0) {
            @Override
            public void BindData(BaseViewHolder holder, String s, int position, @NonNull List<Object> payloads) {
            }
        };

        adapter.reloadListView(Arrays.asList("b", "c"), true);
        assertEquals(Arrays.asList("b", "c"), held);

        // Reloading with the held list itself keeps its items.
        adapter.reloadListView(held, true);
        assertEquals(Arrays.asList("b", "c"), held);
        // The item count follows the held list: two after both reloads.
        assertEquals(2, adapter.getItemCount());
    }
}
