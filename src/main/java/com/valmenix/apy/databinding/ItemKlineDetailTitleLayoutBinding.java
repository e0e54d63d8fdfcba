/*
 * Binds item_kline_detail_title_layout, a layout that is only a TextView; tvTitle is both the
 * field and getRoot. bind casts without a lookup and throws ClassCastException if the root is
 * another view type, as it would be if the TextView were wrapped in a container.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import android.widget.TextView;
import com.valmenix.apy.R;

/**
 * Binds R.layout.item_kline_detail_title_layout, whose root is the tvTitle.
 */
public final class ItemKlineDetailTitleLayoutBinding implements ViewBinding {
  @NonNull
  public final TextView tvTitle;

  private ItemKlineDetailTitleLayoutBinding(@NonNull TextView tvTitle) {
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return tvTitle;
  }

  @NonNull
  public static ItemKlineDetailTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the TextView itself, with layout params from parent. A true attachToParent
    // needs parent non-null.
    View root = inflater.inflate(R.layout.item_kline_detail_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKlineDetailTitleLayoutBinding bind(@NonNull View rootView) {
    return new ItemKlineDetailTitleLayoutBinding((TextView) rootView);
  }
}
