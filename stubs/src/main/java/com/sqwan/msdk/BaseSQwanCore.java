// Stand-in for the multi-channel SDK's BaseSQwanCore: holds the InitBean the app reads its ids from.
package com.sqwan.msdk;

import com.sqwan.msdk.api.InitBean;

public class BaseSQwanCore {
    public static InitBean initBean;
}
