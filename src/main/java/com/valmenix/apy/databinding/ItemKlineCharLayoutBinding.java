/*
 * Binds item_kline_char_layout, whose root is the TouchLineChart. Unlike the other single-view
 * bindings, it keeps just one field, which getRoot also returns. bind only casts, so the one
 * failure is ClassCastException when the root is another type.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmenix.apy.ui.view.TouchLineChart;
import com.valmenix.apy.R;

/**
 * Binds R.layout.item_kline_char_layout, whose root is the lineChar.
 */
public final class ItemKlineCharLayoutBinding implements ViewBinding {
  @NonNull
  public final TouchLineChart lineChar;

  private ItemKlineCharLayoutBinding(@NonNull TouchLineChart lineChar) {
    this.lineChar = lineChar;
  }

  @Override
  @NonNull
  public TouchLineChart getRoot() {
    return lineChar;
  }

  @NonNull
  public static ItemKlineCharLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the chart itself, with layout params from parent. attachToParent true needs
    // parent non-null.
    View root = inflater.inflate(R.layout.item_kline_char_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKlineCharLayoutBinding bind(@NonNull View rootView) {
    return new ItemKlineCharLayoutBinding((TouchLineChart) rootView);
  }
}
