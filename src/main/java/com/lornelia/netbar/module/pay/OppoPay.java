/*
 * Binds BasePay's type to itself so chained calls return OppoPay.
 */
package com.lornelia.netbar.module.pay;

public class OppoPay extends BasePay<OppoPay> {

}
