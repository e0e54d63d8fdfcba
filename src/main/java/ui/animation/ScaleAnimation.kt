/*
 * Supplies an adapter entry animation that grows the view from startScale to full size. Separate X
 * and Y animators share the same 300 ms duration and decelerating interpolator, so both axes stay
 * in step.
 */
package ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation
import android.view.animation.DecelerateInterpolator

class ScaleAnimation(private val startScale: Float = 0.5f) : BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
            },
            ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
            }
        )
    }
}
