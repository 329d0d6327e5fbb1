/*
 * Base activity that binds the layout's toolbar as the support action bar each time a layout is
 * set. It hides the default title and shows an up arrow that finishes the activity. Subclasses
 * show their title in a separate centered TextView instead.
 */
package com.alrato.wuzhongbudeng.ui

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.alrato.wuzhongbudeng.R

/**
 * 包含Toolbar的界面基类
 */
open class BaseToolBarActivity : AppCompatActivity() {


    protected var toolbar: Toolbar? = null

    protected var toolbarCenterTitle: TextView? = null

    /**
     * Every layout passed here must contain R.id.toolbar.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        if (toolbar==null){
            throw RuntimeException("未在Layout中设置toolbar")
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Call only after setContentView, since the lookup searches the current layout for
     * toolbar_center_title.
     */
    protected fun setToolBarTitle(title: String) {
        toolbarCenterTitle = findViewById<View>(R.id.toolbar_center_title) as TextView

        toolbarCenterTitle?.text = title
    }
}
