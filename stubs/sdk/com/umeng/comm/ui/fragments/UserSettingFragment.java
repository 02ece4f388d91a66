package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;

/**
 * Stand-in for the Umeng community SDK's user settings screen: a plain screen with the name of
 * the "user" argument.
 */
public class UserSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        CommUser user = getArguments() == null ? null : (CommUser) getArguments().getSerializable("user");
        view.setText(user == null ? "" : user.name);
        return view;
    }
}
