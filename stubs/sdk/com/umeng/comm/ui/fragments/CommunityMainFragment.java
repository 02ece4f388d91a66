/*
 * Builds its view in code on each onCreateView, so a visibility given to setBackButtonVisibility
 * shows only on views created afterwards.
 */
package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Umeng community SDK's main screen, a community service that is not rebuilt:
 * a plain screen with a back button and a title.
 */
public class CommunityMainFragment extends Fragment {

    private int backButtonVisibility = View.VISIBLE;

    public void setBackButtonVisibility(int visibility) {
        backButtonVisibility = visibility;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(getActivity());
        back.setText("返回");
        back.setVisibility(backButtonVisibility);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView title = new TextView(getActivity());
        title.setText("社区");
        layout.addView(back);
        layout.addView(title);
        return layout;
    }
}
