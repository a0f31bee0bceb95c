/*
 * Inflates the subclass's layout, calls initData each time a view is created, and calls lazyLoad
 * only once per instance. That call happens the first time the fragment is both resumed and not
 * hidden.
 */
package com.seltatix.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Base tab: inflates its layout and calls lazyLoad the first time it is shown. */
abstract class BaseFragment : Fragment() {
    /**
     * Never reset, so a recreated view does not trigger lazyLoad again.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int

    open fun initData() {}

    open fun lazyLoad() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Covers a fragment that is already visible when it resumes.
        if (!isHidden) loadOnce()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers a fragment shown later by a show transaction while it is resumed.
        if (!hidden && isResumed) loadOnce()
    }

    private fun loadOnce() {
        if (loaded) return
        loaded = true
        lazyLoad()
    }
}
