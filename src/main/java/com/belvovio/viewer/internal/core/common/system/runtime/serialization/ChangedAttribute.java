/*
 * Runtime-retained method marker that AttributeInvoker gathers into its changed list; those
 * methods run when PropertyNotifier flushes its state.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Enabled;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Enabled(value = false)
public @interface ChangedAttribute {
}
