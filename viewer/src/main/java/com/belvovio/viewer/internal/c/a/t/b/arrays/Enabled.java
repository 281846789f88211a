package com.belvovio.viewer.internal.c.a.t.b.arrays;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation with the only {@link #enabled()} property whose value is set to true by
 * default.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Enabled {
  /**
   * Runtime retention lets the flag be read by reflection; the annotation applies only to
   * annotation types.
   */
  boolean enabled() default true;
}
