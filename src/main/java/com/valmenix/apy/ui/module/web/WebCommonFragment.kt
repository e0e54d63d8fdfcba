/*
 * Hosts a web page inside a navigation screen. The title and URL come from the fragment arguments,
 * the toolbar shows the title, and a child WebFragment loads the page in the content container.
 * The toolbar back button calls backImpl, which navigates up.
 */
package com.valmenix.apy.ui.module.web

import android.os.Bundle

import app.binding.WebCommonBinding

import com.common.base.bind.AbstractNavigationFragment
import com.common.base.bind.LifecycleViewBindingProperty
import com.common.base.ui.web.WebFragment
import com.valmenix.apy.R

import androidx.navigation.fragment.findNavController

class WebCommonFragment: AbstractNavigationFragment() {
    private val needBackKey = true
    /**
     * Always true, because it returns a constant field.
     */
    override val isNeedBackKey: Boolean
        get() {
            return needBackKey
        }

    override val binding: WebCommonBinding by LifecycleViewBindingProperty {
        WebCommonBinding.inflate(viewBindingLayoutInflater())
    }

    private var title: String? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // Missing keys give null. initView later turns a null title or URL into an empty
            // string for the child fragment.
            setTitle(args.getString("title"))
            setUrl(args.getString("url"))
        }
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    /**
     * Reads title and url, so setTitle and setUrl only affect the page if they are called before
     * this runs. replace swaps out any fragment already in fragment_content.
     */
    override fun initView() {
        super.initView()

        binding.toolbar.titleText.text = title
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_content,
                WebFragment.newInstance(title ?: "", url ?: "")
            )
            .commit()
    }

    override fun initListener() {
        super.initListener()
        binding.toolbar.backButton.setOnClickListener {
            backImpl()
        }
    }

    override fun backImpl() {
        findNavController().navigateUp()
    }

}
