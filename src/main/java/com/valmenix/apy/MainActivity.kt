/*
 * Hosts three bottom-navigation tabs in one container. Each tab's fragment is created on first
 * selection and stored under its tag. Later switches only hide and show fragments, so each tab
 * keeps its state. Tabs 0 and 2 are NavHostFragments with their own graphs; tab 1 is a plain news
 * list. currentFragment, set by switchTab, drives both reselection and the back key. Back first
 * goes up inside the current graph; only at a graph's start does it need a second press within
 * three seconds to leave. An update check starts in onCreate and is released in onDestroy.
 */
package com.valmenix.apy

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import network.http.HttpConstants
import com.common.base.bind.AbstractBaseBindActivity
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.base.ui.view.navigation.INavigationItemClick
import com.common.ext.showToast
import com.common.update.UpdateHelper
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.apy.databinding.ActivityMainBinding
import app.news.NewsListFragment

class MainActivity : AbstractBaseBindActivity() {


    // Fragment标签常量
    private val tabNames = arrayOf("index", "news", "price")

    /**
     * Starts at 0, so the first back press is always more than 3000 ms later and shows the exit
     * hint.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Null until the first switchTab; while null, back handling treats the stack as empty.
     */
    private var currentFragment: Fragment? = null


    private val updateHelper: UpdateHelper by lazy {
        UpdateHelper(this, getUpdateJsonPath())
    }

    /**
     * Plain concatenation, so the host URL must already end with a slash.
     */
    private fun getUpdateJsonPath(): String {
        return "${HttpConstants.getHostUrl()}apy.json"
    }

    /**
     * 检查是否可以处理返回键（即导航堆栈是否已到首页）
     * @return true 表示已经到首页，可以双击退出；false 表示可以继续返回
     */
    private fun isBackStackEmpty(): Boolean {
        // Not a pure check: navigateUp really pops the graph when it can, so one call both
        // navigates and reports. The news tab is not a NavHostFragment and always counts as empty.
        val fragment = currentFragment
        if (fragment is NavHostFragment) {
            val navController = fragment.findNavController()
            return !navController.navigateUp()
        }
        return true
    }

    /**
     * 切换Tab
     */
    private fun switchTab(position: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 遍历所有已存在的Tab Fragment
        for (tabName in tabNames) {
            // All existing tabs are hidden in the same transaction that shows the chosen one, so
            // only one is visible after commit.
            val fragment = fragmentManager.findFragmentByTag(tabName)
            fragment?.let { transaction.hide(it) }
        }

        // 找到或创建当前选中的Fragment
        for (i in tabNames.indices) {
            val tabName = tabNames[i]

            // A position outside 0..2 matches no index: every tab stays hidden and currentFragment
            // keeps its old value.
            if (i == position) {
                var fragment = fragmentManager.findFragmentByTag(tabName)

                // The fragment is added under its tag, so the next selection finds and reuses it
                // instead of creating another.
                if (fragment == null) {
                    fragment = createTabFragment(position)
                    transaction.add(R.id.fragment_content, fragment, tabName)
                } else {
                    transaction.show(fragment)
                }

                currentFragment = fragment
            }
        }

        transaction.commit()

        // 根据不同的Tab设置不同的状态栏颜色
        updateStatusBar(position)

    }

    /**
     * 导航回Tab的初始状态
     */
    private fun navigateToTab(position: Int, fragment: NavHostFragment) {
        val navController = fragment.findNavController()
        // Position 0 returns to the miner graph's start and any other position to the price
        // graph's start; inclusive false keeps that destination on the stack. Reselecting tab 1
        // never gets here, because selectSame calls this only for NavHostFragments.
        val homeDestination =
            if (position == 0) R.id.MinerTabFragment else R.id.SwipePriceSelectFragment
        navController.popBackStack(homeDestination, false)
    }

    /**
     * 根据Tab位置更新状态栏颜色
     */
    private fun updateStatusBar(position: Int) {
        // Only the news tab gets blue; tabs 0 and 2 use black.
        if (position == 1) {
            setStatusBarColor(R.color.news_blue)
        } else {
            setStatusBarColor(R.color.common_black)
        }
    }

    /**
     * 设置状态栏颜色
     */
    private fun setStatusBarColor(colorRes: Int) {
        // A dark font of false means light status bar icons on both colours.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(colorRes)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * 创建Tab对应的Fragment
     */
    private fun createTabFragment(position: Int): Fragment {
        // The tab order here must match tabNames and the addIconTab calls in onCreate, because
        // switchTab pairs index i with tabNames[i].
        return when (position) {
            0 -> NavHostFragment.create(R.navigation.nav_graph_miner)
            1 -> NewsListFragment.create()
            2 -> NavHostFragment.create(R.navigation.nav_graph_swipe_price)
            else -> NavHostFragment.create(R.navigation.nav_graph_swipe_price)
        }
    }

    override fun initListener() {
        super.initListener()
        binding.bottomNavigation.setOnNavigationClick(object : INavigationItemClick {
            override fun onSelect(position: Int) {
                switchTab(position)
            }

            override fun selectSame(position: Int) {
                if (currentFragment is NavHostFragment) {
                    navigateToTab(position, currentFragment as NavHostFragment)
                }
            }

            // Returning false lets every selection go through.
            override fun interceptSelect(position: Int): Boolean {
                return false
            }


        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tabs are added in index order 0, 1, 2, matching tabNames and createTabFragment.
        binding.bottomNavigation.addIconTab(
            getString(R.string.tab_mining),
            R.mipmap.tab_apy_focus,
            R.mipmap.tab_apy_normal
        )
        binding.bottomNavigation.addIconTab(
            getString(R.string.tab_news),
            R.mipmap.tab_news_focus,
            R.mipmap.tab_news_normal
        )

        binding.bottomNavigation.addIconTab(
            getString(R.string.tab_price),
            R.mipmap.tab_swap_focus,
            R.mipmap.tab_swap_normal
        )

        updateHelper.checkApp(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper created by the lazy delegate in onCreate.
        updateHelper.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 首先检查导航堆栈状态，判断点击是否应该被阻断 (only for the back key: other keys, such as
        // volume, neither go up nor are consumed)
        val isBackStackEmpty = keyCode != KeyEvent.KEYCODE_BACK || isBackStackEmpty()

        // 如果Fragment堆栈不为空，直接阻断点击
        if (!isBackStackEmpty) {
            return true  // 返回true表示已处理，阻断事件传递
        }

        // 仅在Fragment堆栈为空时拦截返回按钮
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()

            // 如果距离上次返回时间超过3000毫秒（3秒）
            if (currentTime - lastBackPressTime > 3000) {
                showToast(R.string.msg_hint_exit_app)
                lastBackPressTime = currentTime
                return true  // 返回true表示已处理，阻断事件传递
            }

            // 如果3秒内第二次点击，执行默认返回行为（退出应用）
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Used in onCreate and initListener; ActivityMainBinding is inflated through
     * LifecycleViewBindingProperty with the base class's viewBindingLayoutInflater.
     */
    override val binding: ActivityMainBinding by LifecycleViewBindingProperty {
        ActivityMainBinding.inflate(viewBindingLayoutInflater())
    }

}
