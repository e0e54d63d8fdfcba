/*
 * Builds and configures SmartTable views that show DeFi pool data. Each row is a map from column
 * key to DefiLpForm, and apys.first gives the column keys in display order. Each public bind
 * function works the same way: it sets the table config, builds MapPlusColumn columns with their
 * own draw format, text format and click listener, wraps them in TableData and assigns that to the
 * table. Sort state lives in a caller-owned sortMap keyed by table type, holding an uppercased
 * column key and "up" or "down". Column-title clicks rewrite that state and re-sort the table, and
 * title formats read it on every draw to pick the arrow icon. The Android Context comes from
 * Koin's global container on each call, so Koin must be started with a Context definition before
 * any of this runs.
 */
package app.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import androidx.core.content.ContextCompat

import com.bin.david.form.core.SmartTable
import com.bin.david.form.core.TableConfig
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.column.ColumnInfo
import com.bin.david.form.data.column.MapPlusColumn
import com.bin.david.form.data.format.IFormat
import com.bin.david.form.data.format.bg.BaseBackgroundFormat
import com.bin.david.form.data.format.bg.ICellBackgroundFormat
import com.bin.david.form.data.format.draw.TextDrawFormat
import com.bin.david.form.data.format.title.TitleImageDrawFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.style.LineStyle
import com.bin.david.form.data.table.TableData
import com.bin.david.form.utils.DrawUtils
import com.common.ext.getCompatColor
import com.common.ext.toUppercase
import com.common.util.ListUtils
import com.common.util.Utils
import com.valmenix.apy.R
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.DefiLpForm
import com.valmenix.apy.ui.view.table.CustomTextImageDrawFormat

import org.koin.core.context.GlobalContext
import util.PriceFormatter
import kotlin.math.roundToInt

/**
 * Singleton whose only mutable state is the two private fields below, so every table built here
 * shares them.
 */
object DefiTableBuilder {

    /**
     * Text that the column formatters return for a cell whose form renders as empty. The draw
     * helpers compare drawn text against this same value to switch to the watermark colour, so the
     * formatting and drawing paths must agree on it.
     */
    private var watermark: String = "WATERMARK.EXAMPLE"
    /**
     * Copied into every table's config by each configure function, so changing it shifts text in
     * all four table kinds.
     */
    private var textLeftOffset = 20

    /**
     * apys.first holds the ordered column keys and apys.second the rows. sortMap is both read, to
     * restore a saved sort, and written, by header clicks, under the tableType key. onItemListener
     * receives the lockMessage and url of the tapped cell's form. The config and click listener
     * are installed first, then columns and data are built and assigned.
     */
    fun bindDefiTable(
        table: SmartTable<*>,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
        sortMap: MutableMap<String, Pair<String, String>>,
        priceMap: Map<String, CoinPriceInfo>?,
        tableType: String,
        onItemListener: (String?, String?) -> Unit,
    ) {

        // Resolved from Koin rather than passed in, so the caller need not hold a Context.
        val context: Context = GlobalContext.get().get<Context>()
        configureTable(table, context, sortMap, tableType)
        buildColumns(sortMap, tableType, context, table, apys, priceMap, onItemListener)

    }

    /**
     * Hides the table title and both sequence rows, turns off vertical scrolling, sets the header
     * colour, installs the highlight background and wires header clicks to sorting for this
     * tableType.
     */
    private fun configureTable(
        table: SmartTable<*>,
        context: Context,
        sortMap: MutableMap<String, Pair<String, String>>,
        tableType: String,
    ) {
        table.config.isShowTableTitle = false
        table.config.isShowXSequence = false
        table.config.isShowYSequence = false
        table.config.isCanVerticalScroll = false
        table.config.textLeftOffset = textLeftOffset

        table.config.setColumnTitleBackground(
            BaseBackgroundFormat(
                ContextCompat.getColor(
                    context,
                    R.color.common_table_head_color
                )
            )
        )
        table.config.isCanVerticalScroll = false

        // Paints a background only for DefiLpForm cells whose isHighLight is set. Every other cell
        // gets no fill here.
        table.config.contentCellBackgroundFormat = object : ICellBackgroundFormat<CellInfo<*>> {
                override fun drawBackground(
                    c: Canvas,
                    rect: Rect,
                    cellInfo: CellInfo<*>,
                    paint: Paint,
                ) {
                    // The wildcard CellInfo forces a runtime type check before the form's flags
                    // can be read.
                    if (cellInfo.data is DefiLpForm) {
                        (cellInfo.data as DefiLpForm).run {
                            // isMax picks the stronger of the two highlight colours inside
                            // drawHighlight.
                            if(isHighLight) drawHighlight(c, rect, paint, isMax)
                        }
                    }
                }

                override fun getTextColor(cellInfo: CellInfo<*>?): Int = 0

            }

        // The listener captures the caller's sortMap instance, so the sort a user picks survives a
        // later rebuild that passes the same map.
        table.setOnColumnClickListener { columnInfo ->
            onSortClick(sortMap, tableType, table, columnInfo)
        }

    }

