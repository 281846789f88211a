/*
 * Single-method callback that is handed a region; Timeline extends it with timing queries.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

import com.belvovio.viewer.internal.drawing9.Rectangle2;

public interface Emitter
{
    void emit(final Rectangle2 region);
}
