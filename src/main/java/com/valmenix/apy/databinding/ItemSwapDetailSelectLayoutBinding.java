/*
 * Wraps an inflated item_swap_detail_select_layout view tree and keeps its three required text
 * views, tvName, tvPrice and tvRatio, as fields. inflate() hands the new tree to bind(), which
 * finds each one once, in that order. A layout that lacks any of them fails in bind() with a
 * NullPointerException naming the id.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valmenix.apy.R;

/**
 * Binds R.layout.item_swap_detail_select_layout.
 */
public final class ItemSwapDetailSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRatio;

  private ItemSwapDetailSelectLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvRatio) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRatio = tvRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwapDetailSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_swap_detail_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwapDetailSelectLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null leaves the labelled block through break. id then still
    // holds that lookup's id, which the throw below turns into a name.
    missingId: {
      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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
      // Reaching this line means all three views were found. The root is cast to LinearLayout, so
      // the layout's root must be one.
      return new ItemSwapDetailSelectLayoutBinding((LinearLayout) rootView, tvName, tvPrice, tvRatio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
