/*
 * Abstract Source base; its package-private constructor means only classes in this package can
 * subclass it.
 */
package com.belvovio.viewer.internal.crypto.internal;

public abstract class GenericSchemaType<T> implements Source<T> {

    GenericSchemaType() {}

}
