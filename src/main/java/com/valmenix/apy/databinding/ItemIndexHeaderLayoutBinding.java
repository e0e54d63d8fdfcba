/*
 * Binds a layout that is a lone ImageView, so rootView and imageView are the same object. bind
 * finds nothing by ID and only casts, throwing ClassCastException if item_index_header_layout's
 * root is not an ImageView.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmenix.apy.R;

/**
 * Binds R.layout.item_index_header_layout: its root is the ImageView imageView.
 */
public final class ItemIndexHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageView;

  private ItemIndexHeaderLayoutBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
    this.imageView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIndexHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the ImageView itself, with layout params from parent.
    // attachToParent true needs parent non-null.
    View root = inflater.inflate(R.layout.item_index_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIndexHeaderLayoutBinding bind(@NonNull View rootView) {
    return new ItemIndexHeaderLayoutBinding((ImageView) rootView);
  }
}
