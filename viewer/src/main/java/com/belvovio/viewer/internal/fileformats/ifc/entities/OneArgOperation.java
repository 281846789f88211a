package com.belvovio.viewer.internal.fileformats.ifc.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Numeric code assigned to a method.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OneArgOperation {

    /**
     * Gets the numeric code.
     *
     * @return The numeric code.
     */
    int value();
}
