/*
 * Wraps an MPAndroidChart LineChart so that a finger moving mostly sideways, once past the touch
 * slop, is claimed for the chart. dispatchTouchEvent tracks each gesture from DOWN to UP or CANCEL
 * in three fields and switches the parent's intercept permission on or off.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.github.mikephil.charting.charts.LineChart
import kotlin.math.abs

/**
 * Line chart that keeps its parent from intercepting horizontal drags.
 */
class TouchLineChart @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    LineChart(context, attrs) {
    private var mIsDrag = false
    private var startX = 0f
    private var startY = 0f
    private var mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                startX = ev.x
                mIsDrag = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!mIsDrag) {
                    val endY = ev.y
                    val endX = ev.x
                    val distanceX = abs(endX - startX)
                    val distanceY = abs(endY - startY)
                    // With a slop of 8 px, moving 20 px across and 5 px down sets the drag flag,
                    // while moving 5 px across leaves it unset and lets the parent intercept. Once
                    // the flag is set, this check is skipped until UP or CANCEL.
                    if (distanceX > mTouchSlop && distanceX > distanceY) {
                        mIsDrag = true
                        parent?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        mIsDrag = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                mIsDrag = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Reports the event as consumed while a drag is active, even if the chart itself declined
        // it.
        return super.dispatchTouchEvent(ev) || mIsDrag
    }
}
