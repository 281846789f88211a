package com.belvovio.viewer.internal.core.common.drawing.system.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates classes that are supposed to be serialized by
 * field serializer, even though they don't extend 
 * CloneableBase.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableType {
	
}
