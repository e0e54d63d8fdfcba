/*
 * Binds the detail form screen: inflate builds fragment_detail_form, and bind finds recycler_view,
 * state_layout and the included title_bar under the LinearLayout root. The include is found as a
 * plain View and handed to ToolbarBinding.bind, so the toolbar's own back_button and title_text
 * are checked too and reached through titleBar. A failure at either level throws a
 * NullPointerException naming the first missing ID. The nested check runs only once the three
 * outer views exist.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.ToolbarBinding;
import com.common.base.ui.view.ErrorView;
import com.valmenix.apy.R;
import com.valmenix.apy.ui.view.StateRecycleView;

/**
 * Binds R.layout.fragment_detail_form: title_bar (toolbar), recycler_view and state_layout over it.
 */
public final class FragmentDetailFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StateRecycleView recyclerView;

  @NonNull
  public final ErrorView stateLayout;

  /**
   * A nested binding, not a view; its getRoot is the include's FrameLayout.
   */
  @NonNull
  public final ToolbarBinding titleBar;

  private FragmentDetailFormBinding(@NonNull LinearLayout rootView,
      @NonNull StateRecycleView recyclerView, @NonNull ErrorView stateLayout,
      @NonNull ToolbarBinding titleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached, so bind gets the layout root. attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_detail_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      StateRecycleView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.state_layout;
      ErrorView stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // ToolbarBinding.bind may throw here for the toolbar's own IDs, before this binding exists.
      return new FragmentDetailFormBinding((LinearLayout) rootView, recyclerView, stateLayout,
          ToolbarBinding.bind(titleBar));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
