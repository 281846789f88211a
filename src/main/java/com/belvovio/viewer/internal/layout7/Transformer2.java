package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;

/**
 * Internal interface for optional shape transformations.
 */
interface Transformer2 {
   /**
    * Apply transformation to the shape.
    *
    * @param shape Shape to be transformed.
    * @return Transformed DrawingShape object.
    */
   DrawingShape transform(DrawingShape shape) throws Exception;
}
