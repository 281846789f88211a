/*
 * Measures a shape item and returns its metrics as a ClipPath.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipPath;

interface ShapeMeasurer {

    ClipPath measure(ShapeItem shape) throws Exception;
}
