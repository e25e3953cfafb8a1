/*
 * Shows the logged-in user's name, phone and the app version, and links to the about,
 * change-password and personal-center screens. onCreateView binds the views, attaches the
 * listeners and then fills the text from LocalData. Logging out asks for confirmation, calls
 * Login.loginOut and, on success, replaces the whole task with LoginActivity and marks
 * MainActivity as needing to reload.
 */
package com.raltalia.mayi_saler_app.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.Loginer;
import com.raltalia.mayi_saler_app.present.Login;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.view.activity.AboutUsActivity;
import com.raltalia.mayi_saler_app.view.activity.ChangePassWordActivity;
import com.raltalia.mayi_saler_app.view.activity.LoginActivity;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;
import com.raltalia.mayi_saler_app.view.activity.PersonCenterActivity;

public class UserFragment extends Fragment {
    private TextView userNameTv, userPhoneTv;
    private RelativeLayout aboutUsTv;
    private TextView versionTv;
    private TextView outLoginTv;
    private TextView changePassTv;
    private LinearLayout userLayout;

    private View view;
    private LocalData localData;
    /**
     * Login info read from LocalData in setView; stays null when nothing is stored.
     */
    private Loginer loginer = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        // findViewById runs first because it assigns localData, which setView reads.
        findViewById();
        setListener();
        setView();
        return view;
    }

    private void setView() {
        // Name and phone are set only when stored login info exists; otherwise those views keep
        // their layout text.
        loginer = localData.getLoginInfo();
        if (loginer != null) {
            userNameTv.setText(loginer.getUserName());
            userPhoneTv.setText(loginer.getMobile());
        }
        // The version text is prefixed with "V ", so a version of 1.2 displays as "V 1.2".
        versionTv.setText("V " + ToolUtils.getVersion(getActivity()));
    }

    private void setListener() {
        aboutUsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });

        outLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request is sent only after the user confirms in the dialog;
                // dismissing it does nothing.
                DialogUtils.showDialog(getContext(), "提示", "确定退出登录？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Login.loginOut(getActivity(), new OneCallback() {
                                    @Override
                                    public void callBack(Object object) {
                                        // The callback result is unboxed to a boolean, so loginOut
                                        // must pass a non-null Boolean; a false result leaves the
                                        // user on this screen.
                                        boolean flag = (boolean) object;
                                        if (flag) {
                                            // The fragment may be detached by the time the request
                                            // returns, so a null activity skips the navigation.
                                            Activity activity = getActivity();
                                            if (activity != null) {
                                                Intent intent = new Intent(activity, LoginActivity.class);
                                                // CLEAR_TASK together with NEW_TASK drops every
                                                // activity in the current task, so back from the
                                                // login screen cannot return to this one.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                // Set after leaving so that MainActivity reloads its
                                                // data after the next login.
                                                MainActivity.isNeedLoad = true;
                                            }
                                        }

                                    }
                                });
                            }
                        }).show();
            }
        });
        changePassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePassWordActivity.class);
                startActivity(intent);
            }
        });
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the views from the inflated root and gets the LocalData instance; setListener and
     * setView both depend on these fields.
     */
    private void findViewById() {
        userNameTv = (TextView) view.findViewById(R.id.person_view_user_name);
        userPhoneTv = (TextView) view.findViewById(R.id.person_view_user_phone);
        aboutUsTv = (RelativeLayout) view.findViewById(R.id.person_view_about_us);
        versionTv = (TextView) view.findViewById(R.id.person_view_version);
        outLoginTv = (TextView) view.findViewById(R.id.person_view_out_login);
        changePassTv = (TextView) view.findViewById(R.id.person_view_change_pass);
        userLayout = (LinearLayout) view.findViewById(R.id.person_center_layout_ll);
        localData = LocalData.getInstance(getContext());
    }
}
