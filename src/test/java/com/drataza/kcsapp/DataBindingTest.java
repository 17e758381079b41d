/*
 * Inflates the match-row layout through DataBindingUtil and checks that the binding it returns is
 * the generated implementation class, which shows that the app's binding mapper resolves that
 * layout.
 */
package com.drataza.kcsapp;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.drataza.kcsapp.databinding.ItemHomeRvBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The bound layouts reach their generated classes through the app's DataBinderMapperImpl. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    @Test
    public void matchRowInflatesToItsImplClass() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // attachToParent is false, so the FrameLayout only supplies layout parameters and the row
        // stays detached.
        Object binding = DataBindingUtil.inflate(inflater, R.layout.item_home_rv,
                new FrameLayout(RuntimeEnvironment.getApplication()), false);
        assertTrue(String.valueOf(binding), binding instanceof ItemHomeRvBindingImpl);
    }
}
