/*
 * Login screen. init refills the fields from SPUtils when "isRemamber" is "true" and logs in at
 * once unless isManualLogin is set. vLogin posts the credentials to person/login through
 * VolleyPlus. On success, loggedIn copies the token, user info and server config into the static
 * Cache, builds the database services and saves the response. It then updates the remembered
 * credentials, logs into HuanXinHelper, and replaces this screen with MainActivity.
 */
package com.jalnelia.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jalnelia.bean.VOLogin;
import com.jalnelia.istudio.SPUtils;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.HuanXinHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.sql.Globals;
import com.jalnelia.utils.DbUtilsPlus;
import com.jalnelia.utils.PreferencesUtil;
import com.lidroid.xutils.exception.DbException;
import com.tongbu121.app.stu.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 登录
 */
@EActivity(R.layout.lay_login)
public class LoginActivity extends BaseActivity {

    @Extra
    boolean isManualLogin;

    @ViewById
    EditText etAccount, etPassword;

    @ViewById
    CheckBox cbRemember;

    @Override
    protected void init() {
        // The flag is stored as the string "true" or "false" and defaults to "false" when absent.
        if ("true".equals(SPUtils.getParam(this, "isRemamber", "false"))) {
            etAccount.setText(SPUtils.getParam(this, "account", ""));
            etPassword.setText(SPUtils.getParam(this, "password", ""));
            cbRemember.setChecked(true);
            if (!isManualLogin) {
                vLogin();
            }
        }
    }

    @Click
    void vLogin() {
        final String account = etAccount.getText().toString().trim();
        // The account is trimmed but the password is not, so spaces in a password are kept.
        final String password = etPassword.getText().toString();
        if (account.isEmpty() || password.isEmpty()) {
            toastShort(R.string.login_empty);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("login_name", account);
        data.put("login_passwd", password);
        // Only the success callback is handled here; this class shows no handling for network
        // errors.
        VolleyPlus.addToRequestQueue(Internet.getJson("person", "login", data), new VolleyPlus.Callback() {
            @Override
            public void success(JSONObject response) {
                VOLogin vo = new Gson().fromJson(response.toString(), VOLogin.class);
                // A reply counts as failed when isSuccess is false or data is missing; its message
                // is shown and nothing is stored.
                if (!vo.isSuccess() || vo.getData() == null) {
                    toastShort(vo.getMsg());
                    return;
                }
                loggedIn(vo, account, password);
            }
        });
    }

    private void loggedIn(VOLogin vo, String account, String password) {
        VOLogin.DataBean data = vo.getData();
        VOLogin.ConfigBean config = data.getConfig();
        // Local database data is cleared only when a different user than the cached one logs in. A
        // first login, where Cache.userName is null, clears nothing.
        if (Cache.userName != null && !Cache.userName.equals(data.getUserInfo().getLoginName())) {
            DbUtilsPlus.getIntence().clearDbUtils();
        }
        Cache.token = data.getToken();
        Cache.userID = data.getUserInfo().getId();
        Cache.userName = data.getUserInfo().getLoginName();
        Cache.displayName = data.getUserInfo().getDisplayName();
        Cache.imgHost = config.getQuizDownloadUrl();
        Cache.imgMini = config.getMiniSuffix();
        Cache.imgOri = config.getOriSuffix();
        Cache.learnSolutionUrlPre = config.getLearnSolutionUrlPre();
        Cache.learnSolutionUrlSuff = config.getLearnSolutionUrlSuff();
        Cache.classesSummaryUrlPre = config.getClassesSummaryUrlPre();
        Cache.classesSummaryUrlSuff = config.getClassesSummaryUrlSuff();
        Cache.taskPageUrlPre = config.getTaskPageUrlPre();
        Cache.taskPageUrlSuff = config.getTaskPageUrlSuff();
        Cache.monthSummaryUrlPre = config.getMonthSummaryUrlPre();
        Cache.monthSummaryUrlSuff = config.getMonthSummaryUrlSuff();
        Cache.courseSources = config.getCode().getCourseSources().getValue00A();
        Cache.taskStatuses = config.getCode().getTaskStatuses();
        Cache.subjects = config.getCode().getSubjects();
        Cache.shareConfig = config.getShareConfig();
        // Must run after the Cache fields are filled and before getLoginService is used.
        Globals.buildDbServices();
        try {
            Globals.getLoginService().saveDb(vo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        PreferencesUtil.put(this, "User_Id", Cache.userID);
        boolean remember = cbRemember.isChecked();
        // When the box is unchecked, the flag becomes "false" and the stored account and password
        // become empty strings.
        SPUtils.setParam(this, "isRemamber", String.valueOf(remember));
        SPUtils.setParam(this, "account", remember ? account : "");
        SPUtils.setParam(this, "password", remember ? password : "");
        // The chat service is logged into with the same credentials and a null callback, so its
        // outcome is not checked here.
        HuanXinHelper.getInstance().login(account, password, null);
        MainActivity_.intent(this).start();
        // Finishing removes the login screen from the back stack once MainActivity starts.
        finish();
    }
}
