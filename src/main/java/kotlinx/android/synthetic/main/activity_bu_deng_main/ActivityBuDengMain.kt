package kotlinx.android.synthetic.main.activity_bu_deng_main

import android.app.Activity
import android.widget.GridView
import com.alrato.wuzhongbudeng.R
import com.youth.banner.Banner

/**
 * The views of R.layout.activity_bu_deng_main, written by hand the way the Kotlin Android
 * Extensions plugin generated them (a findViewById per access).
 */
val Activity.banner: Banner
    get() = findViewById(R.id.banner)

val Activity.nine_rectangle_grid_view: GridView
    get() = findViewById(R.id.nine_rectangle_grid_view)
