/*
 * Abstract delegate that maps an integer index to a value.
 */
package com.belvovio.viewer.internal.fbx.property;

import com.belvovio.viewer.internal.c.a.cd.system.Delegate;

public abstract class FbxIndexedValues<T> extends Delegate {
    public abstract T getItem(int index);
}
