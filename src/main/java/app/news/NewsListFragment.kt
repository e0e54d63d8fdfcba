/*
 * Shows the news list in a swipe-refreshable RecyclerView. Paging, refresh and error display are
 * handed to the base list fragment through the provide* overrides, and the data comes from
 * NewsViewModel. The view model's updateCount drives a tip banner: tapping it hides the banner,
 * asks the view model to merge news, and scrolls to the top once the merge callback runs. A
 * floating button scrolls back to the top and is shown or hidden when scrolling stops. The view
 * model's auto-refresh starts in onResume and stops in onStop.
 */
package app.news

import android.graphics.Color
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.NewsTabBinding
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.base.ui.helper.DifferAdapter
import com.common.base.ui.list.AbstractBaseListViewModel
import com.common.base.ui.list.AbstractViewModelListFragment
import com.common.base.ui.view.ErrorView
import com.valmenix.apy.R
import com.valmenix.apy.member.NewsInfo
import com.valmenix.apy.ui.view.CustomLoadMoreView
import com.valmenix.apy.ui.view.FullyLinearLayoutManager

class NewsListFragment : AbstractViewModelListFragment<NewsInfo>() {

    companion object {
        fun create() = NewsListFragment()
    }

    override val binding: NewsTabBinding by LifecycleViewBindingProperty { NewsTabBinding.inflate(viewBindingLayoutInflater()) }

    /**
     * This is lazy so the single instance returned by provideAdapter is the same one attached to
     * listView in initView.
     */
    private val adapter by lazy { NewsAdapter() }

    private val viewModel by viewModels<NewsViewModel>()

    /**
     * This is the backing field for the overridden isNeedItemDecoration. It defaults to false, and
     * the setter only stores the value.
     */
    private var needItemDecoration = false
    override var isNeedItemDecoration: Boolean
        get() = needItemDecoration
        set(need) {
            needItemDecoration = need
        }

    override fun initData() {
        super.initData()
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed,
        // even if the fragment lives on.
        viewModel.updateCount.observe(viewLifecycleOwner) {
            onCountChanged(it)
        }
    }

    private fun onCountChanged(count: Int) {
        // A count of 3 shows the banner with 3 filled into the string resource. Zero or a negative
        // count hides it with GONE, which frees its space.
        if (count > 0) {
            binding.tipText.text = getString(R.string.msg_update_count_news, count)
            binding.tipText.visibility = View.VISIBLE
        } else {
            binding.tipText.visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        binding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast throws ClassCastException if the list's layout manager is not a
                // LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // With no visible items this returns RecyclerView.NO_POSITION (-1), which is not
                // 0, so the button is shown.
                val visibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Toggle the back-to-top button depending on whether the first item is visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (visibleItemPosition == 0) {
                        binding.fab.hide()
                    } else {
                        binding.fab.show()
                    }
                }
            }
        })
        binding.tipText.setOnClickListener(this::onUpdateCountClick)
        binding.fab.setOnClickListener(this::onBackToTopClick)
    }

    private fun onUpdateCountClick(view: View) {
        // The banner is hidden right away, but the scroll to the top waits until mergeNewsData
        // calls back.
        binding.tipText.visibility = View.GONE
        viewModel.mergeNewsData {
            binding.listView.scrollToPosition(0)
        }
    }

    private fun onBackToTopClick(view: View) {
        // scrollToPosition jumps without a drag or fling, so the idle-state check in the scroll
        // listener may not run; the button is hidden directly here.
        binding.fab.hide()
        binding.listView.scrollToPosition(0)
    }

    override fun initView() {
        super.initView()
        binding.listView.layoutManager = FullyLinearLayoutManager(requireContext())
        binding.listView.adapter = adapter
        binding.errorView.setMsgColor(Color.WHITE)
        // NewsAdapter implements LoadMoreModule, which supplies the loadMoreModule whose footer
        // view is replaced here.
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
    }

    override fun provideListView(): RecyclerView = binding.listView

    override fun provideAdapter(): DifferAdapter<NewsInfo> = adapter

    override fun provideViewModel(): AbstractBaseListViewModel<NewsInfo> = viewModel

    override fun provideRefresh(): SwipeRefreshLayout = binding.swipeRefresh

    override fun provideErrorView(): ErrorView = binding.errorView

    override fun loadInFirst() {
        super.loadInFirst()
        // The first load calls getData with true after the base class has done its own first-load
        // work.
        viewModel.getData(true)
    }

    override fun onResume() {
        super.onResume()
        // Auto-refresh starts on every resume but stops only in onStop, so it keeps running while
        // the fragment is paused but still visible.
        viewModel.autoRefresh.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.autoRefresh.onStop()
    }
}
