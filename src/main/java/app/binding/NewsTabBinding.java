/*
 * Binds the news-tab fragment layout, a LinearLayout holding an ErrorView, a floating action
 * button, a RecyclerView, a SwipeRefreshLayout and a tip TextView. Either inflate overload builds
 * the tree and hands the root to bind, which finds all five children in a fixed order and returns
 * a holder with them in final fields; the first child not found ends binding with a
 * NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.common.base.ui.view.ErrorView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valmenix.apy.R;

public final class NewsTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tipText;

  private NewsTabBinding(@NonNull final LinearLayout rootView,
      @NonNull final ErrorView errorView, @NonNull final FloatingActionButton fab,
      @NonNull final RecyclerView listView, @NonNull final SwipeRefreshLayout swipeRefresh,
      @NonNull final TextView tipText) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.fab = fab;
    this.listView = listView;
    this.swipeRefresh = swipeRefresh;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTabBinding inflate(@NonNull final LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no layout params from a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsTabBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // False keeps the return value as the fragment root; the manual addView below runs only when
    // attachToParent is true and then needs a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_news_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTabBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Order matters for error reporting: with fab and tvTip both missing, id is R.id.fab when
      // the block is left, so only fab is named.
      id = R.id.error_view;
      final ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.fab;
      final FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.listview;
      final RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.swipRefresh;
      // findChildViewById is generic, so a view under swipRefresh that is not a SwipeRefreshLayout
      // fails the cast on this assignment with ClassCastException.
      final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvTip;
      final TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      return new NewsTabBinding((LinearLayout) rootView, errorView, fab, listView, swipeRefresh,
          tipText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
