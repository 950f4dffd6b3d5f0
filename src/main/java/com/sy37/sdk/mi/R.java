package com.sy37.sdk.mi;

public final class R {

    public static final class layout {
        public static final int mio_activity_paylist = 2130903066;
        public static final int mio_item_pay = 2130903067;
        public static final int mio_login_item_method_square = 2130903068;
    }

    public static final class integer {
        public static final int MiLinkGroupAppID = 2131427328;
    }

    public static final class id {
        public static final int act_item_arrow = 2131361882;
        public static final int iv_logo = 2131361880;
        public static final int ll_container = 2131361876;
        public static final int lv_pay = 2131361879;
        public static final int mio_method_square_item_icon = 2131361884;
        public static final int mio_method_square_item_title = 2131361885;
        public static final int mipay_method_square = 2131361883;
        public static final int tv_name = 2131361881;
        public static final int tv_price = 2131361878;
        public static final int tv_purchase_name = 2131361877;
    }

    public static final class drawable {
        public static final int mio_btn_bg = 2130837587;
        public static final int mio_btn_bg_click = 2130837588;
        public static final int mio_btn_change_account_nor = 2130837589;
        public static final int mio_btn_change_account_sel = 2130837590;
        public static final int mio_close = 2130837591;
        public static final int mio_icon_login_wait = 2130837592;
        public static final int mio_img_title = 2130837593;
        public static final int mio_list_item_single_bg_60_n = 2130837594;
        public static final int mio_list_item_single_bg_60_p = 2130837595;
        public static final int mio_login_third_account_mi = 2130837596;
        public static final int mio_login_third_account_mi_pure = 2130837597;
        public static final int mio_login_third_account_qq = 2130837598;
        public static final int mio_login_third_account_qq_pure = 2130837599;
        public static final int mio_login_third_account_wb = 2130837600;
        public static final int mio_login_third_account_wx = 2130837601;
        public static final int mio_mipay_payment_alipay = 2130837602;
        public static final int mio_mipay_payment_arrow = 2130837603;
        public static final int mio_mipay_payment_wx = 2130837604;
        public static final int mio_pad_bg_float_win = 2130837605;
        public static final int mio_selector_login_item = 2130837606;
        public static final int mio_selector_mipayment_item = 2130837607;
        public static final int mio_shape_login_normal = 2130837608;
        public static final int mio_shape_login_press = 2130837609;
    }
}
