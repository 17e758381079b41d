/*
 * Turns inflated views into generated binding objects for three layouts. The static table maps
 * each layout resource id to a local constant from 1 to 3. getDataBinder switches on that
 * constant, checks the root view's tag and builds the matching binding class. getLayoutId goes the
 * other way, from a tag string to a resource id, and convertBrIdToString maps binding field ids to
 * their names. collectDependencies returns the base adapters mapper as this mapper's one
 * dependency.
 */
package com.drataza.kcsapp;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.drataza.kcsapp.databinding.FragmentSoccerBindingImpl;
import com.drataza.kcsapp.databinding.ItemHomeRvBindingImpl;
import com.drataza.kcsapp.databinding.ItemHomeRvdBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTSOCCER = 1;

  private static final int LAYOUT_ITEMHOMERV = 2;

  private static final int LAYOUT_ITEMHOMERVD = 3;

  /**
   * Keys are layout resource ids and values are the local constants. SparseIntArray.get answers 0
   * for an absent key, which is why the constants start at 1 and the callers test for a value
   * above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_soccer, LAYOUT_FRAGMENTSOCCER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_rv, LAYOUT_ITEMHOMERV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_rvd, LAYOUT_ITEMHOMERVD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_home_rv gives 2, so the tag must equal "layout/item_home_rv_0" and an
    // ItemHomeRvBindingImpl is built. A layout outside the table gives 0 and falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Reaching here means the layout is in the table, so a missing tag is an error rather than a
      // lookup miss. A tag that is present but different throws IllegalArgumentException in the
      // matching case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTSOCCER: {
          if ("layout/fragment_soccer_0".equals(tag)) {
            return new FragmentSoccerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_soccer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMERV: {
          if ("layout/item_home_rv_0".equals(tag)) {
            return new ItemHomeRvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_rv is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMERVD: {
          if ("layout/item_home_rvd_0".equals(tag)) {
            return new ItemHomeRvdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_rvd is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag returns 0, the same value as a null tag, so callers cannot tell the two
    // apart.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 10 give null, since SparseArray.get returns null for an absent key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListenerD");
      sKeys.put(2, "homeOdds");
      sKeys.put(3, "click_listenerD");
      sKeys.put(4, "click_listenerC");
      sKeys.put(5, "click_listenerB");
      sKeys.put(6, "click_listenerA");
      sKeys.put(7, "allOdds");
      sKeys.put(8, "clickListenerA");
      sKeys.put(9, "clickListenerC");
      sKeys.put(10, "clickListenerB");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_soccer_0", R.layout.fragment_soccer);
      sKeys.put("layout/item_home_rv_0", R.layout.item_home_rv);
      sKeys.put("layout/item_home_rvd_0", R.layout.item_home_rvd);
    }
  }
}
