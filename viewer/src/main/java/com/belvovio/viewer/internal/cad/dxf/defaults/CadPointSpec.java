/*
 * Runtime-visible method annotation that describes a point value by group code, minimum and
 * maximum count, a flags integer and a name.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CadPointSpec {

    int groupCode();

    int minCount();

    int maxCount();

    int flags();

    String name();
}
