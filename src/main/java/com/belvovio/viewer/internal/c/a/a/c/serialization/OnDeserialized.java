/*
 * Runtime-retained marker for methods. TypeMemberCache gathers the marked methods along the class
 * chain, and invokeOnDeserialized calls them with a copied context.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.bundled.libs.barcode.core.misc.AttributeUsage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@AttributeUsage(
        inherited = false
)
public @interface OnDeserialized {
}
