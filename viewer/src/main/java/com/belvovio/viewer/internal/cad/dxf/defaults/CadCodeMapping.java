/*
 * Method annotation, kept at run time for reflection, that carries a DXF group code, a version
 * number, a DXF name and an optional flag defaulting to false.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface CadCodeMapping {
    int code();

    int version();

    String dxfName();

    boolean optional() default false;
}
