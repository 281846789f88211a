/*
 * Runtime-retained annotation that attaches a required int rank to a type or method.
 */
package com.belvovio.viewer.internal.cad.format.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Rank {
	public int rank();
}
