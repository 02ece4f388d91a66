package com.belvorix.guantou;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.comm.ui.fragments.UserSettingFragment;

/**
 * The signed-in user's settings: the community SDK's UserSettingFragment, handed this screen's
 * "user" and "type_class" extras, under a title bar whose back view closes the screen.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title_text)).setText("设置");
        findViewById(R.id.title_bar_drawer_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserSettingFragment fragment = new UserSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_content, fragment).commit();
    }
}
