/*
 * Binds the warning item layout: inflate builds a FrameLayout tree and bind finds its single
 * WarningView child under waring_view, returning a holder with both.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmenix.apy.R;
import com.valmenix.apy.ui.view.WarningView;

public final class WarningItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WarningView warningView;

  private WarningItemBinding(@NonNull final FrameLayout rootView,
      @NonNull final WarningView warningView) {
    this.rootView = rootView;
    this.warningView = warningView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot false returns the item root itself; the optional attach below needs a non-null
    // parent.
    final View root = inflater.inflate(R.layout.item_waring_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningItemBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // If waring_view is absent, id stays set to it and the code after the block throws a
      // NullPointerException naming that id.
      id = R.id.waring_view;
      final WarningView warningView = ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new WarningItemBinding((FrameLayout) rootView, warningView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
