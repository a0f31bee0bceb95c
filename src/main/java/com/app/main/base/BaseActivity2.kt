/*
 * Gives screens a fixed start-up sequence, a blocking loading dialog and the hook that completes
 * permission requests. Subclasses override only the steps they need, and each default step does
 * nothing.
 */
package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.location.tracking.PermissionChecker

/**
 * Base screen: sets the layout, then runs the set-up steps in order; resetState and resetPage run
 * when the screen comes back.
 */
open class BaseActivity2 : AppCompatActivity() {
    private var loadingDialog: AlertDialog? = null

    /**
     * A subclass must override this or getLayoutResId with a real layout, because the default id
     * is 0.
     */
    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initJkView(savedInstanceState: Bundle?) {}

    open fun initAdapter() {}

    open fun setupImageList() {}

    open fun initData() {}

    open fun startCountdown() {}

    open fun resetState() {}

    open fun resetPage() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initJkView(savedInstanceState)
        initAdapter()
        setupImageList()
        initData()
        startCountdown()
    }

    override fun onRestart() {
        super.onRestart()
        resetState()
        resetPage()
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. One dialog is
     * made lazily and reused, and since it cannot be cancelled it stays up until hideLoading.
     */
    fun showLoading(resId: Int) {
        runOnUiThread {
            if (loadingDialog == null) {
                loadingDialog = AlertDialog.Builder(this).setCancelable(false).create()
            }
            loadingDialog!!.setMessage(getString(resId))
            loadingDialog!!.show()
        }
    }

    fun hideLoading() {
        runOnUiThread { loadingDialog?.dismiss() }
    }

    /**
     * Forwarding here lets a block queued through PermissionChecker.request run once the user
     * grants the permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionChecker.onRequestPermissionsResult(requestCode, grantResults)
    }
}
