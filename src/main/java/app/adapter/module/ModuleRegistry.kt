/*
 * Singleton that creates one DefaultAnimation at initialization and returns that same
 * AnimationConfig on every getDefaultModule call.
 */
package app.adapter.module

import app.state.AnimationConfig
import app.state.DefaultAnimation

/**
 * 动画模块注册表，持有默认动画模块实例。
 */
object ModuleRegistry {

    private var defaultModule: AnimationConfig = DefaultAnimation()

    /**
     * 获取默认动画模块实例。
     */
    @JvmStatic
    fun getDefaultModule(): AnimationConfig {
        return defaultModule
    }

}
