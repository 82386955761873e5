// Stand-in for AppCompat's activity (served only as .aar, which Maven can't use): hands on to Activity.
package androidx.appcompat.app

import android.app.Activity
import android.view.View

open class AppCompatActivity : Activity() {
    /**
     * A missing id throws here; AppCompat returns null.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById(id)!!
}
