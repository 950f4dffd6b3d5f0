/*
 * The two screen orientations an app can declare in its app info.
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    vertical,
    horizontal
}
