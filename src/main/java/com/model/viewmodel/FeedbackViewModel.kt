/*
 * Submits a FeedbackRequest in viewModelScope and publishes either the server's data or the
 * exception's message to observers of submitResult.
 */
package com.model.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.api.AccountService
import com.service.model.FeedbackRequest
import com.service.model.result.ApiResult
import kotlinx.coroutines.launch

/** Sends feedback and hands back the server's answer or the error's message. */
class FeedbackViewModel(private val service: AccountService = AccountService()) : ViewModel() {
    private val result = MutableLiveData<String?>()
    /**
     * Observers see a read-only view; only this class writes the value.
     */
    val submitResult: LiveData<String?> = result

    fun submitFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            // The when covers both ApiResult subclasses, so each submission publishes exactly one
            // value; an exception without a message publishes null.
            when (val answer = service.feedback(request)) {
                is ApiResult.Success -> result.value = answer.data
                is ApiResult.Error -> result.value = answer.exception.message
            }
        }
    }
}
