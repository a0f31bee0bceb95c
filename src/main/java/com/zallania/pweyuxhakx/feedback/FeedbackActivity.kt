/*
 * Collects a feedback or complaint text and an 11-digit phone number, lets the user pick a
 * feedback type, and sends them through FeedbackViewModel. Whatever result the view model posts to
 * submitResult is shown as a toast and closes the screen. initView reads the night-mode preference
 * and an intent extra that can switch the screen to complaint mode, then wires every listener. The
 * radio group keeps feedbackType in step with the selection. A reusable dialog offers contact
 * options and copies fixed text to the clipboard.
 */
package com.zallania.pweyuxhakx.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.dj.camera.qutu.R
import com.gyf.immersionbar.ImmersionBar
import com.app.ui.base.BaseActivity3
import com.model.viewmodel.FeedbackViewModel
import com.service.model.FeedbackRequest

import app.validation.util.ValidationUtils
import app.location.tracking.AppUtils
import app.widget.tracking.ToastUtils
import app.util.common.StringUtils
import app.location.tracking.StatusBarHelper
import app.location.tracking.DeviceUtils
import app.util.common.SpHelper as SpUtils

import kotlinx.android.synthetic.main.activity_feedback.*
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseActivity3<FeedbackViewModel>() {

    private var feedbackType = 1 // 反馈类型：rb_jy 为 1（默认），rb_ts 为 2，rb_gz 为 3，rb_qt 为 99
    private var nightMode = false
    private var dialog: Dialog? = null
    /**
     * Resolved through Koin's getViewModel with no qualifier and no parameters.
     */
    override fun createViewModel(): FeedbackViewModel {
        return getViewModel(FeedbackViewModel::class, null, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.white).init()
    }

    override fun observeViewModel() {
        // Observed with the activity as lifecycle owner, so results are delivered only while the
        // screen is active.
        viewModel.submitResult.observe(this) { handleSubmitResult(it) }
    }

    /**
     * Every posted value closes the screen, whether it is a success message or an error text, so
     * the user cannot retry on this instance.
     */
    private fun handleSubmitResult(result: String?) {
        ToastUtils.showToast(result)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rl_feedback_top = findViewById<ConstraintLayout>(R.id.rl_feedback_top)
        StatusBarHelper.adjustLayout(this, rl_feedback_top)
        StatusBarHelper.setLightMode(this, false)

        // Falls back to false when "isNight" was never stored.
        nightMode = SpUtils.getInstance().getBoolean("isNight", false)
        if (nightMode){
            rb_jy.textColor = resources.getColor(R.color.text_color)
        }else{
            rb_jy.textColor = resources.getColor(R.color.text_color)
        }

        // 检查是否有传递的数据
        if (intent != null) {
            // A missing extra yields 0, so the screen stays in plain feedback mode; only the value
            // 11 selects complaint mode.
            val jubaoType = intent.getIntExtra("jubao_type", 0)
            if (jubaoType == 11) {
                tv_title.text = "投诉举报"
                rb_ts.isChecked = true
                // The type listener is bound later in initView, so the checked type is set here.
                feedbackType = 2

                if (isNightMode()){
                    rb_ts.textColor = resources.getColor(R.color.text_color)
                }else{
                    rb_ts.textColor = resources.getColor(R.color.text_color)
                }
                rb_jy.textColor = resources.getColor(R.color.text_color)
                rb_gz.textColor = resources.getColor(R.color.text_color)
                rb_qt.textColor = resources.getColor(R.color.text_color)

            } else {
                tv_title.text = "意见反馈"
            }
        }

// 设置点击监听器
        iv_feedback_back.setOnClickListener { v: View? ->
            onBackClick(v)
        }
        // 输入达到 200 字时提示
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's current length rather than s. The toast fires on every change
                // while the length is at least 200, so each keystroke at the limit repeats it, and
                // so does deleting from 201 to 200.
                if (et_idea.text.length >= 200) {
                    ToastUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        // Registered after the intent handling above, so a programmatic check made there does not
        // reach onFeedbackTypeChanged.
        rg_feedback.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onFeedbackTypeChanged(
                group,
                checkedId
            )
        }
        tv_commit.setOnClickListener { v: View? -> onSubmitClick(v) }
        tv_lxkf.setOnClickListener { v: View? -> onServiceClick(v) }
    }

    private fun onBackClick(view: View?) {
        finish()
    }


    /**
     * Maps each of the four radio ids to its type code and recolors the chosen button and the
     * other three. Any other id, such as -1 after a cleared selection, falls to the else branch
     * and keeps the previous feedbackType.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                if (nightMode){
                    rb_jy.textColor = resources.getColor(R.color.text_color)
                }else{
                    rb_jy.textColor = resources.getColor(R.color.text_color)
                }

                rb_ts.textColor = resources.getColor(R.color.text_color)
                rb_gz.textColor = resources.getColor(R.color.text_color)
                rb_qt.textColor = resources.getColor(R.color.text_color)
            }

            R.id.rb_ts -> {
                feedbackType = 2
                if (nightMode){
                    rb_ts.textColor = resources.getColor(R.color.text_color)
                }else{
                    rb_ts.textColor = resources.getColor(R.color.text_color)
                }
                rb_jy.textColor = resources.getColor(R.color.text_color)
                rb_gz.textColor = resources.getColor(R.color.text_color)
                rb_qt.textColor = resources.getColor(R.color.text_color)
            }

            R.id.rb_gz -> {
                feedbackType = 3
                if (nightMode){
                    rb_gz.textColor = resources.getColor(R.color.text_color)
                }else{
                    rb_gz.textColor = resources.getColor(R.color.text_color)
                }
                rb_jy.textColor = resources.getColor(R.color.text_color)
                rb_ts.textColor = resources.getColor(R.color.text_color)
                rb_qt.textColor = resources.getColor(R.color.text_color)
            }

            R.id.rb_qt -> {
                feedbackType = 99
                if (nightMode){
                    rb_qt.textColor = resources.getColor(R.color.text_color)
                }else{
                    rb_qt.textColor = resources.getColor(R.color.text_color)
                }
                rb_jy.textColor = resources.getColor(R.color.text_color)
                rb_ts.textColor = resources.getColor(R.color.text_color)
                rb_gz.textColor = resources.getColor(R.color.text_color)
            }

            else -> {}
        }
    }

    private fun onServiceClick(view: View?) {
        showContactDialog()
    }

    /**
     * Replaces the primary clipboard content with a fixed plain-text clip under the label "Label",
     * then confirms with a toast built on the application context.
     */
    private fun onCopyQqClick(view: View?) {
        // 获取剪贴板管理器
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // 创建要复制的数据
        val clip = ClipData.newPlainText("Label", "123456789")

        // 将数据放入剪贴板
        clipboard.setPrimaryClip(clip)

        // 显示Toast提示
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    // 显示联系客服弹窗
    fun showContactDialog() {
        // dialog 为空时创建新的实例
        if (dialog == null) {
            // The dialog is created only once per activity and reused on later calls.
            dialog = Dialog(this@FeedbackActivity, R.style.dialog_style)
        }

        // The content view and both click listeners are set again on every call, so each show
        // rebuilds the dialog's views on the same instance.
        dialog!!.setContentView(R.layout.fragment_contact_dialog)
        // 设置按钮事件
        dialog!!.findViewById<View>(R.id.rlt_xzs).setOnClickListener { view: View ->
            onDialogCloseClick(
                view
            )
        }
        dialog!!.findViewById<View>(R.id.lnr_qqfz).setOnClickListener { view: View ->
            onCopyQqClick(
                view
            )
        }
        // Tapping outside cancels the dialog, in addition to the close button.
        dialog!!.setCanceledOnTouchOutside(true)
        // 显示dialog
        dialog!!.show()
    }

    /**
     * The dialog is non-null here, because this listener is attached only inside showContactDialog
     * after the instance exists.
     */
    private fun onDialogCloseClick(view: View?) {
        // 在需要关闭dialog的地方调用dismiss方法
        dialog!!.dismiss()
    }

    /**
     * Returns the preference value cached in initView, and false before initView has run.
     */
    fun isNightMode(): Boolean {
        return nightMode
    }

    /**
     * Intentionally empty, because all setup happens in initView.
     */
    override fun initData() {}

    /**
     * Validation runs in order, and the first failure stops submission. For example, a 10-digit
     * number like "1380013800" fails the phone check before the content is looked at. Then the
     * content must be non-empty after trimming, where trim drops spaces and control characters at
     * both ends.
     */
    private fun onSubmitClick(view: View?) {
        // 校验手机号，反馈内容和联系人不能为空
        if (et_phone.text.toString().length != 11 || !ValidationUtils.isPhoneNumber(
                et_phone.text.toString()
            )
        ) {
            ToastUtils.showToast("请输入正确的手机号码")
            return
        }
        if (StringUtils.isEmpty(et_idea.text.toString()
                .trim { it <= ' ' }) || StringUtils.isEmpty(
                et_phone.text.toString().trim { it <= ' ' })
            || et_phone.text.toString().length < 11
        ) {
            ToastUtils.showToast("反馈内容或者联系人不能为空")
            return
        }
        // 封装数据并提交
        val request = FeedbackRequest()
        // appSource is a fixed string sent with every request.
        request.appSource = "qtxjCC"
        request.appVersion = AppUtils.getVersionName()
        request.deviceId = DeviceUtils.getDeviceId()
        // The stored content and contact are trimmed exactly as in the checks above, so the
        // validated text is the text that gets submitted.
        request.content = et_idea.text.toString().trim { it <= ' ' }
        request.contactInformation = et_phone.text.toString().trim { it <= ' ' }
        // Sends the type from the last radio selection, or from the complaint-mode intent, or the
        // default when neither applied.
        request.feedbackType = feedbackType
        // The outcome returns through submitResult to handleSubmitResult.
        viewModel.submitFeedback(request)
    }
}
