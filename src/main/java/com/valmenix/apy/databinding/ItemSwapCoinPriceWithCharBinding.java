/*
 * Wraps an inflated item_swap_coin_price_with_char view tree and holds its five required children
 * as fields: two image views and three text views. inflate() builds the tree and passes it to
 * bind(), which looks every child up once. bind() fails at once when one is absent, so later code
 * never meets a null field.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valmenix.apy.R;

/**
 * Binds R.layout.item_swap_coin_price_with_char.
 */
public final class ItemSwapCoinPriceWithCharBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgChart;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView tvCoinName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRatio;

  private ItemSwapCoinPriceWithCharBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgChart, @NonNull ImageView imgSelected, @NonNull TextView tvCoinName, @NonNull TextView tvPrice, @NonNull TextView tvRatio) {
    this.rootView = rootView;
    this.imgChart = imgChart;
    this.imgSelected = imgSelected;
    this.tvCoinName = tvCoinName;
    this.tvPrice = tvPrice;
    this.tvRatio = tvRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwapCoinPriceWithCharBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps the returned view as the layout's own root, which
    // bind() expects, rather than the parent.
    View root = inflater.inflate(R.layout.item_swap_coin_price_with_char, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwapCoinPriceWithCharBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Children are checked in field order and the first gap stops the search. If imgSelected and
      // tvPrice are both absent, only imgSelected's id reaches the message.
      id = R.id.img_chart;
      ImageView imgChart = ViewBindings.findChildViewById(rootView, id);
      if (imgChart == null) {
        break missingId;
      }
      id = R.id.imgSelected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }
      id = R.id.tvCoinName;
      TextView tvCoinName = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinName == null) {
        break missingId;
      }
      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }
      id = R.id.tvRatio;
      TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }
      // The cast needs a LinearLayout root; any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new ItemSwapCoinPriceWithCharBinding((LinearLayout) rootView, imgChart, imgSelected, tvCoinName, tvPrice, tvRatio);
    }
    // getResourceName returns the full package:type/name form, so the message names the exact id
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
