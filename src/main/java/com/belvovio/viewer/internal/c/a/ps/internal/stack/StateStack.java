/*
 * A package-private Stack2 of GraphicsState values, usable only within this package.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.stack;

import com.belvovio.viewer.internal.c.a.ps.internal.graphicsstate.GraphicsState;

interface StateStack extends Stack2<GraphicsState> {
}
