/*
 * Binds the swap-detail fragment layout under a RelativeLayout root: inflate builds the tree and
 * bind looks up error_view, listview and toolbar, then wraps the toolbar subtree in its own
 * ToolbarBinding. The result exposes the error view, the list and that nested toolbar binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.common.base.ui.view.ErrorView;
import com.valmenix.apy.R;

public final class SwapDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ToolbarBinding toolbar;

  private SwapDetailBinding(@NonNull final RelativeLayout rootView,
      @NonNull final ErrorView errorView, @NonNull final RecyclerView listView,
      @NonNull final ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.listView = listView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwapDetailBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates without a parent or attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwapDetailBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_swap_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwapDetailBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.error_view;
      final ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.listview;
      final RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because it is bound as a whole subtree by
      // ToolbarBinding.bind rather than stored directly.
      final View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from ToolbarBinding.bind propagates unchanged; it is not routed through the
      // missing-id message below, which covers only the three lookups here.
      final ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The RelativeLayout cast is the final requirement on the inflated root.
      return new SwapDetailBinding((RelativeLayout) rootView, errorView, listView,
          binding_toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
