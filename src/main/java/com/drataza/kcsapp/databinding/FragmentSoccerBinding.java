/*
 * Data-binding base for the fragment_soccer layout, exposing its ten views that have ids as final
 * fields and offering static factories to inflate or bind that layout. The overloads without a
 * binding component use DataBindingUtil's default component, and the ones without a parent inflate
 * a detached tree. bind attaches to a view already inflated from the same layout. A concrete
 * subclass finds the views and passes them in through the protected constructor.
 */
package com.drataza.kcsapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataza.kcsapp.R;

public abstract class FragmentSoccerBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout backArrow;

  @NonNull
  public final TextView betslipCount;

  @NonNull
  public final LinearLayout betslipInfo;

  @NonNull
  public final Button btn3;

  @NonNull
  public final LinearLayout btnMenu;

  @NonNull
  public final LinearLayout layBuy;

  @NonNull
  public final RecyclerView listSports;

  @NonNull
  public final RecyclerView listSportsAll;

  @NonNull
  public final TextView oddsTotal;

  @NonNull
  public final TextView txtTitle;

  protected FragmentSoccerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout backArrow, TextView betslipCount, LinearLayout betslipInfo,
      Button btn3, LinearLayout btnMenu, LinearLayout layBuy, RecyclerView listSports,
      RecyclerView listSportsAll, TextView oddsTotal, TextView txtTitle) {
    // The local field count goes to ViewDataBinding, which uses it to size its observed-field
    // tracking; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backArrow = backArrow;
    this.betslipCount = betslipCount;
    this.betslipInfo = betslipInfo;
    this.btn3 = btn3;
    this.btnMenu = btnMenu;
    this.layBuy = layBuy;
    this.listSports = listSports;
    this.listSportsAll = listSportsAll;
    this.oddsTotal = oddsTotal;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static FragmentSoccerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSoccerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Always inflates R.layout.fragment_soccer; the cast relies on DataBindingUtil returning the
    // binding registered for that layout.
    return (FragmentSoccerBinding)DataBindingUtil.<FragmentSoccerBinding>inflate(inflater, R.layout.fragment_soccer, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentSoccerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSoccerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the returned root is not attached to any ViewGroup.
    return (FragmentSoccerBinding)DataBindingUtil.<FragmentSoccerBinding>inflate(inflater, R.layout.fragment_soccer, null, false, bindingComponent);
  }

  public static FragmentSoccerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSoccerBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from fragment_soccer, since the layout id is passed to look up the
    // matching binding.
    return (FragmentSoccerBinding)bind(bindingComponent, view, R.layout.fragment_soccer);
  }
}
