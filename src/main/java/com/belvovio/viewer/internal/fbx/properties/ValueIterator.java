/*
 * Forward cursor over a value array with position, total length and dispose.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.impl.system.Disposable;

public interface ValueIterator<T> extends Disposable {
    int getPosition();

    int getLength();

    T next();
}
