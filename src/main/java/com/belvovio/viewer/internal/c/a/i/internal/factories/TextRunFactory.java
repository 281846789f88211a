/*
 * Builds a TextItem that draws a string with a GraphicsState's font and color at the state's
 * current point. The font size and the point are both mapped through the state's matrix. The point
 * is then mapped again through the matrix taken from the transform argument, when that matrix is
 * present.
 */
package com.belvovio.viewer.internal.c.a.i.internal.factories;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.state2.GraphicsState;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TransformUtil;

public final class TextRunFactory {
    private TextRunFactory() {
    }

    public static TextItem createTextRun(GraphicsState graphicsState, Matrix2 matrix, String text) {
        if (graphicsState == null) {
            throw new ArgumentNullException("state");
        }
        if (matrix == null) {
            throw new ArgumentNullException("transform");
        }
        if (text == null) {
            throw new ArgumentNullException("text");
        }
        FloatPoint transform = graphicsState.getTransform();

        TextFont textFont = graphicsState.getFont().toFontMetrics();
        Matrix2 candidate = graphicsState.getMatrix();
        // The font is sized by the matrix's scale, so a 12-unit font under a scale of 2 becomes
        // 24.
        float scale = TransformUtil.getScale(candidate);
        textFont.setSize(textFont.getSize() * scale);
        FloatPoint position = candidate.transform(transform);
        Matrix2 itemMatrix = matrix.getMatrix();
        // With a null inner matrix the position stays mapped by the state's matrix alone.
        if (itemMatrix != null) {
            position = itemMatrix.transform(position);
        }

        // A new Color2 is built from the ARGB value, so the item does not hold the state's color
        // object.
        SolidBrush2 brush = new SolidBrush2(new Color2(graphicsState.getColor().toArgb()));
        FloatPoint point = new FloatPoint(position.getX(), position.getY());
        TextItem result = new TextItem(textFont, brush, null, point, text, new RenderState(), 0.0F);
        // The transform argument itself is stored as the item's outline.
        result.setOutline(matrix);
        return result;
    }
}
