/*
 * A runtime-retained marker that only annotation types may carry, with a boolean value defaulting
 * to true.
 */
package com.belvovio.viewer.internal.arrays2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.ANNOTATION_TYPE } )
public @interface Flagged 
{
	boolean value() default true;
}
