/*
 * Binds the swipe-price selection fragment, a FrameLayout whose one required child is a
 * RecyclerView; inflate builds the tree, bind finds listview and returns a holder with the root
 * and the list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmenix.apy.R;

public final class SwipePriceSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView listView;

  private SwipePriceSelectBinding(@NonNull final FrameLayout rootView,
      @NonNull final RecyclerView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipePriceSelectBinding inflate(@NonNull final LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipePriceSelectBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating unattached returns the fragment root for bind; attaching happens next and needs a
    // non-null parent when requested.
    final View root = inflater.inflate(R.layout.fragment_swipe_price_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipePriceSelectBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // If listview is absent the block exits with this id and the message names it; a view of
      // another class under that id throws ClassCastException on assignment.
      id = R.id.listview;
      final RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new SwipePriceSelectBinding((FrameLayout) rootView, listView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
