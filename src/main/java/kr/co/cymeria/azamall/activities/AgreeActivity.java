/*
 * Shows the consent screen that LauncherActivity opens on the first run, and leads on to
 * MainActivity. onCreate binds the layout. Each onResume gives the agree button a fresh
 * AgreeClickListener that holds an intent for MainActivity.
 */
package kr.co.cymeria.azamall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.cymeria.azamall.R;

import app.ui.AgreeClickListener;

public class AgreeActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    public AgreeActivity activity;

    @BindView(R.id.btn_permit_agree)
    @SuppressLint("NonConstantResourceId")
    Button btn_permit_agree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = AgreeActivity.this;
        setContentView(R.layout.activity_agree);

        // Binding has to come after setContentView because the button is looked up in the inflated
        // layout. Until then btn_permit_agree is null.
        ButterKnife.bind(this);
        ButterKnife.setDebug(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = new Intent(activity, MainActivity.class);
        btn_permit_agree.setOnClickListener(new AgreeClickListener(AgreeActivity.this, intent));
    }
}
