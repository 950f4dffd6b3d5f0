/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.xiaomi.gamecenter.alipay.pay;

public class AlipayStub {
}
