/*
 * Binds BasePay's type to itself so chained calls return VivoPay.
 */
package com.lornelia.netbar.module.pay;

public class VivoPay extends BasePay<VivoPay> {

}
