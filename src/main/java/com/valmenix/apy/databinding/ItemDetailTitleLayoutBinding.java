/*
 * Binds a section title row: inflate builds item_detail_title_layout, and bind finds the TextView
 * title below its FrameLayout root and keeps both. Only the three-argument inflate exists, so each
 * caller states a parent, which may be null, and whether to attach.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmenix.apy.R;

/**
 * Binds R.layout.item_detail_title_layout: a section title.
 */
public final class ItemDetailTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  private ItemDetailTitleLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params while inflate still returns the row
    // itself. attachToParent true needs parent non-null.
    View root = inflater.inflate(R.layout.item_detail_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing title breaks out to the NullPointerException below, which names the ID.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      return new ItemDetailTitleLayoutBinding((FrameLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
