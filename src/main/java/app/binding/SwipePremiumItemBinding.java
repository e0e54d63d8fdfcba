/*
 * Binds a swipe-premium list item with a LinearLayout root, five TextViews for premium rate,
 * price, stock price, time and token, and four views view1 to view4. inflate builds the tree and
 * bind checks all nine children in order, stopping with a NullPointerException that names the
 * first missing id; the holder exposes the root and the five text views.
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

public final class SwipePremiumItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView premiumRateText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView stockPriceText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView tokenText;

  private SwipePremiumItemBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout layout, @NonNull final TextView premiumRateText,
      @NonNull final TextView priceText, @NonNull final TextView stockPriceText,
      @NonNull final TextView timeText, @NonNull final TextView tokenText,
      @NonNull final View view1, @NonNull final View view2, @NonNull final View view3,
      @NonNull final View view4) {
    this.rootView = rootView;
    this.premiumRateText = premiumRateText;
    this.priceText = priceText;
    this.stockPriceText = stockPriceText;
    this.timeText = timeText;
    this.tokenText = tokenText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipePremiumItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false so the call returns the item root; adding it to parent happens by
    // hand below and needs parent non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_child_swipe_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipePremiumItemBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Casting up front makes a non-LinearLayout root fail with ClassCastException before any
      // child is looked up.
      final LinearLayout layout = (LinearLayout) rootView;
      // id is reassigned before each lookup so the post-block message always names the child that
      // failed; with tvPrice and view2 both missing it names tvPrice.
      id = R.id.tvPremiumRate;
      final TextView premiumRateText = ViewBindings.findChildViewById(rootView, id);
      if (premiumRateText == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      final TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tvStockPrice;
      final TextView stockPriceText = ViewBindings.findChildViewById(rootView, id);
      if (stockPriceText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      final TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tvToken;
      final TextView tokenText = ViewBindings.findChildViewById(rootView, id);
      if (tokenText == null) {
        break missingId;
      }

      // view1 to view4 must exist for binding to succeed, checked only for presence; an absent
      // view4 is reported as the failing id.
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

      // Reached only after all nine lookups returned non-null views.
      return new SwipePremiumItemBinding((LinearLayout) rootView, layout, premiumRateText, priceText,
          stockPriceText, timeText, tokenText, view1, view2, view3, view4);
    }
    // getResourceName converts the int id to its package:type/entry name for the exception text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
