/*
 * Lets a signed-in user change the password. The title bar's right button runs commit, which
 * validates three fields and then sends the new password to the server. On success the user is
 * logged out, an ordered broadcast announces it, and the login screen replaces this one.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrizo.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.zzdc.Global;
import com.rentatec.zzdc.R;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("密码修改");

        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setText("更改密码");
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: the old password must be
     * present and equal the one saved locally, the new one present and at least six characters,
     * and the confirmation present and equal to it. For example, a new password "abc12" has length
     * 5 and is rejected before the confirmation is read. Only the new password is passed to
     * Global.changepwd.
     */
    public void commit() {
        String oldpwd = aq.find(R.id.tv1).getText().toString().trim();
        String newpwd = aq.find(R.id.tv2).getText().toString().trim();
        String renewpwd = aq.find(R.id.tv3).getText().toString().trim();

        if ("".equals(oldpwd))
            showToast("请输入原密码");
        else if (!oldpwd.equals(SharedPreferencesUtils.readPwd(this)))
            showToast("原密码输入不正确.");
        else if ("".equals(newpwd))
            showToast("请输入新密码.");
        else if (newpwd.length() < 6)
            showToast("密码长度不能小于6位.");
        else if ("".equals(renewpwd))
            showToast("请确认新密码.");
        else if (!newpwd.equals(renewpwd))
            showToast("两次密码输入不一致.");
        else {
            Global.changepwd(aq, newpwd, new OnResultReturnListener() {
                @Override
                public void onFault(Throwable error) {

                }

                @Override
                public void onError(MAppException error) {

                }

                @Override
                public void onComplete(JSONObject json) {
                    showToast("密码修改成功,请重新登录.");
                    Global.logout();
                    // The broadcast carries login=off and reaches only receivers holding the app's
                    // REFRESH permission. finish removes this screen so that back from the login
                    // screen does not return here.
                    sendOrderedBroadcast(new Intent("com.fenrizo.refresh.zzdc").putExtra("login", "off"),
                            "com.rentatec.zzdc.permission.REFRESH");
                    goTo(LoginActivity.class);
                    finish();
                }
            });
        }
    }

}
