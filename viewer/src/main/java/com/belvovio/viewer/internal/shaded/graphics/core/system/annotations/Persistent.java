/*
 * Runtime-retained marker for fields and methods; ObjectStates reads it reflectively to choose
 * members captured as nested snapshots.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface Persistent {
}
