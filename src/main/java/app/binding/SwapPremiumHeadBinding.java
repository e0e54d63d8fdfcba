/*
 * Binds the swap-premium header row, a LinearLayout with five description TextViews and four views
 * view1 to view4. bind resolves all nine children in order and fails with a NullPointerException
 * naming the first absent id, while the holder keeps the root, the same root again as layout, and
 * the five text views.
 */
package app.binding;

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

public final class SwapPremiumHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView premiumDescText;

  @NonNull
  public final TextView stockDescText;

  @NonNull
  public final TextView timeDescText;

  @NonNull
  public final TextView tokenDescText;

  @NonNull
  public final TextView usdtDescText;

  private SwapPremiumHeadBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout layout, @NonNull final TextView premiumDescText,
      @NonNull final TextView stockDescText, @NonNull final TextView timeDescText,
      @NonNull final TextView tokenDescText, @NonNull final TextView usdtDescText,
      @NonNull final View view1, @NonNull final View view2, @NonNull final View view3,
      @NonNull final View view4) {
    this.rootView = rootView;
    // layout is the same object as rootView; bind passes the one cast root in both positions.
    this.layout = layout;
    this.premiumDescText = premiumDescText;
    this.stockDescText = stockDescText;
    this.timeDescText = timeDescText;
    this.tokenDescText = tokenDescText;
    this.usdtDescText = usdtDescText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwapPremiumHeadBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot false returns the header root itself; when attachToParent is true it is
    // attached afterwards and parent must be non-null.
    final View root = inflater.inflate(R.layout.head_item_child_swap_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwapPremiumHeadBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any child is checked.
      final LinearLayout layout = (LinearLayout) rootView;
      id = R.id.tv_premium_desc;
      final TextView premiumDescText = ViewBindings.findChildViewById(rootView, id);
      if (premiumDescText == null) {
        break missingId;
      }

      id = R.id.tv_stock_desc;
      final TextView stockDescText = ViewBindings.findChildViewById(rootView, id);
      if (stockDescText == null) {
        break missingId;
      }

      id = R.id.tv_time_desc;
      final TextView timeDescText = ViewBindings.findChildViewById(rootView, id);
      if (timeDescText == null) {
        break missingId;
      }

      id = R.id.tv_token_desc;
      final TextView tokenDescText = ViewBindings.findChildViewById(rootView, id);
      if (tokenDescText == null) {
        break missingId;
      }

      id = R.id.tv_usdt_desc;
      final TextView usdtDescText = ViewBindings.findChildViewById(rootView, id);
      if (usdtDescText == null) {
        break missingId;
      }

      // view1 to view4 are looked up to enforce their presence: each missing one breaks out with
      // its id like the text views, e.g. an absent view3 gives a message naming view3.
      id = R.id.view1;
      final View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      final View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      final View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      final View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // The cast on this root already succeeded above, so reaching here means all nine children
      // were found.
      return new SwapPremiumHeadBinding((LinearLayout) rootView, layout, premiumDescText,
          stockDescText, timeDescText, tokenDescText, usdtDescText, view1, view2, view3, view4);
    }
    // getResourceName turns the stored id into its package:type/entry name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
