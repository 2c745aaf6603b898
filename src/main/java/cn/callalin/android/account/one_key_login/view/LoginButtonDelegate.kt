/*
 * Lets a click listener run only when the consent check box under the root view is ticked.
 * Otherwise it animates the protocol view, shows a toast and drops the click.
 */
package cn.callalin.android.account.one_key_login.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.LinearLayout
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.core.utils.ThreadUtils
import cn.callalin.android.framework.core.R

class LoginButtonDelegate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun setOnClickListener(l: View.OnClickListener?) {
        // A wrapper is installed even when l is null, so clicks on an unticked box still animate
        // and toast. Both views are looked up in rootView on every click, so rootView must contain
        // check_box and account__protocol_in.
        super.setOnClickListener(View.OnClickListener { view ->
            val checkBox = rootView.findViewById<CheckBox>(R.id.check_box)
            val protocol = rootView.findViewById<View>(R.id.account__protocol_in)
            if (!checkBox.isChecked) {
                protocol.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.core__account_protocol
                    )
                )
                ThreadUtils.showToast(StringUtils.getString(R.string.account__disagree_protocol_tip))
                return@OnClickListener
            }
            l?.onClick(view)
        })
    }
}
