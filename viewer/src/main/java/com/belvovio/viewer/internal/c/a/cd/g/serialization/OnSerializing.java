/*
 * Runtime-visible method annotation; methods carrying it are collected by CallbackCache and run by
 * CallbackDispatcher when processObject first sees an object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.EnabledAttribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EnabledAttribute(enabled = false)
public @interface OnSerializing {
}
