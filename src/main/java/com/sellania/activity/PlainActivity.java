/*
 * Base for the toolbar screens. onCreate inflates layoutId(), titles the toolbar with
 * screenTitle() and gives it a back arrow. That arrow and the system back key both close the
 * screen with the same slide animation. Subclasses override layoutId and screenTitle, then find
 * their own views after calling super.onCreate.
 */
package com.sellania.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellania.R;

/**
 * Base of the menu screens: a toolbar with the screen's title and a back arrow. Screens that show
 * more than the toolbar override layoutId() with a layout that also holds the toolbar, and find
 * their views after super.onCreate.
 */
public abstract class PlainActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar = null;

    /**
     * The toolbar title of the screen.
     */
    protected abstract String screenTitle();

    /**
     * Any override must return a layout holding R.id.toolbar, or the setTitle call in onCreate
     * throws.
     */
    protected int layoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Do not let soft keyboard pop up on launch of the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The layout is set before findViewById and before any subclass looks up its views.
        setContentView(layoutId());

        // Set here, so subclasses can use context only after super.onCreate returns.
        context = this;

        toolbar = findViewById(R.id.toolbar);
        // screenTitle is called during super.onCreate, before a subclass's own onCreate code runs,
        // so it may read only the intent and resources.
        toolbar.setTitle(screenTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow does the same as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out with these animations.
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }
}
