/*
 * Entry screen that hosts FocusFragment in its container.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.os.Bundle;

import com.zenvenor.dingdongcustomer.R;
import com.zenvenor.dingdongcustomer.fragment.FocusFragment;

public class MainActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FocusFragment())
                    .commit();
        }
    }
}
