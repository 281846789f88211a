/*
 * Abstract base for typed handlers over ResourceBase subtypes; its package-private constructor
 * keeps subclasses inside this package.
 */
package com.belvovio.viewer.internal.crypto.internal;

public abstract class AbstractTypedHandler<T extends ResourceBase>
        implements TypedHandler<T> {
    AbstractTypedHandler() {
    }
}
