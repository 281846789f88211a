/*
 * Runtime-visible method annotation that gives a group code, a minimum count and a name, with no
 * maximum count.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CadStringSpec {

    int groupCode();

    int minCount();

    String name();
}
