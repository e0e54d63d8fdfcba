/*
 * Binds item_index_image_layout, whose whole content is one ImageView: rootView and imageView hold
 * that same view. bind does no ID lookup, only a cast, so the only failure is ClassCastException
 * when the root is not an ImageView.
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
 * Binds R.layout.item_index_image_layout: its root is the ImageView imageView.
 */
public final class ItemIndexImageLayoutBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageView;

  private ItemIndexImageLayoutBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
    this.imageView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIndexImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The unattached root is what bind receives. With attachToParent true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.item_index_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIndexImageLayoutBinding bind(@NonNull View rootView) {
    return new ItemIndexImageLayoutBinding((ImageView) rootView);
  }
}
