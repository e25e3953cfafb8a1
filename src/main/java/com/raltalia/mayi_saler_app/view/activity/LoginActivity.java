/*
 * Login screen that collects a user name and password and passes them to the Login presenter,
 * which reports back through the LoginView methods showDialog and hidDialog. The user name field
 * is prefilled from LocalData, a clear button appears only while the field has text, and an eye
 * button switches the password between masked and plain text.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.MyAppaction;
import com.raltalia.mayi_saler_app.interfaces.CallBack;
import com.raltalia.mayi_saler_app.interfaces.LoginView;
import com.raltalia.mayi_saler_app.present.Login;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.tencent.bugly.beta.Beta;

public class LoginActivity extends CheckPermissionsActivity implements
android.view.View.OnClickListener,LoginView{
	private Button loginBtn;
	private EditText userNameEt,passWordEt;
	private ImageButton passShowOrHid,userNmeDelect;
	private Dialog dialog;
	private boolean isShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_login);

		// Beta.init runs with the application context before the views are looked up.
		Beta.init(MyAppaction.get().getApplicationContext(), false);
		findViewById();
		setListener();
	}

	private void setListener() {
		loginBtn.setOnClickListener(this);
		passShowOrHid.setOnClickListener(this);
		userNmeDelect.setOnClickListener(this);
		ToolUtils.setEditDataChangeListener(userNameEt, new CallBack() {
			@Override
			public void callBack() {
				// The clear button is visible for any length above zero and gone at zero.
				if (userNameEt.getText().toString().length() > 0) {
					userNmeDelect.setVisibility(View.VISIBLE);
				} else {
					userNmeDelect.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void findViewById(){
		loginBtn = (Button) findViewById(R.id.login_activity_login_ack_btn);
		userNameEt = (EditText) findViewById(R.id.login_activity_user_name_et);
		userNmeDelect = (ImageButton) findViewById(R.id.login_activity_user_name_delect);
		passWordEt = (EditText) findViewById(R.id.login_activity_user_pass_word_et);
		passShowOrHid = (ImageButton) findViewById(R.id.login_activity_user_pass_word_show_hind);
		// The saved user name is set only when StringUtil finds it non-empty; otherwise the field
		// keeps its layout text.
		String userName = LocalData.getInstance(this).getUserName();
		if (!StringUtil.isNullString(LocalData.getInstance(this).getUserName())) {
			userNameEt.setText(userName);
		}
		
		
	}
 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_activity_user_name_delect:
			userNameEt.setText("");
			break;
		case R.id.login_activity_user_pass_word_show_hind:
            // isShow starts false, so the first tap masks the password and sets it true; the next
            // tap shows plain text and sets it false again, with the icon changed to match each
            // time.
            if(isShow){
                passShowOrHid.setImageResource(R.mipmap.icon_yanjing);
                //变成可见的
                passWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                passShowOrHid.setImageResource(R.mipmap.icon_yanjing2);
                //变成不可见的
                passWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShow=!isShow;
			break;
		case R.id.login_activity_login_ack_btn:
			String userName = userNameEt.getText().toString();
			String passWord = passWordEt.getText().toString();
			// The keyboard is closed before validation; Login gets this activity as its view, and
			// login runs only when isValidParameters accepts both strings.
			JUtils.closeInputMethod(this);
			Login login = new Login(this);
			if (login.isValidParameters(userName,passWord)) {
				login.Login(userName,passWord);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen dismisses any loading dialog still shown.
		hidDialog();

	}

	@Override
	public void showDialog() {
		// The dialog is created on first use and reused afterwards.
		if (dialog == null) {
			dialog = DialogUtils.createLoadingDialog(this);
		}
		dialog.show();
	}

	@Override
	public void hidDialog() {
		// Posted to the UI thread so it may be called from any thread; it does nothing once the
		// activity is finishing or when no dialog is showing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!LoginActivity.this.isFinishing()) {
					if (!ObjectUtil.isNullObject(dialog)
							&& dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
	}

}
