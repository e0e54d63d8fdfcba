/*
 * Wraps the detail-table item layout: inflate creates the FrameLayout tree and bind locates its
 * single required SmartTable child, exposing it as table beside the root that getRoot returns.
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

import com.bin.david.form.core.SmartTable;
import com.valmenix.apy.R;

public final class DetailTableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartTable table;

  private DetailTableBinding(@NonNull final FrameLayout rootView, @NonNull final SmartTable table,
      @NonNull final FrameLayout root) {
    this.rootView = rootView;
    this.table = table;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailTableBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false returns the inflated FrameLayout itself, which bind needs; the optional attach
    // is done by hand and then requires parent to be non-null.
    final View root = inflater.inflate(R.layout.item_detail_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailTableBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      final SmartTable table;
      id = R.id.table;
      // findChildViewById is generic, so a view under R.id.table that is not a SmartTable fails
      // the cast on this assignment with ClassCastException.
      table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      final FrameLayout frameLayout = (FrameLayout) rootView;
      return new DetailTableBinding(frameLayout, table, frameLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
