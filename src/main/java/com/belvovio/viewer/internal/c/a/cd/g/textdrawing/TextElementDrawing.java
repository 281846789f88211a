/*
 * Draws a single CF2Text element as Arial glyphs, both as renderable geometry and as glyph row
 * points. The colour comes from the image's line-type colour table, and the height comes from
 * field h. Both methods apply the same transform chain, so the points match the drawn glyphs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Text;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Provides text visualization.
 */
public class TextElementDrawing extends DrawnElementShape {
    /**
     * Creates instance of this class.
     *
     * @param element   Text drawn entity.
     * @param transform Matrix describing base transformation.
     */
    public TextElementDrawing(CF2DrawnElement element, Matrix4x4 transform) {
        super(element, transform);
    }

    /**
     * Returns geometry built by text visualization.
     *
     * @param layout Layout of the drawn elements.
     * @return The geometry.
     */
    @Override
    public Element2 createGeometry(DrawnElementsLayout layout) {
        CF2Text textElement = (CF2Text) this.element;
        int styleIndex = textElement.getLineType();
        // Black is the fallback: if the text's line-type index, say 3, has no entry in the table,
        // tryGetValue returns false and the colour stays black.
        Color2 styleColor = Color2.Black;
        Color2[] getStyle = new Color2[1];
        if (layout.getImage().getLineTypeColors().tryGetValue(styleIndex, getStyle)) {
            styleColor = getStyle[0];
        }

        // This uses the same chain as the text-line shapes: the base transform, a Y flip,
        // translation by the X and Y of field a, then rotation by field g, each multiplied on the
        // right.
        Matrix4x4 elementTransform = Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(this.transform, Matrix4x4.scale(1.0, -1.0, 1.0)),
                Matrix4x4.translation(textElement.a.getX(), textElement.a.getY(), 0.0)),
                Matrix4x4.rotation(textElement.g));
        // The font name is fixed to Arial instead of being read from the element, and the weight
        // argument is 0.
        return CadTextLayout.buildGlyphs(layout, new StyleWeightPair(styleColor, 0.0F), "Arial", textElement.getContaint(), textElement.h.getHeight(), elementTransform, true);
    }

    /**
     * Returns points array built by text visualization.
     *
     * @param image Image containing the text.
     * @return The points.
     */
    @Override
    public ItemList<Vector3> getPoints(CF2Image image) {
        CF2Text textElement = (CF2Text) this.element;
        Matrix4x4 elementTransform = Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(this.transform, Matrix4x4.scale(1.0, -1.0, 1.0)),
                Matrix4x4.translation(textElement.a.getX(), textElement.a.getY(), 0.0)),
                Matrix4x4.rotation(textElement.g));
        // No layout is passed in, so one is built from the image with argument 0; the rows are
        // built from the text in field f.
        return CadTextLayout.buildGlyphRows(new DrawnElementsLayout(image, 0), "Arial", textElement.f, textElement.h.getHeight(), true, elementTransform);
    }
}