    /**
     * In the DeFi table every data column is a MapPlusColumn wrapped in a parent title column, so
     * a click is first mapped to that child. Leaf columns and the platform and time parents map to
     * null, and the click then does nothing.
     */
    private fun onSortClick(
        sortMap: MutableMap<String, Pair<String, String>>,
        tableType: String,
        table: SmartTable<*>,
        columnInfo: ColumnInfo,
    ) {
        var column = columnInfo.column
        // Reassigned from the non-null clicked column to a nullable child, which is why the rest
        // runs inside let.
        column = getFirstChildColumn(column)
        column?.let {
            val sort: Pair<String, String>? =
                sortMap[tableType]
            val sortValue: String? = sort?.second
            val type: String =
                it.fieldName.toUppercase()
            // Toggles the stored direction of this column: "down" becomes "up", and anything else
            // (including no entry yet or another column's entry) becomes "down". The table follows
            // the stored direction. The key is stored uppercased and read back case-insensitively.
            if (sortValue == "down" && sort?.first == type) {
                sortMap[tableType] =
                    type to "up"
            } else {
                sortMap[tableType] =
                    type to "down"
            }
            // The second argument is true only for "down". For example, with no stored entry, a
            // first click on the APY column stores ("APY", "down") and sorts with true. A second
            // click stores ("APY", "up") and sorts with false.
            table.setSortColumn(column, sortMap[tableType]?.second == "down")
        }
    }

