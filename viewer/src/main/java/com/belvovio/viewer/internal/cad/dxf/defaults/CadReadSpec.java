/*
 * Runtime-visible method annotation that gives a group code, a minimum and maximum count, and a
 * name for reflection to read.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CadReadSpec {

    int groupCode();

    int minCount();

    int maxCount();

    String name();
}
