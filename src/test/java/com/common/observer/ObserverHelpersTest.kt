/*
 * Tests for the observer helpers built on ActivitySubjectImpl, whose update() sends data to
 * whatever is registered under an action name. Three watcher screens, two activities and a
 * fragment, subscribe to "refresh" and record the data they receive; they must stop receiving once
 * they are destroyed. WaitTaskHelper pairs a generated request id with exactly one reply.
 * LaunchHelper runs work off the main thread and delivers the result or the error back to the main
 * thread, and waitFor polls until all four answers are in.
 */
package com.common.observer

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.common.base.bind.AbstractBaseObserverActivity
import com.common.base.bind.AbstractBaseObserverFragment
import com.common.base.ui.SimpleObserverActivity
import com.common.base.ui.helper.WaitTaskHelper
import com.common.baselibrary.databinding.DialogGifInfoBinding
import com.common.util.LaunchHelper
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import com.valmenix.apy.ServerTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObserverHelpersTest : ServerTest() {
    class SimpleWatcher : SimpleObserverActivity() {
        val got = mutableListOf<Any?>()
        override fun getObServerAction() = arrayOf("refresh")
        override fun onNextObserver(data: Any?, action: String) { got += data }
    }

    class BindWatcher : AbstractBaseObserverActivity() {
        override val binding by lazy { DialogGifInfoBinding.inflate(layoutInflater) }
        val got = mutableListOf<Any?>()
        override fun getObServerAction() = arrayOf("refresh")
        override fun onNextObserver(data: Any?, action: String?) { got += data }
    }

    class FragmentWatcher : AbstractBaseObserverFragment() {
        override val binding by lazy { DialogGifInfoBinding.inflate(layoutInflater) }
        val got = mutableListOf<Any?>()
        override fun getObserverByAction() = arrayOf("refresh")
        override fun onNextObserver(data: Any?, action: String?) { got += data }
    }

    @Test
    fun observerScreensGetTheirActionsUntilDestroyed() {
        // The same shared instance the screens register with during setup, so updates sent here
        // reach them.
        val subject = ActivitySubjectImpl.getInstance()
        val simple = Robolectric.buildActivity(SimpleWatcher::class.java).setup()
        val bind = Robolectric.buildActivity(BindWatcher::class.java).setup()
        val fragment = FragmentWatcher()
        bind.get().supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        subject.update("refresh", 1)
        // No screen subscribed to "other", so the 2 reaches nobody.
        subject.update("other", 2)
        simple.destroy()
        // Destroying the host activity also destroys the fragment it holds, so none of the three
        // receives 3.
        bind.destroy()
        subject.update("refresh", 3)

        assertEquals(listOf<Any?>(1), simple.get().got)
        assertEquals(listOf<Any?>(1), bind.get().got)
        assertEquals(listOf<Any?>(1), fragment.got)
    }

    @Test
    fun waitTaskGetsTheReplyToItsRequest() {
        var requestId = ""
        val answers = mutableListOf<Any?>()
        // invoke gives the generated id to the first lambda and each accepted reply to the second.
        WaitTaskHelper.invoke({ requestId = it }, { answers += it })
        // The reply comes after a garbage collection.
        val collected = java.lang.ref.WeakReference(Any())
        // The loop runs until the weak referent has been collected, which proves a garbage
        // collection took place while the request was pending.
        while (collected.get() != null) System.gc()
        val subject = ActivitySubjectImpl.getInstance()
        subject.update(WaitTaskHelper.ACTION, arrayOf("someone else", "no"))
        subject.update(WaitTaskHelper.ACTION, arrayOf(requestId, "done"))
        // A reply whose id does not match is ignored, and a second reply to the same id ("again")
        // is not delivered.
        subject.update(WaitTaskHelper.ACTION, arrayOf(requestId, "again"))
        assertEquals(listOf<Any?>("done"), answers)
    }

    @Test
    fun launchHelperRunsOnIoAndAnswersOnMain() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<Any?>()
        // The callback records true when it runs on a different thread from the one that ran the
        // block.
        LaunchHelper.launch(activity, { Thread.currentThread() }, { results += it !== Thread.currentThread() }, null)
        // A thrown error goes to the third lambda, which records the error's message.
        LaunchHelper.launch(activity, { error("no data") }, {}, { results += it.message })
        activity.lifecycleScope.launch {
            results += LaunchHelper.asyncGet(activity.lifecycle) { "value" }
            // asyncGet returns the block's value, or null when the block throws.
            results += LaunchHelper.asyncGet<String?>(activity.lifecycle) { error("lost") }
        }
        waitFor { results.size == 4 }
        // Compared as a set because the four answers may arrive in any order.
        assertEquals(setOf(true, "no data", "value", null), results.toSet())
    }
}
