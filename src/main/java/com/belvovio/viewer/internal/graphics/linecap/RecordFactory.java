/*
 * Chooses the Listener for one end of a stroked path from the integer cap code on the graphics
 * state's pen, using isStart to pick the start or end code. Codes 1 to 3 choose between two
 * implementations depending on whether the pen transform is the identity, other listed codes map
 * to fixed classes, and 255 selects a custom path cap. Null is returned when disabled, for code 0,
 * for unlisted codes and when the custom branch throws, so callers must handle null.
 */
package com.belvovio.viewer.internal.graphics.linecap;

import com.belvovio.viewer.internal.graphics.caps.LineCapDiamond;
import com.belvovio.viewer.internal.graphics.caps.LineCapFlat;
import com.belvovio.viewer.internal.graphics.caps.LineCapNone;
import com.belvovio.viewer.internal.graphics.caps.LineCapCustomPath;
import com.belvovio.viewer.internal.graphics.caps.LineCapRound;
import com.belvovio.viewer.internal.graphics.caps.LineCapRoundArrow;
import com.belvovio.viewer.internal.graphics.caps.LineCapSquare;
import com.belvovio.viewer.internal.graphics.caps.LineCapTriangle;
import com.belvovio.viewer.internal.graphics.caps.LineCapTriangleArrow;
import com.belvovio.viewer.internal.graphics.caps.LineCapWidth;
import com.belvovio.viewer.internal.graphics.customcap.PathCap;
import com.belvovio.viewer.internal.graphics.customcap.TransformedPathCap;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.graphics.path.GraphicsState;

public class RecordFactory {
    public static Listener create(GraphicsState state, boolean isDisable, boolean isStart) {
        // Checked before the state is read, so a disabled request returns null without calling
        // getStroke or getPen.
        if (isDisable) {
            return null;
        }
        Pen pen = state.getStroke().getPen();
        switch (isStart ? pen.getStartCap() : pen.getEndCap()) {
            case 0:
                return null;
            case 1:
                // With a transformed pen the cap gets half the pen width plus the transform scale;
                // dividing by 2.0F keeps the fraction, so a width of 5 gives 2.5.
                return pen.getTransform().isIdentity()
                        ? new LineCapFlat()
                        : new LineCapSquare(pen.getWidth() / 2.0F, pen.getTransform().getScale());
            case 2:
                return pen.getTransform().isIdentity()
                        ? new LineCapRound()
                        : new LineCapRoundArrow(pen.getWidth() / 2.0F, pen.getTransform().getScale());
            case 3:
                return pen.getTransform().isIdentity()
                        ? new LineCapTriangle()
                        : new LineCapTriangleArrow(pen.getWidth() / 2.0F, pen.getTransform().getScale());
            case 17:
                return new LineCapDiamond();
            case 18:
                return new LineCapWidth(pen.getWidth());
            case 19:
                return new LineCapCustomPath(state.getTransform(), state.getStroke());
            case 20:
                return new LineCapNone();
            case 255:
                try {
                    // An ArgumentException2 from the custom cap lookup or either constructor is
                    // swallowed here, so the caller gets null instead of an exception.
                    return (isStart ? pen.getCustomStartCap() : pen.getCustomEndCap()).isDefined()
                            ? new PathCap(state)
                            : new TransformedPathCap(state.getTransform(), state.getStroke());
                }
                catch (ArgumentException2 ignored) {
                    return null;
                }
        }
        return null;
    }
}
