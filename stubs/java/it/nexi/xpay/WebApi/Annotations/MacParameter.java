/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.WebApi.Annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MacParameter {
    int priority();
}
