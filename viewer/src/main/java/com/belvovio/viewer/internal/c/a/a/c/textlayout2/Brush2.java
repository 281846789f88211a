/*
 * Marker type for fills, which BaseGraphics casts to SurfaceHolder.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

public interface Brush2 extends Task {
}
