/*
 * Hosts the full magazine list: the toolbar shows an up arrow, which BaseActivity handles by
 * finishing, and a MagazineFragment goes into R.id.container.
 */
package com.obriza.jlrs.ui.magazine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.obriza.jlrs.R;
import com.obriza.jlrs.common.BaseActivity;

/**
 * All magazines: hosts MagazineFragment.
 */
public class MagazineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MagazineFragment.newInstance("", ""))
                    .commit();
        }
    }
}