    /**
     * Public because TitleDrawFormat also uses it to find the data column under a header. It
     * returns null for leaf columns, for a null children list, and when the first child's
     * fieldName is exactly "platform" or "time" (case-sensitive).
     */
    fun getFirstChildColumn(column: Column<*>): Column<*>? {
        if (column.isParent) {
            val children: List<Column<*>>? = column.children
            children?.let {
                val child = children[0]
                if (!child.fieldName.equals("platform") && !child.fieldName.equals("time")) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * For each key it builds a leaf MapPlusColumn with an empty title and the key as field, then
     * wraps it in a parent Column. The parent's title is a localized string for platform and time
     * and the raw key otherwise. While mapping, it remembers the leaf matching the stored sort key
     * so that the sort can be reapplied once data is set.
     */
    private fun buildColumns(
        sortMap: Map<String, Pair<String, String>>,
        tableType: String,
        context: Context,
        table: SmartTable<*>,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
        priceMap: Map<String, CoinPriceInfo>?,
        onItemListener: (String?, String?) -> Unit,
    ) {
        val sort: Pair<String, String>? = sortMap[tableType]
        // onSortClick stores this key uppercased, which is why the match at the key comparison
        // below ignores case.
        val fieldType: String? = sort?.first
        var uniqueColumn: Column<*>? = null
        // 20dp, passed as both size arguments of the image-and-text format, and reused for the
        // title icons in createTitleFormat.
        val textSize: Int = Utils.dip2px(context, 20f)

        table.tag = tableType

        val columns: List<Column<*>> = apys.first.map { it ->
            val mapColumn = MapPlusColumn<DefiLpForm>("", it)

            // Only data columns get compareForm. The platform and time columns keep the library's
            // default ordering.
            if (filterColumn(mapColumn) != null) {
                mapColumn.comparator = Comparator { o1, o2 -> compareForm(o1, o2) }
            }

            mapColumn.setDrawFormat(CustomTextImageDrawFormat(textSize, textSize, 2, 0,
                object : TextDrawFormat<DefiLpForm>() {
                    override fun draw(
                        c: Canvas,
                        rect: Rect,
                        cellInfo: CellInfo<DefiLpForm>,
                        config: TableConfig,
                    ) {
                        // format adds a leading newline, and trim removes it here, so the cell is
                        // drawn without a blank first line. Newlines inside the form's own text
                        // still split the cell into several lines.
                        val value: String = mapColumn.format(cellInfo.data)
                        // Cells borrow the title font style. drawMultiLineText then sets colour
                        // and bold weight line by line.
                        config.tableTitleStyle.fillPaint(config.paint)
                        drawMultiLineText(c, config.paint, rect, value.trim(), true)
                    }

                    // 以粗体测量单元格高度
                    override fun measureHeight(column: Column<DefiLpForm>, position: Int, config: TableConfig): Int {
                        config.paint.isFakeBoldText = true
                        config.tableTitleStyle.fillPaint(config.paint)
                        val textHeight = super.measureHeight(column, position, config)
                        // config.paint is shared by the whole table, so bold is switched off again
                        // to keep later measuring and drawing at normal weight.
                        config.paint.isFakeBoldText = false
                        return textHeight
                    }

                })
            )

            // For example, a form whose toString is "12.5%" formats as "\n12.5%", and one that
            // renders empty becomes the watermark text with no newline.
            mapColumn.format = IFormat {
                val content: CharSequence = it.toString()
                if (content.isEmpty()) {
                    return@IFormat watermark
                }
                "\n$content"
            }
            // column.datas holds this column's value for every row, so position picks the tapped
            // row's form directly.
            mapColumn.setOnColumnItemClickListener { column, _, _, position ->
                val item: DefiLpForm = column.datas[position] as DefiLpForm
                onItemListener.invoke(item.lockMessage, item.url)
            }

            // 52dp is a floor; cells with more lines can grow past it.
            mapColumn.setMinHeight(Utils.dip2px(context, 52f))
            // Only the leaf column is remembered, because that is the column that carries the
            // comparator.
            if (it.equals(fieldType, true)) {
                uniqueColumn = mapColumn
            }
            Column<DefiLpForm>(
                when (it) {
                    "platform" -> {
                        context.getString(R.string.Price_ChangeTitle)
                    }

                    "time" -> {
                        context.getString(R.string.msg_update_time)
                    }

                    else -> {
                        it
                    }
                }, mapColumn
            ).apply {
                // Only the platform column (any case) is fixed, so it stays in place while the
                // others scroll horizontally.
                isFixed = "platform".equals(it, true)
            }
        }

        val tableData = TableData<Map<String, DefiLpForm>>("", ListUtils.copyList(apys.second), columns)

        (table as SmartTable<Map<String, DefiLpForm>>).tableData = tableData

        val sorted: Pair<String, String>? = sortMap[tableType]
        val sortType: String? = sorted?.second
        // The saved sort is reapplied after tableData is assigned, so the column is already part
        // of the table. For example, ("APY", "up") sorts the APY leaf with false. A missing entry,
        // or a value other than "up" or "down", leaves the rows in input order.
        uniqueColumn?.apply {
            if (sortType == "up") {
                table.setSortColumn(this, false)
            } else if (sortType == "down") {
                table.setSortColumn(this, true)
            }
        }

        // The title format reads sortMap on every draw, so later clicks update the icons without
        // rebuilding it.
        tableData.titleDrawFormat = createTitleFormat(sortMap, priceMap, tableType)
    }

    /**
     * Returns null for the exact keys "platform" and "time" and the column itself otherwise; the
     * caller uses it only as a yes/no test.
     */
    private fun filterColumn(column: MapPlusColumn<DefiLpForm>): MapPlusColumn<DefiLpForm>? {
        if (column.fieldName.equals("platform") || column.fieldName.equals("time")) {
            return null
        }
        return column
    }

    /**
     * Builds the title format from a fresh Koin Context at the same 20dp icon size used for cells.
     */
    private fun createTitleFormat(
        sortMap: Map<String, Pair<String, String>>,
        priceMap: Map<String, CoinPriceInfo>?,
        tableType: String,
    ): TitleDrawFormat {

        val context: Context = GlobalContext.get().get<Context>()
        val textSize: Int = Utils.dip2px(context, 20f)

        return TitleDrawFormat(
            context,
            priceMap,
            sortMap,
            tableType,
            textSize
        )
    }

    /**
     * With centerOfBound the lines are stacked around the cell's vertical centre; without it they
     * are laid down from the cell's top edge.
     */
    private fun drawMultiLineText(
        c: Canvas,
        paint: Paint,
        rect: Rect,
        value: String,
        centerOfBound: Boolean,
    ) {
        val context: Context = GlobalContext.get().get<Context>()
        val lines: Array<String> = value.split("\n").toTypedArray()
        // Any string without "\n" takes the single-line path: white, normal weight, or the
        // watermark colour if it matches the watermark.
        if (lines.size == 1) {

            drawSingleLineText(c, paint, rect, value, Color.WHITE)
        } else {

            // i counts from the bottom: i = 0 draws the last line and i = n-1 draws the first.
            for (i in lines.indices) {
                val text: String = lines[lines.size - i - 1]
                // When centred, the baseline centre is mid + (n/2 - i - 0.5) * h. For example,
                // with n = 2, h = 30 and mid = 100, the last line sits at 115 and the first at 85.
                // When not centred it is top + (n - i) * h, so with the same numbers the lines sit
                // at top+30 (first) and top+60 (last).
                val textY =
                    if (centerOfBound) ((rect.bottom + rect.top) / 2 + (lines.size / 2f - i - 0.5) * DrawUtils.getTextHeight(
                        paint
                    )).toInt()
                    else rect.top + (lines.size - i) * DrawUtils.getTextHeight(paint)
                // i == size-1 is the first line of the text. That line, and any line
                // Utils.isOnePercent accepts, is drawn bold: the watermark colour for the
                // watermark, red for text containing "-", white otherwise. Every other line gets
                // the secondary colour at normal weight.
                if (i == lines.size - 1 || Utils.isOnePercent(text)) {

                    if (text == watermark) {
                        paint.color = ContextCompat.getColor(context, R.color.cell_water_mark_color)
                        paint.isFakeBoldText = true
                    } else if (text.contains("-")) {
                        paint.color = Color.RED
                        paint.isFakeBoldText = true
                    } else {
                        paint.color = Color.WHITE
                        paint.isFakeBoldText = true
                    }
                } else {
                    paint.color = ContextCompat.getColor(context, R.color.cell_second_color)
                    paint.isFakeBoldText = false
                }
                c.drawText(
                    text,
                    DrawUtils.getTextCenterX(rect.left, rect.right, paint).toFloat(),
                    DrawUtils.getTextCenterY(textY, paint).toFloat(),
                    paint
                )
            }
        }
        // Resets the shared config paint so the bold of the last line drawn does not leak into
        // other cells.
        paint.isFakeBoldText = false
    }

    /**
     * Ties give 0. When o1 has no sortStr, the numeric sortValue decides. Otherwise sortStr values
     * are compared as strings, with a null o2.sortStr treated as "".
     */
    private fun compareForm(o1: DefiLpForm, o2: DefiLpForm): Int {
        if (o1.sortStr.isNullOrEmpty()) {
            return o1.sortValue.compareTo(o2.sortValue)
        } else if ((o1.sortStr ?: "") > (o2.sortStr ?: "")) {
            return 1
        }
        return if (o1.sortStr == (o2.sortStr ?: "")) 0 else -1
    }

    /**
     * Fills the whole cell rect, so the cell's text is drawn over it. isMax chooses the
     * max-highlight colour instead of the normal one.
     */
    private fun drawHighlight(c: Canvas, rect: Rect, paint: Paint, isMax: Boolean) {
        val context: Context = GlobalContext.get().get<Context>()

        val res: Int = if (isMax) {
            R.color.cell_highlight_max_color
        } else {
            R.color.cell_highlight_color
        }

        paint.color = ContextCompat.getColor(context, res)
        c.drawRect(rect, paint)
    }

    /**
     * Draws value centred horizontally and vertically in rect, always at normal weight. The given
     * colour is used unless value equals the watermark, which always gets the watermark colour.
     */
    private fun drawSingleLineText(
        c: Canvas,
        paint: Paint,
        rect: Rect,
        value: String,
        color: Int,
    ) {
        val context: Context = GlobalContext.get().get<Context>()
        // Integer midpoint of the rect, used as the vertical centre that getTextCenterY adjusts
        // into a baseline.
        val centerRect = (rect.bottom + rect.top) / 2
        paint.color = color
        paint.isFakeBoldText = false
        if (watermark == value) {
            paint.color = ContextCompat.getColor(context, R.color.cell_water_mark_color)
        }
        c.drawText(
            value,
            DrawUtils.getTextCenterX(rect.left, rect.right, paint).toFloat(),
            DrawUtils.getTextCenterY(centerRect, paint).toFloat(),
            paint
        )
    }

    /**
     * Title format for the DeFi table, whose header has two rows. Parent columns form the top row
     * and get the head background plus a sort icon. Leaf columns, which have empty titles, form
     * the second row and show the coin's price and 24h change from priceMap.
     */
    class TitleDrawFormat(
        private val context: Context,
        private val priceMap: Map<String, CoinPriceInfo>?,
        private val sortMap: Map<String, Pair<String, String>>,
        private val tableType: String,
        textSize: Int,
    ) : TitleImageDrawFormat(textSize, textSize, 2, 0) {

        /**
         * TitleImageDrawFormat loads icons through this Context; the application context is
         * returned so the format does not hold an Activity.
         */
        override fun getContext(): Context {
            return context.applicationContext
        }

        /**
         * Only parent columns whose data child matches the stored key (case-insensitive) get a
         * directional arrow. Other data columns get the default icon. Leaf columns and the
         * platform and time parents get 0, which is not a valid resource ID.
         */
        override fun getResourceID(column: Column<*>): Int {
            if (column.isParent) getFirstChildColumn(column)?.let {
                val sort: Pair<String, String>? = sortMap[tableType]
                val sortType: String? = sort?.second
                val sortKey: String? = sort?.first
                return if (it.fieldName.equals(sortKey, true)) {
                    when (sortType) {
                        "down" -> {
                            R.mipmap.icon_sort_down
                        }
                        "up" -> {
                            R.mipmap.icon_sort_up
                        }
                        else -> {
                            R.mipmap.icon_sort_default
                        }
                    }
                } else {
                    R.mipmap.icon_sort_default
                }
            }

            return 0
        }


        /**
         * Leaf titles get the price background first. For example, fieldName "eth" looks up
         * "ETH-USDT". A null priceMap or a missing key still calls drawPriceInfo, which then draws
         * "-". The platform and time leaves show only the background.
         */
        override fun draw(c: Canvas, column: Column<*>, rect: Rect, config: TableConfig) {
            if (!column.isParent) {
                drawPriceBackground(c, rect)
                if (!"platform".equals(column.fieldName, true) && !"time".equals(column.fieldName, true)) {
                    val key = "${column.fieldName}-USDT".toUppercase()
                    val priceInfo = priceMap?.get(key)
                    drawPriceInfo(c, rect, priceInfo, config)
                }
            } else {
                // The head colour is painted before super.draw so the title text and icon land on
                // top of it.
                drawHeadBackground(c, rect)
                super.draw(c, column, rect, config)
            }
        }
    }

    /**
     * Cell format for the multi-farm table. Untagged forms draw their formatted text. Tagged forms
     * ignore that text and draw live market data looked up as "<KEY>-USDT". As they draw, they
     * also write the value into the form's sortValue, so a comparator sees the numbers from the
     * most recent draw.
     */
    class PriceTextDrawFormat(
        private val column: MapPlusColumn<DefiLpForm>,
        private val priceMap: Map<String, CoinPriceInfo>,
        private val context: Context,
    ) : TextDrawFormat<DefiLpForm>() {
        override fun draw(
            c: Canvas,
            rect: Rect,
            cellInfo: CellInfo<DefiLpForm>,
            config: TableConfig,
        ) {
            config.tableTitleStyle.fillPaint(config.paint)
            if (cellInfo.data.tag.isNullOrEmpty()) {
                val value: String = column.format(cellInfo.data)
                drawMultiLineText(c, config.paint, rect, value, true)
            } else {
                val key = "${cellInfo.data.key}-USDT".toUppercase()
                val priceInfo = priceMap[key]

                // The "price" tag (any case) shows the special symbol plus the formatted price, or
                // "-" when no price is known. sortValue becomes the price parsed as a Double, or
                // -1.0 when it is missing or not numeric; for example, "1.5" sorts as 1.5.
                if ("price".equals(cellInfo.data.tag, true)) {
                    val priceValue = priceInfo?.price
                    val value = if (priceInfo == null || priceValue == null) "-"
                    else context.getString(R.string.specialSymbol) + PriceFormatter.formatPrice(priceValue)
                    val sortValue = runCatching { priceInfo?.price?.toDoubleOrNull() }.getOrNull() ?: -1.0
                    cellInfo.data.sortValue = sortValue

                    drawMultiLineText(c, config.paint, rect, value, true)
                } else {
                    val value: String
                    val drawColor: Int
                    val sortValue: Double
                    if (priceInfo == null) {
                        value = "-"
                        drawColor = Color.WHITE
                        sortValue = -1.0
                    } else {
                        val before24HourRatio = priceInfo.before24HourRatio
                        drawColor = if (before24HourRatio < 0) {
                            ContextCompat.getColor(context, R.color.common_red)
                        } else {
                            ContextCompat.getColor(context, R.color.common_green)
                        }
                        val formatRatio = PriceFormatter.formatRatio(before24HourRatio)
                        value = "$formatRatio%"
                        sortValue = priceInfo.before24HourRatio
                    }
                    cellInfo.data.sortValue = sortValue
                    drawSingleLineText(c, config.paint, rect, value, drawColor)
                }
            }
        }
    }

    /**
     * The table type is fixed to "multi_farm", so sortMap holds a single entry for this table.
     * Columns are plain leaf MapPlusColumns titled by their coin key, with no parent row. Every
     * column sorts with compareForm and has an 80dp minimum height.
     */
    fun bindMultiFarmTable(
        table: SmartTable<*>,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
        sortMap: MutableMap<String, Pair<String, String>>,
        priceMap: Map<String, CoinPriceInfo>,
        onItemListener: (String?, String?) -> Unit,
    ) {
        val context: Context = GlobalContext.get().get<Context>()
        val tableType = "multi_farm"
        configureBasicTable(table, context)
        configureSortHeader(table, context, sortMap)
        // 20dp, used as both size arguments of the cell's image-and-text format.
        val textMeasureSize: Int = Utils.dip2px(context, 20f)
        val minHeight: Int = Utils.dip2px(context, 80f)
        val sortInfo: Pair<String, String>? = sortMap[tableType]
        val sortKey: String? = sortInfo?.first
        var sortColumn: Column<*>? = null

        val columns: List<Column<*>> = apys.first.map { coinName ->
            val mapColumn = MapPlusColumn<DefiLpForm>(coinName, coinName).apply {
                comparator = Comparator { o1, o2 -> compareForm(o1, o2) }
                this.minHeight = minHeight
            }
            val textDrawFormat = createCellDrawFormat(mapColumn, priceMap, context, textMeasureSize)
            mapColumn.setDrawFormat(textDrawFormat)
            // Unlike the DeFi table, no leading newline is added here.
            mapColumn.format = IFormat { formatDisplay(it) }
            // Matched ignoring case because the click handler stores the column name uppercased.
            if (coinName.equals(sortKey, true)) {
                sortColumn = mapColumn
            }
            mapColumn.setOnColumnItemClickListener { column, _, item, position ->
                notifyMultiItemClick(onItemListener, column, item, position)
            }
            mapColumn
        }

        val tableData = TableData<Map<String, DefiLpForm>>("", apys.second, columns)
        setSortTitleFormat(context, sortMap, tableData)
        val sorted: Pair<String, String>? = sortMap[tableType]
        val sortType: String? = sorted?.second
        (table as SmartTable<Map<String, DefiLpForm>>).tableData = tableData
        // The saved direction is reapplied only after tableData is set; values other than "up" or
        // "down" leave the input order.
        sortColumn?.apply {
            if (sortType == "up") {
                table.setSortColumn(this, false)
            } else if (sortType == "down") {
                table.setSortColumn(this, true)
            }
        }
    }

    private fun configureBasicTable(table: SmartTable<*>, context: Context) {
        table.config.isShowTableTitle = false
        table.config.isShowXSequence = false
        table.config.isShowYSequence = false
        table.config.isCanVerticalScroll = false
        table.config.textLeftOffset = textLeftOffset
        table.config.setColumnTitleBackground(
            BaseBackgroundFormat(
                context.getCompatColor(
                    R.color.common_table_head_color
                )
            )
        )
    }

    /**
     * Sets the header colour again and routes every header click to the multi-farm sort toggle.
     */
    private fun configureSortHeader(
        table: SmartTable<*>,
        context: Context,
        sortMap: MutableMap<String, Pair<String, String>>,
    ) {
        table.config.setColumnTitleBackground(
            BaseBackgroundFormat(
                context.getCompatColor(
                    R.color.common_table_head_color
                )
            )
        )
        table.setOnColumnClickListener {
            onMultiFarmSortClick(sortMap, table, it)
        }
    }

    /**
     * Unlike onSortClick, the stored key is not compared. Any click while the stored direction is
     * "down" gives "up", even on a different column. For example, with ("BTC", "down") stored,
     * clicking ETH stores ("ETH", "up") and sorts with false.
     */
    private fun onMultiFarmSortClick(
        sortMap: MutableMap<String, Pair<String, String>>,
        table: SmartTable<*>,
        columnInfo: ColumnInfo,
    ) {
        val tableType = "multi_farm"
        val sort: Pair<String, String>? = sortMap[tableType]
        val sortValue: String? = sort?.second
        val type: String = columnInfo.column.getColumnName().toUppercase()
        if (sortValue == "down") {
            sortMap[tableType] = type to "up"
            table.setSortColumn(columnInfo.column, false)
        } else {
            table.setSortColumn(columnInfo.column, true)
            sortMap[tableType] = type to "down"
        }
    }

    /**
     * Wraps the price-aware text format in the image-and-text format at the given size, with the
     * same extra arguments the other tables use.
     */
    private fun createCellDrawFormat(
        column: MapPlusColumn<DefiLpForm>,
        priceMap: Map<String, CoinPriceInfo>,
        context: Context,
        textSize: Int,
    ): CustomTextImageDrawFormat {
        return CustomTextImageDrawFormat(
            textSize,
            textSize,
            2,
            0,
            PriceTextDrawFormat(column, priceMap, context)
        )
    }

    /**
     * Icon lookup reads sortMap on every title draw, so it reflects the latest click without
     * rebuilding tableData.
     */
    private fun setSortTitleFormat(
        context: Context,
        sortMap: MutableMap<String, Pair<String, String>>,
        tableData: TableData<Map<String, DefiLpForm>>,
    ) {
        val tableType = "multi_farm"
        val textSize: Int = Utils.dip2px(context, 20f)
        tableData.titleDrawFormat = object : TitleImageDrawFormat(textSize, textSize, 2, 0) {
            override fun getContext(): Context {
                return context.applicationContext
            }

            override fun getResourceID(column: Column<*>): Int {
                val sort: Pair<String, String>? = sortMap[tableType]
                val sortType: String? = sort?.second
                val sortKey: String? = sort?.first
                // Only the column whose name is the stored key is active; with no stored sort none
                // is, and each column shows the default icon.
                val isActive = column.getColumnName().toUppercase() == sortKey
                return if (isActive) {
                    when (sortType) {
                        "down" -> {
                            R.mipmap.icon_sort_down
                        }
                        "up" -> {
                            R.mipmap.icon_sort_up
                        }
                        else -> {
                            R.mipmap.icon_sort_default
                        }
                    }
                } else {
                    R.mipmap.icon_sort_default
                }
            }
        }
    }


    /**
     * Watermark for empty content, otherwise the text unchanged, so the multi-farm cells get no
     * leading blank line.
     */
    private fun formatDisplay(value: DefiLpForm): String {
        val content: String = value.toString()
        if (content.isEmpty()) {
            return watermark
        }
        return content
    }

    /**
     * The form is looked up again from column.datas by position, and only its lockMessage and url
     * reach the listener.
     */
    private fun notifyMultiItemClick(
        onItemListener: (String?, String?) -> Unit,
        column: Column<*>,
        value: DefiLpForm,
        position: Int,
    ) {
        val item: DefiLpForm = column.datas[position] as DefiLpForm
        onItemListener.invoke(item.lockMessage, item.url)
    }

    /**
     * Builds a plain grid. Columns get the computed width and a 100dp minimum height. Cells are
     * drawn from the top of the cell. A title shows a lock icon when its column's first form
     * carries a lock message. No sorting is wired.
     */
    fun bindSimpleTable(
        table: SmartTable<*>,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
        onItemListener: (String?, String?) -> Unit,
    ) {
        val context: Context = GlobalContext.get().get<Context>()
        configureBaseTable(table, context)
        configureHeaderBackground(table, context)
        val (columnWidth, columnHeight) = calculateColumnSize(context, apys)
        val columns: List<Column<*>> = apys.first.map { value ->
            MapPlusColumn<DefiLpForm>(value, value).apply {
                this.minHeight = columnHeight
                this.minWidth = columnWidth
                setDrawFormat(PlainTextDrawFormat())
                this.format = IFormat { formatText(it) }
                setOnColumnItemClickListener { column, _, item, position ->
                    notifyPlainItemClick(onItemListener, column, item, position)
                }
            }
        }

        val tableData = TableData<Map<String, DefiLpForm>>("", apys.second, columns)
        setLockTitleFormat(context, tableData)
        (table as SmartTable<Map<String, DefiLpForm>>).tableData = tableData
    }

    private fun configureBaseTable(table: SmartTable<*>, context: Context) {
        table.config.isShowTableTitle = false
        table.config.isShowXSequence = false
        table.config.isShowYSequence = false
        table.config.isCanVerticalScroll = false
        table.config.textLeftOffset = textLeftOffset
        table.config.setColumnTitleBackground(
            BaseBackgroundFormat(
                context.getCompatColor(
                    R.color.common_table_head_color
                )
            )
        )
    }

    private fun configureHeaderBackground(table: SmartTable<*>, context: Context) {
        table.config.setColumnTitleBackground(
            BaseBackgroundFormat(ContextCompat.getColor(context, R.color.common_table_head_color))
        )
    }

    /**
     * Width rule: more than three rows gives (screen - 50dp) / 2. Otherwise the number of keys in
     * the first row decides: 1 gives full width, 2 half, 3 a third, anything else (screen - 50dp)
     * / 2. For example, a 1080px screen at density 3 gives (1080 - 150) / 2 = 465. With three rows
     * or fewer the first row is read, so apys.second must not be empty.
     */
    private fun calculateColumnSize(
        context: Context,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
    ): Pair<Int, Int> {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val width = when {
            apys.second.size > 3 -> (screenWidth - Utils.dip2px(context, 50f)) / 2
            else -> {
                when (apys.second[0].size) {
                    1 -> screenWidth
                    2 -> screenWidth / 2
                    3 -> screenWidth / 3
                    else -> (screenWidth - Utils.dip2px(context, 50f)) / 2
                }
            }
        }
        // The height is always 100dp, whatever the width.
        return width to Utils.dip2px(context, 100f)
    }

    /**
     * Only the first data item of each column is checked. A non-empty lockMessage gives the lock
     * icon; an empty column or any other case gives 0.
     */
    private fun setLockTitleFormat(
        context: Context,
        tableData: TableData<Map<String, DefiLpForm>>,
    ) {
        val textSize: Int = Utils.dip2px(context, 20f)
        tableData.titleDrawFormat = object : TitleImageDrawFormat(textSize, textSize, 2, 0) {
            override fun getContext(): Context {
                return context.applicationContext
            }

            override fun getResourceID(column: Column<*>): Int {
                column.datas?.takeIf { it.isNotEmpty() }?.let { _ ->
                    val item = column.datas[0]
                    if (item is DefiLpForm && !item.lockMessage.isNullOrEmpty()) {
                        return R.mipmap.icon_lock
                    }
                }
                return 0
            }
        }
    }

    private fun notifyPlainItemClick(
        onItemListener: (String?, String?) -> Unit,
        column: Column<*>,
        value: DefiLpForm,
        position: Int,
    ) {
        val item: DefiLpForm = column.datas[position] as DefiLpForm
        onItemListener.invoke(item.lockMessage, item.url)
    }

    /**
     * Adds a leading newline like the DeFi format. PlainTextDrawFormat draws toString directly, so
     * this format output is not what appears in the cell.
     */
    private fun formatText(value: DefiLpForm): String {
        val content: String = value.toString()
        if (content.isEmpty()) {
            return watermark
        }
        return "\n" + content
    }

    /**
     * Lays the form's text from the cell's top (centerOfBound false), using the same per-line
     * colouring as the other tables.
     */
    class PlainTextDrawFormat : TextDrawFormat<DefiLpForm>() {
        override fun draw(
            c: Canvas,
            rect: Rect,
            cellInfo: CellInfo<DefiLpForm>,
            config: TableConfig,
        ) {
            config.tableTitleStyle.fillPaint(config.paint)
            val value: String = cellInfo.data.toString()
            config.tableTitleStyle.fillPaint(config.paint)
            drawMultiLineText(c, config.paint, rect, value, false)
        }
    }

    /**
     * Builds a one-row-header table whose column titles come from a string resource array by
     * index. Cells show "-" when empty and draw on a single line.
     */
    fun bindTitleTable(
        table: SmartTable<*>,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
        onItemListener: (String?, String?) -> Unit,
    ) {
        val context: Context = GlobalContext.get().get<Context>()
        configureStyledTable(table, context)
        buildTitleColumns(context, apys, table, onItemListener)
    }

    private fun configureStyledTable(table: SmartTable<*>, context: Context) {
        table.config.isShowTableTitle = false
        table.config.isShowXSequence = false
        table.config.isShowYSequence = false
        table.config.isCanVerticalScroll = false
        table.config.textLeftOffset = textLeftOffset
        table.config.setColumnTitleBackground(
            BaseBackgroundFormat(
                context.getCompatColor(
                    R.color.common_table_head_color
                )
            )
        )
        // This white is only a starting value; each draw helper sets its own colour on the same
        // paint.
        table.config.paint.color = Color.WHITE
        table.config.isCanVerticalScroll = false
    }

    private fun buildTitleColumns(
        context: Context,
        apys: Pair<List<String>, List<Map<String, DefiLpForm>>>,
        table: SmartTable<*>,
        onItemListener: (String?, String?) -> Unit,
    ) {
        // Three columns share the screen width less 2dp. For example, a 1080px screen at density 3
        // gives (1080 - 6) / 3 = 358px.
        val columnWidth = (context.resources.displayMetrics.widthPixels - Utils.dip2px(
            context,
            2f
        )) / 3
        // Indexed by the column's position, so the array needs at least as many entries as
        // apys.first has keys.
        val titleArray = context.resources.getStringArray(R.array.swap_supply_token_title)

        val columns: List<Column<*>> = apys.first.mapIndexed { index, coinName ->
            val mapColumn = MapPlusColumn<DefiLpForm>(coinName, coinName).apply {
                format = IFormat { formatDash(it) }
                setDrawFormat(object : TextDrawFormat<DefiLpForm>() {
                    override fun draw(
                        c: Canvas, rect: Rect, cellInfo: CellInfo<DefiLpForm>, config: TableConfig,
                    ) {
                        config.tableTitleStyle.fillPaint(config.paint)
                        val value = format(cellInfo.data)
                        drawSingleLineText(c, config.paint, rect, value, Color.WHITE)
                    }
                })
                setOnColumnItemClickListener { column, _, item, position ->
                    notifyTitleItemClick(onItemListener, column, item, position)
                }
                minHeight = Utils.dip2px(context, 32f)
                this.minWidth = columnWidth
            }
            // An empty array entry is replaced by the marker text, which setTitleColumnFormat
            // draws in the watermark colour.
            val title = titleArray[index].ifEmpty { "SUPPLYMARK.EXAMPLE" }
            Column<DefiLpForm>(title, mapColumn)
        }

        val tableData = TableData<Map<String, DefiLpForm>>("", ListUtils.copyList(apys.second), columns)
        (table as SmartTable<Map<String, DefiLpForm>>).tableData = tableData
        // Set after tableData is assigned; this format replaces the title drawing entirely, so no
        // icon is shown.
        setTitleColumnFormat(context, tableData)
    }

    private fun setTitleColumnFormat(
        context: Context,
        tableData: TableData<Map<String, DefiLpForm>>,
    ) {
        val textSize = Utils.dip2px(context, 20f)
        tableData.titleDrawFormat = object : TitleImageDrawFormat(textSize, textSize, 2, 0) {
            override fun getContext(): Context {
                return context.applicationContext
            }

            override fun getResourceID(column: Column<*>): Int = 0

            // Draws the column name centred, white, or the watermark colour for the marker title.
            // The base class's icon drawing is skipped.
            override fun draw(c: Canvas, column: Column<*>, rect: Rect, config: TableConfig) {
                config.tableTitleStyle.fillPaint(config.paint)
                val text = column.getColumnName()
                val color = if ("SUPPLYMARK.EXAMPLE" == text) {
                    ContextCompat.getColor(context, R.color.cell_water_mark_color)
                } else {
                    Color.WHITE
                }
                drawSingleLineText(c, config.paint, rect, text, color)
            }
        }
    }


    /**
     * Empty content becomes "-" rather than the watermark, so these cells never get the watermark
     * colour.
     */
    private fun formatDash(value: DefiLpForm): String {
        val content = value.toString()
        return content.ifEmpty { "-" }
    }

    /**
     * Same lookup as the other click helpers: the form at position in column.datas supplies
     * lockMessage and url.
     */
    private fun notifyTitleItemClick(
        onItemListener: (String?, String?) -> Unit,
        column: Column<*>,
        value: DefiLpForm,
        position: Int,
    ) {
        val item: DefiLpForm = column.datas[position] as DefiLpForm
        onItemListener.invoke(item.lockMessage, item.url)
    }

    /**
     * Fills the shared config paint as left-aligned white; these settings stay on config.paint
     * after the call. With price info it draws the price from the left, inset 5dp, then a rounded
     * pill holding the 24h ratio right after it. Without info it draws "-" in the cell inset 8dp
     * on each side.
     */
    private fun drawPriceInfo(
        c: Canvas,
        rect: Rect,
        coinPriceInfo: CoinPriceInfo?,
        config: TableConfig,
    ) {
        val context: Context = GlobalContext.get().get<Context>()
        val textSize: Int = Utils.dip2px(context, 8f)
        val textRect =
            android.graphics.Rect(rect.left + textSize, rect.top, rect.right - textSize, rect.bottom)
        config.paint.apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            color = Color.WHITE
        }

        coinPriceInfo?.run {
            // The background is painted again before the price text, so the text always lands on
            // it.
            drawPriceBackground(c, rect)

            val margin: Int = Utils.dip2px(context, 5f)
            val formatPrice: String = context.getString(R.string.specialSymbol) + PriceFormatter.formatPrice(price)
            val formatRatio: String =
                PriceFormatter.formatRatio(coinPriceInfo.before24HourRatio) + "%"
            val textRect = android.graphics.Rect(
                rect.left + margin,
                rect.top,
                rect.right,
                rect.bottom
            )
            DrawUtils.drawSingleText(c, config.paint, textRect, formatPrice)

            // 计算价格价位宽度，用以计算涨跌径框位置
            val radius = 10f
            // Measured with the same paint that drew the price, so the pill starts just past the
            // drawn text.
            val priceTextWidth: Int = config.paint.measureText(formatPrice).roundToInt()
            val ratioTextPaint = Paint()
            val ratioBgPaint = Paint()
            // Red or green is chosen from the formatted text's leading "-", not from the number.
            // ratioBgPaint fills the pill with the translucent colour, and ratioTextPaint draws the
            // text in the solid colour.
            if (formatRatio.startsWith("-")) {
                ratioTextPaint.color = ContextCompat.getColor(context, R.color.common_red)
                ratioBgPaint.color = ContextCompat.getColor(context, R.color.common_red_10tran)
            } else {
                ratioTextPaint.color = ContextCompat.getColor(
                    context,
                    R.color.common_green
                )
                ratioBgPaint.color = ContextCompat.getColor(
                    context,
                    R.color.common_green_10tran
                )
            }
            ratioTextPaint.textSize = Utils.sp2px(context, 10f).toFloat()
            ratioTextPaint.style = Paint.Style.FILL
            ratioBgPaint.style = Paint.Style.FILL
            val ratioMargin: Int = Utils.dip2px(context, 2f)
            val ratioTextWidth: Int = ratioTextPaint.measureText(formatRatio).roundToInt()
            val ratioTextHeight: Int = DrawUtils.getTextHeight(ratioTextPaint)
            // leftPadding is two margins plus the price width. For example, with a 15px margin and
            // 120px of price text it is 150, and the pill spans left+150 to
            // left+150+ratioWidth+2*ratioMargin.
            val leftPadding: Int = margin.times(2).plus(priceTextWidth)
            // The pill is centred vertically on the cell, extending half the text height plus
            // ratioMargin above and below the centre.
            c.drawRoundRect(
                RectF(
                    (rect.left + leftPadding).toFloat(),
                    (rect.centerY() - ratioTextHeight / 2 - ratioMargin).toFloat(),
                    (rect.left + ratioTextWidth + ratioMargin + ratioMargin + leftPadding).toFloat(),
                    (rect.centerY() + ratioTextHeight / 2 + ratioMargin).toFloat()
                ),
                radius,
                radius,
                ratioBgPaint
            )
            // The ratio text starts one ratioMargin inside the pill's left edge, so the pill's
            // width leaves the same margin on the right.
            c.drawText(
                formatRatio,
                (rect.left + ratioMargin + leftPadding).toFloat(),
                DrawUtils.getTextCenterY(rect.centerY(), ratioTextPaint).toFloat(),
                ratioTextPaint
            )
        } ?: DrawUtils.drawSingleText(c, config.paint, textRect, "-")
    }

    /**
     * Inset by half of 1dp on each side, using integer division (1 px at density 3), so a thin
     * strip at each column edge is not painted. It uses its own Paint, leaving config.paint
     * untouched.
     */
    private fun drawPriceBackground(c: Canvas, rect: Rect) {
        val context: Context = GlobalContext.get().get<Context>()
        val stroke = Utils.dip2px(context, 1f) / 2
        val priceRect =
            android.graphics.Rect(rect.left + stroke, rect.top, rect.right - stroke, rect.bottom)

        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(
            context,
            R.color.common_table_price_layout_color
        )
        c.drawRect(priceRect, paint)
    }

    /**
     * Same inset and its own Paint as the price background, but filled with the head colour for
     * parent title cells.
     */
    private fun drawHeadBackground(c: Canvas, rect: Rect) {
        val context: Context = GlobalContext.get().get<Context>()
        val stroke = Utils.dip2px(context, 1f) / 2
        val headBgRect =
            android.graphics.Rect(rect.left + stroke, rect.top, rect.right - stroke, rect.bottom)

        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(
            context,
            R.color.common_table_head_color
        )
        c.drawRect(headBgRect, paint)
    }

    /**
     * Sets static defaults on the table library's FontStyle and LineStyle, so the effect is
     * process-wide: white text at 13sp and 1dp lines in the cell line colour, for every SmartTable
     * in the app.
     */
    fun applyFontDefaults() {
        val context: Context = GlobalContext.get().get<Context>()
        FontStyle.setDefaultTextColor(ContextCompat.getColor(context, R.color.white))
        FontStyle.setDefaultTextSize(Utils.sp2px(context, 13f))
        LineStyle.setDefaultLineColor(ContextCompat.getColor(context, R.color.cell_line_color))
        LineStyle.setDefaultLineSize(context, 1f)
    }
}
