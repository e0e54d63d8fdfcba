/*
 * Cell format that draws a lock icon beside a DefiLpForm cell's text. getResourceID picks the icon
 * for each cell, and getContext supplies the Context from Koin for loading it.
 */
package com.valmenix.apy.ui.view.table

import android.content.Context
import com.bin.david.form.data.format.draw.TextDrawFormat
import com.bin.david.form.data.format.draw.TextImageDrawFormat
import com.valmenix.apy.R
import com.valmenix.apy.member.DefiLpForm
import org.koin.core.context.GlobalContext

/**
 * 单元格锁定图标
 */
class CustomTextImageDrawFormat(
    imageWidth: Int,
    imageHeight: Int,
    iconMarginRight: Int,
    iconMarginLeft: Int,
    format: TextDrawFormat<DefiLpForm>
) : TextImageDrawFormat<DefiLpForm>(imageWidth, imageHeight, iconMarginRight, iconMarginLeft, format) {

    override fun getContext(): Context {
        return GlobalContext.get().get<Context>()
    }

    /**
     * Returns the lock icon only when lockMessage is non-empty, the cell's string form is
     * non-empty and isNotShowLock is false. Otherwise it returns 0, which is never a valid Android
     * resource ID.
     */
    override fun getResourceID(cell: DefiLpForm, value: String?, row: Int): Int {
        if (cell.lockMessage?.isNotEmpty() == true
            && cell.toString().isNotEmpty() && !cell.isNotShowLock) {
            return R.mipmap.icon_lock
        }
        return 0
    }

}
