/*
 * Binds item_index_main_coin_price, whose root is itself the MainCoinPrice view, kept in both
 * rootView and mainCoinPrice. bind only casts the root: there is no lookup to fail, but a root of
 * another type throws ClassCastException.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmenix.apy.R;
import com.valmenix.apy.ui.view.MainCoinPrice;

/**
 * Binds R.layout.item_index_main_coin_price: its root is the MainCoinPrice mainCoinPrice.
 */
public final class ItemIndexMainCoinPriceBinding implements ViewBinding {
  @NonNull
  private final MainCoinPrice rootView;

  @NonNull
  public final MainCoinPrice mainCoinPrice;

  private ItemIndexMainCoinPriceBinding(@NonNull MainCoinPrice rootView) {
    this.rootView = rootView;
    this.mainCoinPrice = rootView;
  }

  @Override
  @NonNull
  public MainCoinPrice getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIndexMainCoinPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the MainCoinPrice itself, with layout params taken from parent.
    // attachToParent true needs parent non-null.
    View root = inflater.inflate(R.layout.item_index_main_coin_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIndexMainCoinPriceBinding bind(@NonNull View rootView) {
    return new ItemIndexMainCoinPriceBinding((MainCoinPrice) rootView);
  }
}
