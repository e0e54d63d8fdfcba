/*
 * Shows a splash screen with the app version, picks working API hosts in the background, and moves
 * on to the main screen after a fixed three-second wait. onCreate starts the host probing and the
 * timer together, so navigation does not wait for probing to finish. Each probe writes a standby
 * flag to ConfigStore, then registers a base URL from HttpConstants with RetrofitUrlManager. Both
 * coroutines run in lifecycleScope, so they are cancelled when the activity is destroyed.
 */
package com.valmenix.apy.ui.module.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.common.base.bind.AbstractBaseBindActivity
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.util.Utils
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.databinding.ActivitySplashBinding
import config.ConfigStore
import config.DomainChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import network.http.HttpConstants

class SplashActivity : AbstractBaseBindActivity() {
    override val binding: ActivitySplashBinding by LifecycleViewBindingProperty {
        ActivitySplashBinding.inflate(viewBindingLayoutInflater())
    }

    override fun initView() {
        super.initView()
        // The version name comes from Utils and is shown in versionText.
        binding.versionText.text = Utils.getVersionName(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.common_blue).statusBarDarkFont(false).init()

        // The host check and the timer start together, so MainActivity may open before probing
        // finishes.
        checkAndSetDomain()
        delayAndFinish()
    }

    private fun checkAndSetDomain() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                checkAndSetImpl()
            }
        }
    }

    // Probes the primary host, then the standby one, and registers the resulting base URLs.
    private suspend fun checkAndSetImpl() {
        // withContext returns only after both async children finish, so the two host pairs are
        // probed at the same time.
        withContext(Dispatchers.IO) {
            async(Dispatchers.IO) {
                // When neither host answers, no flag is written and any earlier ConfigStore value
                // stays.
                if (DomainChecker.isAvailable("https://primary.example/")) {
                    ConfigStore.put("enable_standby_domain", false)
                    Log.e("TAG", "tree check run 1:https://primary.example/")
                } else if (DomainChecker.isAvailable("https://standby.example/")) {
                    ConfigStore.put("enable_standby_domain", true)
                    Log.e("TAG", "tree check run 2:https://standby.example/")
                }
                // The "apy" domain is registered whether or not either probe succeeded.
                RetrofitUrlManager.getInstance().putDomain("apy", HttpConstants.getAppDomain())
            }
            async(Dispatchers.IO) {
                if (DomainChecker.isAvailable("https://swap-primary.example/")) {
                    ConfigStore.put("enable_standby_swap_domain", false)
                    Log.e("TAG", "tree check run 2:https://swap-primary.example/")
                } else if (DomainChecker.isAvailable("https://swap-standby.example/")) {
                    ConfigStore.put("enable_standby_swap_domain", true)
                    Log.e("TAG", "tree check run 2:https://swap-standby.example/")
                }
                // The "swap" pair is handled the same way: one flag and one registration,
                // independent of the "apy" pair.
                RetrofitUrlManager.getInstance().putDomain("swap", HttpConstants.getSWAPDomain())
            }
        }
    }

    private fun delayAndFinish() {
        lifecycleScope.launchWhenCreated {
            // The flow emits a single value after 3000 ms, so collect runs once.
            flow {
                delay(3000)
                emit(true)
            }.flowOn(Dispatchers.IO)
                .collect {
                    // finish only schedules destruction, so the following startActivity can still
                    // use this activity as its context.
                    finish()
                    navigateToMain()
                }
        }
    }

    private fun navigateToMain() {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
    }
}
