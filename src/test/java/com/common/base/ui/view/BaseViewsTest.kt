/*
 * Robolectric tests for the base library's custom views: grid spacing decorations, rounded
 * background views, image and typeface spans, the bottom navigation bar with SVG and big-icon
 * tabs, an SVG helper and a scroll view that caps its height. show() attaches a view to the
 * activity at a fixed size and forces measure and layout, so tests can read sizes and positions
 * without waiting for a frame. offsets() builds on show() to collect each decoration's insets for
 * six items in three columns. The assertions then compare pixel colours, Rect insets, drawable
 * state and visibility after the view code has run.
 */
package com.common.base.ui.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PictureDrawable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.common.base.ui.view.decoration.CustomStaggerGridSpaceItemDecoration
import com.common.base.ui.view.decoration.ThreeItemStaggerGridSpaceItemDecoration
import com.common.base.ui.view.decoration.WordGridSpaceItemDecoration
import com.common.base.ui.view.navigation.CustomBottomNavigationView
import com.common.base.ui.view.navigation.MidBigNavigationItem
import com.common.baselibrary.R
import com.common.svg.SvgUtils
import com.common.update.MyHeightScrollView
import com.common.util.ViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import com.valmenix.apy.ServerTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode renders into real bitmaps, which the pixel checks on spans and SVG pictures
 * depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseViewsTest : ServerTest() {
    /**
     * Gives each test a fresh activity, because JUnit creates a new instance of the class for
     * every test.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The activity content is replaced each time, and EXACTLY specs pin the view to width x
     * height, so children are placed right away.
     */
    private fun show(view: View, width: Int = 300, height: Int = 600): View {
        activity.setContentView(view, ViewGroup.LayoutParams(width, height))
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return view
    }

    /** Insets of items 0..5 in a three-column staggered grid with the decoration. */
    private fun offsets(decoration: RecyclerView.ItemDecoration): List<Rect> {
        val list = RecyclerView(activity)
        // With three spans laid out vertically, items 0 to 2 form the first row and items 3 to 5
        // the second.
        list.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        list.addItemDecoration(decoration)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    // Each item is MATCH_PARENT wide (-1) and 50 px tall, so two rows take 100 px
                    // and all six items fit in the 600 px list.
                    layoutParams = StaggeredGridLayoutManager.LayoutParams(-1, 50)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 6
        }
        show(list)
        // calculateItemDecorationsForChild fills the Rect with the insets the decorations add; the
        // view holder is non-null because every position was laid out.
        return (0 until 6).map { Rect().apply { list.layoutManager!!.calculateItemDecorationsForChild(list.findViewHolderForLayoutPosition(it)!!.itemView, this) } }
    }

    @Test
    fun decorationsSpaceTheGridColumns() {
        // With a 10 px space, the middle column gets 10 on both sides and second-row items get 10
        // on top; for example item 4 (row 2, middle) gets Rect(10, 10, 10, 0).
        val three = offsets(ThreeItemStaggerGridSpaceItemDecoration(activity, 10))
        assertEquals(Rect(0, 0, 0, 0), three[0])
        assertEquals(Rect(10, 0, 10, 0), three[1])
        assertEquals(Rect(0, 10, 0, 0), three[3])
        assertEquals(Rect(10, 10, 10, 0), three[4])
        val word = offsets(WordGridSpaceItemDecoration(activity, 10))
        // Only the first column, items 0 and 3, gets no left inset; every other column gets 10.
        assertEquals(listOf(0, 10, 10, 0, 10, 10), word.map { it.left })
        val stagger = offsets(CustomStaggerGridSpaceItemDecoration(10))
        // This decoration gives item 0 a bottom inset, item 2 a right inset, and items 1 and 3 a
        // left inset.
        assertEquals(Rect(0, 0, 0, 10), stagger[0])
        assertEquals(Rect(10, 0, 0, 0), stagger[1])
        assertEquals(Rect(0, 0, 10, 0), stagger[2])
        assertEquals(Rect(10, 0, 0, 0), stagger[3])
    }

    @Test
    fun roundViewsBuildTheirBackgroundFromAttributes() {
        // Color strings and "8dp" are parsed as if they came from layout XML; at Robolectric's
        // default density of 1, 8dp becomes the 8 px radius checked below.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.fillColor, "#ff0000").addAttribute(R.attr.pressColor, "#00ff00")
            .addAttribute(R.attr.radius, "8dp").build()
        val text = RoudTextView(activity, attrs)
        // current picks the drawable for the present state, so toggling isPressed changes which
        // GradientDrawable's fill is read.
        fun color(view: View) = ((view.background.current as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.RED, color(text))
        assertEquals(8f, (text.background.current as GradientDrawable).cornerRadius)
        text.isPressed = true
        assertEquals(Color.GREEN, color(text))
        // Changed while pressed, then released: blue shows in the normal state, so changeBgColor
        // sets the normal fill rather than the pressed one.
        text.changeBgColor(Color.BLUE)
        text.isPressed = false
        assertEquals(Color.BLUE, color(text))
        val linear = RoundLinearView(activity, attrs)
        assertEquals(Color.RED, color(linear))
        // The two-argument overload sets the normal and the pressed colour, and the pressed one
        // shows once the view is pressed.
        linear.setBackgroundColor(Color.BLACK, Color.WHITE)
        linear.isPressed = true
        assertEquals(Color.WHITE, color(linear))
    }

    @Test
    fun spansMeasureAndDrawTheirContent() {
        val icon = ColorDrawable(Color.RED).apply { setBounds(0, 0, 20, 20) }
        val span = CenterAlignImageSpan(icon)
        val fm = Paint.FontMetricsInt()
        // The size is the icon's 20 px width, and the font metrics are rewritten so the line is
        // exactly the icon's 20 px tall.
        assertEquals(20, span.getSize(Paint(), "&", 0, 1, fm))
        assertEquals(20, fm.descent - fm.ascent)
        // The icon is centred in a 60 px line box that starts at x 10.
        val bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        // With x = 10, top 0, baseline 40 and bottom 60, centring the 20 px icon puts it at x 10
        // to 30 and y 20 to 40, so (20, 30) is red while (20, 15) and (5, 30) stay transparent.
        span.draw(Canvas(bitmap), "&", 0, 1, 10f, 0, 40, 60, Paint())
        assertEquals(Color.RED, bitmap.getPixel(20, 30))
        assertEquals(0, bitmap.getPixel(20, 15))
        assertEquals(0, bitmap.getPixel(5, 30))

        // Only characters 0 to 3 of "abcd" are covered, so exactly one CustomTypefaceSpan ends at
        // 3.
        val text = ViewHelper.getSpanTypeFace(activity, 0, 3, "abcd", Typeface.MONOSPACE) as Spanned
        val typeface = text.getSpans(0, 4, CustomTypefaceSpan::class.java).single()
        assertEquals(3, text.getSpanEnd(typeface))
        val paint = TextPaint()
        // updateDrawState must put the same Typeface instance on the paint, which assertSame
        // checks by identity.
        typeface.updateDrawState(paint)
        assertSame(Typeface.MONOSPACE, paint.typeface)

        // The color resource id is resolved to an ARGB value inside a ForegroundColorSpan that
        // covers the whole word.
        val colored = ViewHelper.setTextColorSpan(activity, "gain", R.color.white, Spanned.SPAN_INCLUSIVE_INCLUSIVE) as Spanned
        assertEquals(Color.WHITE, colored.getSpans(0, 4, ForegroundColorSpan::class.java).single().foregroundColor)
        val loading = ViewHelper.getLoading(activity, "Loading")
        loading.show()
        // The message passed to getLoading appears in tv_message once the dialog is shown.
        assertEquals("Loading", loading.findViewById<TextView>(R.id.tv_message)!!.text.toString())
    }

    @Test
    fun bigIconAndSvgTabsShowTheirIcons() {
        // An SVG raw resource served under a free id: a black disc in the middle of a 24x24 box.
        val svgId = 0x7f7f0001
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="24" height="24"><circle cx="12" cy="12" r="6" fill="red"/></svg>"""
        val base = activity.resources
        // openRawResource answers svgId with the SVG text and passes every other id on to the real
        // resources.
        val res = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun openRawResource(id: Int) = if (id == svgId) svg.byteInputStream() else super.openRawResource(id)
        }
        // The wrapper hands the custom Resources to the navigation bar, so addSvgTab reads the SVG
        // text through it.
        val context = object : ContextThemeWrapper(activity, activity.theme) {
            override fun getResources() = res
        }
        val bar = CustomBottomNavigationView(context, null)
        bar.addSvgTab("svg", svgId, svgId)
        bar.addBigIconTab("big", com.valmenix.apy.R.mipmap.tab_apy_focus, com.valmenix.apy.R.mipmap.tab_apy_normal)
        show(FrameLayout(activity).apply { addView(bar, FrameLayout.LayoutParams(-1, 100)) })

        // The tab icon is a PictureDrawable whose intrinsic width is the SVG's declared width of
        // 24.
        val icon = bar.getItem(0).findViewById<android.widget.ImageView>(R.id.icon).drawable as PictureDrawable
        assertEquals(24, icon.intrinsicWidth)
        val pixels = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)
        // Replaying the picture into a 24x24 bitmap puts (12, 12) inside the radius-6 circle and
        // (2, 2) outside it.
        icon.picture.draw(Canvas(pixels))
        // The shape is drawn in the given colour (black) on the given background (white).
        assertEquals(Color.BLACK, pixels.getPixel(12, 12))
        assertEquals(Color.WHITE, pixels.getPixel(2, 2))

        val big = bar.getItem(1) as MidBigNavigationItem
        // A click on the big item selects its index, 1.
        big.performClick()
        assertEquals(1, bar.currentSelect)
        // setCount(3) has to make the badge visible and show the number as text.
        big.setCount(3)
        val count = big.findViewById<TextView>(R.id.tv_count)
        assertTrue(count.visibility == View.VISIBLE && count.text.toString() == "3")
    }

    @Test
    fun shiftingTabsShowTheCheckedLabel() {
        val bar = CustomBottomNavigationView(activity, null)
        repeat(2) {
            bar.addIconTab("tab$it", com.valmenix.apy.R.mipmap.tab_apy_focus, com.valmenix.apy.R.mipmap.tab_apy_normal)
            // Shifting mode is turned on for each tab right after it is added, before the bar is
            // laid out.
            bar.getItem(it).setShiftingMode(true)
        }
        show(bar, 300, 100)
        // In shifting mode only the checked tab, the first by default, shows its label; the other
        // is INVISIBLE, so it still takes up layout space.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), (0..1).map { bar.getItem(it).findViewById<View>(R.id.tv_lable).visibility })
    }

    @Test
    fun svgResourceZeroClearsTheImage() {
        val image = android.widget.ImageView(activity)
        image.setImageDrawable(ColorDrawable(Color.RED))
        // A resource id of 0 removes the existing drawable instead of loading anything, both in
        // the overload with colours and in the one without.
        SvgUtils.setImageSvgDrawable(activity, image, 0, Color.BLACK, Color.WHITE, 24, 24)
        assertNull(image.drawable)
        image.setImageDrawable(ColorDrawable(Color.RED))
        SvgUtils.setImageSvgDrawable(activity, image, 0, 24, 24)
        assertNull(image.drawable)
    }

    @Test
    fun heightScrollViewCapsItsHeight() {
        val scroll = MyHeightScrollView(activity)
        scroll.addView(View(activity).apply { minimumHeight = 1000 })
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // The child asks for 1000 px with no height limit, yet the measured height is 150 dp as
        // converted by the view's own dip2px.
        assertEquals(scroll.dip2px(activity, 150f), scroll.measuredHeight)
    }
}
