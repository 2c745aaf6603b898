/*
 * Lets callers reach the Android View behind an implementing object.
 */
package cn.callalin.android.ui.framework.mvp;

import android.view.View;

public interface MvpView {
    View getView();
}
