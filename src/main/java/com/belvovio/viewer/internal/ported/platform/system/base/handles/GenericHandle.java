/*
 * Handle for a non-null target with non-negative key and offset, checked after the base
 * constructor has stored them. HandleFactory sends null data or negative values to ObjectHandle,
 * so handles it builds pass these checks.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

import com.belvovio.viewer.internal.ported.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.platform.system.exceptions.ArgumentNullException3;

class GenericHandle<T> extends Handle
{
    public GenericHandle(T data, int key, int offset)
    {
        super(data, key, offset);
        if (data == null)
        {
            throw new ArgumentNullException3("data");
        }
        if (key < 0)
        {
            throw new ArgumentException2("key should be positive");
        }
        if (offset < 0)
        {
            throw new ArgumentException2("offset should be positive");
        }
    }
}
