/*
 * Library-only contract for a releasable paging ad container. It covers attaching AdItem2 items,
 * starting and stopping a loop, reporting page events to a PageListener, exposing the items,
 * current item and loop count, and mapping a display position to a real one.
 */
package cn.callalin.android.sdk.priv.item.container;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.advert.ad.AdView;
import cn.callalin.android.sdk.advert.ad.common.Releasable;
import cn.callalin.android.sdk.priv.item.adview.AdItem2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface AdPagerContainer extends Releasable {

    void attachItem(@NotNull AdItem2 item, boolean bringToFront);

    void startLoop();

    void stopLoop();

    boolean isLooping();

    void setPageListener(@NotNull AdView.PageListener pageListener);

    boolean isFinished();

    @NotNull
    List<AdItem2> getItems();

    int getCurrentItem();

    int getLoopCount();

    int toRealPosition(int displayPosition);
}
