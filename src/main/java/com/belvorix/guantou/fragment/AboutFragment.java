/*
 * Shows the app name followed by the version name installed for this app's own package, read from
 * the package manager.
 */
package com.belvorix.guantou.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvorix.guantou.R;

/**
 * About (关于): the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        String version;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On that exception the text is just the app name followed by a space.
            version = "";
        }
        ((TextView) v.findViewById(R.id.about_version_tx)).setText(getString(R.string.app_name) + " " + version);
        return v;
    }
}
