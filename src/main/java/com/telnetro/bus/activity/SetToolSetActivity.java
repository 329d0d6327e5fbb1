/*
 * Tools screen that only shows the set_tool_set layout under the tool-set title.
 */
package com.telnetro.bus.activity;

import android.os.Bundle;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;

public class SetToolSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_tool_set);
        setTitleBar(getText(R.string.tool_set));
    }
}
