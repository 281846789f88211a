/*
 * Declares a member-less annotation retained at run time, which the compiler accepts only on type
 * declarations.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.Reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AssemblyTrademarkAttribute {

}
