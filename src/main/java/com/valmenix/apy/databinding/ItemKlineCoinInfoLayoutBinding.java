/*
 * Binds item_kline_coin_info_layout, whose root is the CoinInfoView; the single field coinInfoView
 * doubles as getRoot. bind casts the root without any ID lookup and throws ClassCastException when
 * the layout root is not a CoinInfoView.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmenix.apy.ui.view.CoinInfoView;
import com.valmenix.apy.R;

/**
 * Binds R.layout.item_kline_coin_info_layout, whose root is the coinInfoView.
 */
public final class ItemKlineCoinInfoLayoutBinding implements ViewBinding {
  @NonNull
  public final CoinInfoView coinInfoView;

  private ItemKlineCoinInfoLayoutBinding(@NonNull CoinInfoView coinInfoView) {
    this.coinInfoView = coinInfoView;
  }

  @Override
  @NonNull
  public CoinInfoView getRoot() {
    return coinInfoView;
  }

  @NonNull
  public static ItemKlineCoinInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false hands bind the CoinInfoView itself rather than parent. A true
    // attachToParent needs parent non-null.
    View root = inflater.inflate(R.layout.item_kline_coin_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKlineCoinInfoLayoutBinding bind(@NonNull View rootView) {
    return new ItemKlineCoinInfoLayoutBinding((CoinInfoView) rootView);
  }
}
