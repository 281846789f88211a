/*
 * A text plot item that records where its text begins, moves the graphics-state current point into
 * plotter-transformed space, and derives a fixed box from the measured text width and the
 * appearance scale. The constructor order matters: the start is captured before the transform, the
 * far corner is built from that raw start, and then the start is replaced by the transformed
 * current point. As a result, start, end and bounds all end up in transformed space.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.c.a.cd.core.styles.Appearance;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.plt.visitor.PltPlotObjectVisitor;

public class PltPlotChars extends PltPlotObject {
    private FloatPoint endPoint = new FloatPoint();

    private FloatPoint startPoint = new FloatPoint();

    private FloatPoint minPoint = new FloatPoint();

    private FloatPoint maxPoint = new FloatPoint();

    private String text;

    private PltPlotChars(PltPlotProperties properties, String text) {
        super(properties);
        getProperties().getGraphicsState().getCurrentPoint().copyTo(startPoint);
        // Writes the rotated and mirrored current point back into the graphics state. Later reads
        // of the current point through these properties therefore see the transformed value.
        getProperties().getGraphicsState().setCurrentPoint(rotate(getProperties().getGraphicsState().getCurrentPoint().copy()).copy());
        setText(text);
        computeBounds();
    }

    public static PltPlotChars create(PltPlotProperties properties, String text) {
        return new PltPlotChars(properties, text);
    }

    public final String getText() {
        return text;
    }

    private void setText(String value) {
        text = value;
    }

    @Override
    public FloatPoint getStartPoint() {
        return startPoint;
    }

    @Override
    public FloatPoint getEndPoint() {
        return endPoint;
    }

    @Override
    FloatPoint getMinPoint() {
        return minPoint;
    }

    @Override
    FloatPoint getMaxPoint() {
        return maxPoint;
    }

    @Override
    void accept(PltPlotObjectVisitor visitor) {
        if (visitor == null) {
            return;
        }

        visitor.visit(this);
    }

    private void computeBounds() {
        Appearance textAppearance;
        // When text is selected, the active appearance supplies font, scale and color; otherwise
        // the default appearance does.
        if (getProperties().getAppearances().isTextSelected()) {
            textAppearance = getProperties().getAppearances().getActiveAppearance();
        } else {
            textAppearance = getProperties().getAppearances().getDefaultAppearance();
        }

        String textFont = textAppearance.getTextureAttr().getFontName();
        float textSize = textAppearance.getScale();
        int textColor = textAppearance.getColorValue();

        TextMeasure font = FontManager.getInstance().createSizedFont(textFont, textSize, textColor);

        // Height is the appearance scale itself, not a measured glyph height. For start (10, 20),
        // width 30 and scale 5, the corner (40, 25) is transformed into endPoint.
        float height = textSize;
        float width = font.measureText(getText()).getWidth();
        rotate(new FloatPoint(startPoint.getX() + width, startPoint.getY() + height)).copyTo(endPoint);
        // Replaces the raw start with the already transformed current point, so it is in the same
        // space as endPoint.
        getProperties().getGraphicsState().getCurrentPoint().copyTo(startPoint);

        minPoint = new FloatPoint(MathOps.min(getStartPoint().getX(), getEndPoint().getX()), MathOps.min(getStartPoint().getY(), getEndPoint().getY()));
        maxPoint = new FloatPoint(MathOps.max(getStartPoint().getX(), getEndPoint().getX()), MathOps.max(getStartPoint().getY(), getEndPoint().getY()));
    }
}
