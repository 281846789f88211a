/*
 * Runtime-retained int order for types or methods; ExporterRegistry instantiates only scanned
 * classes whose order is 6.
 */
package com.belvovio.viewer.internal.cad.format.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Order
{
	/**
	 *
	 * @return Order value of the annotated class
	 */
	public int order();


}
