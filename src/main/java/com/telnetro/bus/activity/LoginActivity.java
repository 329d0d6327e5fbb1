package com.telnetro.bus.activity;

import com.alrato.wuzhongbudeng.user.UserLoginActivity;

/** The user centre: the e-card module's login, the app's one user system. */
public class LoginActivity extends UserLoginActivity {
}
