/*
 * Robolectric tests for the base screen classes: a binding-backed dialog fragment, a
 * permission-requesting fragment and activity, the two activity-result contracts, a lifecycle
 * binding property read from a worker thread, and the plain and diffing list adapters. Every test
 * drives one plain AppCompatActivity, hosting fragments through its support fragment manager and
 * simulating system answers through Robolectric shadows. The small subclasses declared here only
 * fill in the abstract hooks (binding, initView, authorPermissions, convert) and record what the
 * base classes hand them. The assertions read those recorded fields. For the permission tests, the
 * outcome depends on whether a permission is granted on the shadow application before the request
 * or during it.
 */
package com.common.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.RequestMultiplePermissions
import app.contract.StartActivityForResult
import com.common.adapter.BaseSimpleAdapter
import com.common.adapter.BaseSimpleDiffAdapter
import com.common.base.ui.PermissionsActivity
import com.common.base.ui.helper.DifferAdapter
import com.common.ui.helper.IDiffElement
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.common.base.bind.AbstractBaseBindDialogFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.baselibrary.databinding.DialogGifInfoBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import com.valmenix.apy.ServerTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest : ServerTest() {
    /**
     * Built and set up (created, started, resumed) when the test class is instantiated; JUnit
     * makes a new instance for every test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    class InfoDialog : AbstractBaseBindDialogFragment() {
        // Uses the same lazily created, lifecycle-bound property type that
        // bindingReadOffTheMainThreadDoesNotWaitForIt exercises directly; the factory inflates
        // from the fragment's own layoutInflater.
        override val binding: DialogGifInfoBinding by LifecycleViewBindingProperty { DialogGifInfoBinding.inflate(layoutInflater) }
        override fun initView() { binding.tvDesc.text = "shown" }
    }

    /**
     * Keeps the list that the base class passes to authorPermissions, so a test can check exactly
     * which permissions were reported as granted; it stays null until that callback runs.
     */
    class CameraFragment : AbstractPermissionsFragment() {
        override val binding by lazy { DialogGifInfoBinding.inflate(layoutInflater) }
        var granted: List<String>? = null
        override fun authorPermissions(list: List<String>) { granted = list }
    }

    /**
     * ask() requests a single permission through checkPermission, and authorPermissions stores
     * what the base activity reports back.
     */
    class CameraActivity : PermissionsActivity() {
        var granted: List<String>? = null
        fun ask() = checkPermission(Manifest.permission.RECORD_AUDIO)
        override fun authorPermissions(permissionS: List<String>) { granted = permissionS }
    }

    /**
     * shown() casts every row view to TextView, so the text written to tvDesc in convert is what
     * the list test reads back.
     */
    class TextAdapter : BaseSimpleAdapter<String, DialogGifInfoBinding>() {
        override fun viewBinding(parent: ViewGroup, viewType: Int) =
            DialogGifInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        override fun convert(holder: BaseBinderViewHolder<DialogGifInfoBinding>, item: String) {
            holder.binding.tvDesc.text = item
        }
    }

    @Test
    fun bindDialogShowsItsBindingFullSize() {
        val dialog = InfoDialog()
        // showNow commits synchronously, so the dialog exists and initView has run before the
        // assertions below.
        dialog.showNow(activity.supportFragmentManager, "info")
        assertTrue(dialog.isInit())
        assertEquals("shown", dialog.dialog!!.findViewById<TextView>(com.common.baselibrary.R.id.tv_desc).text.toString())
        // The window width must be MATCH_PARENT, so the dialog stretches across the whole screen
        // instead of wrapping its content.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.dialog!!.window!!.attributes.width)
        dialog.dismissNow()
        // After dismissNow the fragment must report that it is no longer initialised, so isInit
        // follows the shown state and is not a one-time flag.
        assertFalse(dialog.isInit())
    }

    @Test
    fun permissionsFragmentReportsGrantedPermissions() {
        val fragment = CameraFragment()
        // commitNow attaches the view-less fragment at once, so it can request permissions in the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(fragment, "camera").commitNow()
        // Robolectric starts with nothing granted, so the check is false until the shadow
        // application grants CAMERA.
        assertFalse(fragment.isExitPermissions(Manifest.permission.CAMERA))
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(fragment.isExitPermissions(Manifest.permission.CAMERA))
        // No onRequestPermissionsResult is simulated here, so the fragment has to report an
        // already granted permission straight away.
        fragment.requestPermissions(Manifest.permission.CAMERA)
        assertEquals(listOf(Manifest.permission.CAMERA), fragment.granted)
    }

    /** Denied for good, so the settings page opens; the permission is granted there and the page closed. */
    private fun grantInSettings(host: AppCompatActivity, permission: String, ask: () -> Unit) {
        ask()
        val request = shadowOf(host).lastRequestedPermission
        // Answering the recorded request with a single PERMISSION_DENIED is what leads the host to
        // open the settings page for a result, which the next line collects.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The started intent carries the request code that receiveResult needs to route the answer
        // back to the same requester.
        val settings = shadowOf(host).nextStartedActivityForResult
        // The grant is made before the result arrives, so the check done on return sees it even
        // though the result code is RESULT_CANCELED.
        shadowOf(host.application).grantPermissions(permission)
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun grantsMadeInTheSettingsPageAreReported() {
        val fragment = CameraFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "camera").commitNow()
        // The same helper is run once with a fragment as the requester and then with an activity,
        // because each base class handles the settings round trip on its own.
        grantInSettings(activity, Manifest.permission.CAMERA) { fragment.requestPermissions(Manifest.permission.CAMERA) }
        assertEquals(listOf(Manifest.permission.CAMERA), fragment.granted)
        val screen = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        grantInSettings(screen, Manifest.permission.RECORD_AUDIO) { screen.ask() }
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), screen.granted)
    }

    @Test
    fun bindingReadOffTheMainThreadDoesNotWaitForIt() {
        val dialog = InfoDialog()
        dialog.showNow(activity.supportFragmentManager, "info")
        // The binding is inflated on the main thread beforehand, so the factory just returns it
        // and the worker thread never has to inflate views.
        val made = DialogGifInfoBinding.inflate(dialog.layoutInflater)
        // This is a standalone property that no class delegates to; getValue is called by hand
        // with the shown dialog as the owner.
        val property = LifecycleViewBindingProperty<InfoDialog, DialogGifInfoBinding> { made }
        var read: DialogGifInfoBinding? = null
        // The main thread does not run its looper meanwhile, as when it waits for the same binding.
        Thread { read = property.getValue(dialog, this::activity) }.apply { start(); join(30_000) }
        // If the worker blocked, join gives up after 30 s with read still null, and assertSame
        // fails instead of the test hanging.
        assertSame(made, read)
    }

    @Test
    fun contractsAnswerWithTheResult() {
        val answers = mutableListOf<Map<String, Boolean>>()
        // Registering through the registry under an explicit key does not need a lifecycle owner,
        // so it works on an activity that is already resumed.
        val permissions = activity.activityResultRegistry.register("p", RequestMultiplePermissions()) { answers += it }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        permissions.launch(arrayOf(Manifest.permission.CAMERA))
        // CAMERA is already granted, so idling the main looper lets its answer arrive before the
        // second launch and keeps the two answers in order.
        shadowOf(Looper.getMainLooper()).idle()
        permissions.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
        val request = shadowOf(activity).lastRequestedPermission
        // RECORD_AUDIO was never granted and the test denies the recorded request, so the contract
        // has to map it to false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(mapOf(Manifest.permission.CAMERA to true), mapOf(Manifest.permission.RECORD_AUDIO to false)), answers)

        var result: ActivityResult? = null
        // Robolectric only records the started intent for the custom "pick" action and does not
        // resolve it to any activity.
        activity.activityResultRegistry.register("s", StartActivityForResult()) { result = it }.launch(Intent("pick"))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The extra "id" = 7 must come back unchanged inside the ActivityResult's data intent.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("id", 7))
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        assertEquals(7, result!!.data!!.getIntExtra("id", 0))
    }

    /**
     * Items are matched by id and compared by a hash of their text, so Row(2, "b") in two lists
     * counts as the same item with the same content.
     */
    data class Row(val id: Long, val text: String) : IDiffElement {
        override fun itemOneCode() = id
        override fun contentOneCode() = IDiffElement.hashCode(text)
    }

    class RowAdapter : BaseSimpleDiffAdapter<Row, DialogGifInfoBinding>() {
        override fun viewBinding(parent: ViewGroup, viewType: Int) =
            DialogGifInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        override fun convert(holder: DifferAdapter.BaseBinderViewHolder<DialogGifInfoBinding>, item: Row) {
            holder.binding.tvDesc.text = item.text
        }
    }

    /**
     * Measuring exactly 300x600 and laying out makes the layout manager create the rows at once;
     * only rows that fit into 600 px become children, and they are read top to bottom.
     */
    private fun shown(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 600)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun adaptersBindItemsThroughTheirBinding() {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // Without an item animator, removed rows are not kept as animating children, which would
        // add extra entries to childCount.
        list.itemAnimator = null
        activity.setContentView(list, ViewGroup.LayoutParams(300, 600))
        val simple = TextAdapter()
        list.adapter = simple
        simple.setList(listOf("first", "second"))
        assertEquals(listOf("first", "second"), shown(list))

        val diff = RowAdapter()
        list.adapter = diff
        // submitData suspends, so it runs in the activity's lifecycleScope; idling the main looper
        // then lets the first list settle.
        activity.lifecycleScope.launch { diff.submitData(mutableListOf(Row(1, "a"), Row(2, "b"))) }
        shadowOf(Looper.getMainLooper()).idle()
        var done = false
        // The second call passes false as an extra argument; done is set only after submitData
        // returns.
        activity.lifecycleScope.launch { diff.submitData(mutableListOf(Row(2, "b"), Row(3, "c")), false); done = true }
        val end = System.currentTimeMillis() + 5000
        // The diff may finish on another thread, so the loop keeps idling the main looper every 10
        // ms for up to 5 s until the coroutine ends.
        while (!done && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // From [a, b] to [b, c]: row 1 is removed, row 2 is kept by its id with unchanged text,
        // and row 3 is inserted, so the list shows b then c.
        assertEquals(listOf("b", "c"), shown(list))
    }
}
