/*
 * Binds the swap-detail farm header: a LinearLayout root holding an included price head, a
 * SwapSelectCoinPriceView, a SwapTokenFarmView and a title TextView. inflate builds the tree, bind
 * resolves the four children in order and nests the price head as its own PriceHeadBinding; the
 * first missing child aborts with a NullPointerException naming its id.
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
import com.valmenix.apy.ui.view.swap.SwapSelectCoinPriceView;
import com.valmenix.apy.ui.view.swap.SwapTokenFarmView;

public final class SwapDetailFarmHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PriceHeadBinding priceHead;

  @NonNull
  public final SwapSelectCoinPriceView swapToken;

  @NonNull
  public final SwapTokenFarmView swapTokenFarm;

  @NonNull
  public final TextView titleText;

  private SwapDetailFarmHeadBinding(@NonNull final LinearLayout rootView,
      @NonNull final PriceHeadBinding priceHead, @NonNull final SwapSelectCoinPriceView swapToken,
      @NonNull final SwapTokenFarmView swapTokenFarm, @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.priceHead = priceHead;
    this.swapToken = swapToken;
    this.swapTokenFarm = swapTokenFarm;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwapDetailFarmHeadBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwapDetailFarmHeadBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Unattached inflation returns the header root for bind; attaching afterwards requires a
    // non-null parent.
    final View root = inflater.inflate(R.layout.head_swap_detail_farm_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwapDetailFarmHeadBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.price_head;
      // Fetched as a plain View since PriceHeadBinding.bind takes the whole included subtree.
      final View priceHead = ViewBindings.findChildViewById(rootView, id);
      if (priceHead == null) {
        break missingId;
      }
      // This nested bind runs before swap_token and the rest are checked, so its own failures
      // surface first and are not reported through the missing-id message of this method.
      final PriceHeadBinding binding_priceHead = PriceHeadBinding.bind(priceHead);

      id = R.id.swap_token;
      final SwapSelectCoinPriceView swapToken = ViewBindings.findChildViewById(rootView, id);
      if (swapToken == null) {
        break missingId;
      }

      id = R.id.swap_token_farm;
      final SwapTokenFarmView swapTokenFarm = ViewBindings.findChildViewById(rootView, id);
      if (swapTokenFarm == null) {
        break missingId;
      }

      // id tracks the current lookup; if only tv_head_title is missing, the block exits with id ==
      // R.id.tv_head_title after the custom views were already found.
      id = R.id.tv_head_title;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SwapDetailFarmHeadBinding((LinearLayout) rootView, binding_priceHead, swapToken,
          swapTokenFarm, titleText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
