/*
 * Wraps an inflated item_no_title_main_coin view tree and keeps its one required child, the
 * MainCoinPrice view, as a field. inflate() builds the tree and hands it to bind(), which finds
 * the child once, so callers never search for it again. A layout without that child fails in
 * bind(), not at first use.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmenix.apy.R;
import com.valmenix.apy.ui.view.MainCoinPrice;

/**
 * Binds R.layout.item_no_title_main_coin: the main-coin price grid.
 */
public final class ItemNoTitleMainCoinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MainCoinPrice mainCoinPrice;

  private ItemNoTitleMainCoinBinding(@NonNull FrameLayout rootView, @NonNull MainCoinPrice mainCoinPrice) {
    this.rootView = rootView;
    this.mainCoinPrice = mainCoinPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoTitleMainCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed without attaching so the root gets the parent's layout params. The
    // returned view is still the layout's own root, which bind() needs.
    View root = inflater.inflate(R.layout.item_no_title_main_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoTitleMainCoinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_coin_price;
      MainCoinPrice mainCoinPrice = ViewBindings.findChildViewById(rootView, id);
      if (mainCoinPrice == null) {
        break missingId;
      }
      return new ItemNoTitleMainCoinBinding((FrameLayout) rootView, mainCoinPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
