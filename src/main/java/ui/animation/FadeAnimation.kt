/*
 * Supplies an adapter entry animation through BaseAnimation that raises the view's alpha linearly
 * from startAlpha to 1 over 300 ms.
 */
package ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation
import android.view.animation.LinearInterpolator

class FadeAnimation(private val startAlpha: Float = 0f) : BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
                duration = 300
                interpolator = LinearInterpolator()
            }
        )
    }
}
