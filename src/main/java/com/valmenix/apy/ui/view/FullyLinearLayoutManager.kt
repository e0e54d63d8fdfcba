/*
 * Adds nothing to LinearLayoutManager; it lays rows out exactly the same.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context)
