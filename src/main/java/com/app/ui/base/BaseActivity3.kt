/*
 * Fixes the start-up order for screens that own a view model: content view, then view model, then
 * the open hooks.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/** Base screen with a view model: layout, view model, status bar, views, observers, data. */
abstract class BaseActivity3<VM : ViewModel> : AppCompatActivity() {
    /**
     * Assigned in onCreate right after the layout, so every hook can use it; reading it before
     * then throws.
     */
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM

    abstract fun getLayoutId(): Int

    open fun initImmersionBar() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun observeViewModel() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        viewModel = createViewModel()
        initImmersionBar()
        initView(savedInstanceState)
        observeViewModel()
        initData()
    }
}
