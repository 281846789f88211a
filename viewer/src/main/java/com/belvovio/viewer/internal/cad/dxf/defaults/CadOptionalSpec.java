/*
 * Runtime-visible method annotation that carries a group code, a minimum count and a name, plus an
 * optional flag that is false unless set.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CadOptionalSpec {
    int groupCode();

    int minCount();

    boolean optional() default false;

    String name();
}
