/*
 * Inflates every layout that R.layout lists inside a plain activity and gathers every failure, so
 * one run names all the broken layouts.
 */
package com.neusoft.oyahui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout inflates: each view class it names exists and each resource it uses resolves. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> broken = new ArrayList<>();
        // The generated R.layout class has one public static int field per layout, and reflection
        // reads each id.
        for (Field field : R.layout.class.getFields()) {
            try {
                // A throwaway FrameLayout parent gives layout parameters something to resolve
                // against, and false keeps the view from being attached to it.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                broken.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", broken), broken.isEmpty());
    }
}
