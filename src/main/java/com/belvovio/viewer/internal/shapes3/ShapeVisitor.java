/*
 * A callback with one method that receives a Graphics2 target and a TransformablePaint.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

interface ShapeVisitor {
    void accept(Graphics2 graphics, TransformablePaint paint);
}
