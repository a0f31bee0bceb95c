package com.service.model

/** What a successful login answers. */
class LoginResult(var phone: String = "", var token: String = "")
