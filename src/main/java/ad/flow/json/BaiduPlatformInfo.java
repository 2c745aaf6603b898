/*
 * A single shared PlatformInfo that returns fixed identity values for one third-party platform: a
 * name, a display label, a build date and a version string.
 */
package ad.flow.json;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.priv.common.PlatformInfo;
import cn.callalin.android.sdk.priv.third.ThirdPlatform;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class BaiduPlatformInfo implements PlatformInfo {
    public static final BaiduPlatformInfo INSTANCE = new BaiduPlatformInfo();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private BaiduPlatformInfo() {
    }

    @NotNull
    @Override
    public String getPlatformName() {
        // Returns the enum constant's name(), so the value follows how the constant is spelled in
        // ThirdPlatform.
        return ThirdPlatform.baidu.name();
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "百度";
    }

    @NotNull
    @Override
    public String getBuildDate() {
        return "20190531";
    }

    @NotNull
    @Override
    public String getVersionName() {
        return "2019_05_31_1.0";
    }
}
