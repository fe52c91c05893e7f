/*
 * Base activity: on creation it initializes the shared database connection factory with the
 * application context, then requests an action bar and hides it, giving it a plain background and
 * the app name.
 */
package com.sb.khutba.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.sb.khutba.R;
import com.sb.khutba.database.DatabaseConnectionFactory;

public class TemplateActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseConnectionFactory.getInstance();
        DatabaseConnectionFactory.initialize(getApplicationContext());
        // requestFeature has to run before any content is set, so subclasses call super.onCreate
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable());
        actionBar.setTitle(R.string.app_name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
