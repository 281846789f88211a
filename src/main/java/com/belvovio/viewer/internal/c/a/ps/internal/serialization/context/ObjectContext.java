/*
 * Contract for passing objects through track and collecting their cleanup from finish.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.context;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

public interface ObjectContext {
    <T> T track(T obj);

    Disposable finish();
}
