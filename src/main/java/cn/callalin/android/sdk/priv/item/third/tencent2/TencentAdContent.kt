/*
 * Holds a loaded Tencent native ad and drives its lifecycle: attach binds it into a ViewGroup,
 * onShown resumes it and onDetached destroys it.
 */
package cn.callalin.android.sdk.priv.item.third.tencent2

import android.view.View
import android.view.ViewGroup
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader2
import cn.callalin.android.sdk.priv.third.ThirdLoadData
import cn.callalin.android.sdk.priv.tencent.nativead.TencentNativeAdWrapper

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdContent(
    private val data: ThirdLoadData<TencentNativeAdWrapper>
): ThirdLoader2(){

    fun attach(view: ViewGroup){
        this.data.data.bindView(view)
    }

    /**
     * The generic view hooks are empty, because binding goes through attach, which
     * TencentViewHandler calls.
     */
    override fun attachView(view: View) {

    }

    override fun detachView(view: View) {

    }

    override fun onShown() {
        this.data.data.resume()
    }

    override fun onDetached() {
        this.data.data.destroy()
    }

}
