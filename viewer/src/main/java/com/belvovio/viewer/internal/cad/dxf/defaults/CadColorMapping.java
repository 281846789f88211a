/*
 * Method annotation, kept at run time for reflection, that carries a DXF group code, a version
 * number, an integer flags value and a DXF name. None of these has a default.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface CadColorMapping {
    int code();

    int version();

    int flags();

    String dxfName();
}
