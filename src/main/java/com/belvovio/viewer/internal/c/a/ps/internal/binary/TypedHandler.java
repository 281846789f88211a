/*
 * Abstract base for handlers that each receive one value of type T.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.runtime.TypedBase;

abstract class TypedHandler<T> extends TypedBase {
    public abstract void handle(T value);
}
