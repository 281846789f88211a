/*
 * Turns a CF2OutputDescribing element's list of text lines into glyph geometry or glyph row
 * points, and leaves the source of the lines to subclasses through getLines. createGeometry and
 * getPoints build the same transform chain and walk the lines with the same vertical step, so the
 * points they return line up with the drawn glyphs. Each of these two calls asks getLines for the
 * lines again.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2OutputDescribing;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Provides abstract implementation of text lines visualization.
 */
abstract class AbstractTextLines extends DrawnElementShape {
    /**
     * Creates instance of this class.
     *
     * @param element   Entity containing text lines.
     * @param transform Matrix describing base transformation.
     */
    public AbstractTextLines(CF2OutputDescribing element, Matrix4x4 transform) {
        super(element, transform);
    }

    /**
     * Supplies the lines to stack, in the order of increasing Y offset; an empty list yields an
     * empty path or an empty point list.
     */
    public abstract ItemList<String> getLines(CF2Image image);

    @Override
    public Element2 createGeometry(DrawnElementsLayout layout) {
        CF2OutputDescribing textLines = (CF2OutputDescribing) this.element;
        GraphicsPath blocksPath = new GraphicsPath();
        // The chain is the base transform, then a Y flip via scale(1, -1, 1), then translation by
        // the X and Y of field a, then rotation by field d, each multiplied on the right.
        Matrix4x4 matrix = Matrix4x4.multiply(this.transform, Matrix4x4.scale(1.0, -1.0, 1.0));
        Matrix4x4 matrix2 = Matrix4x4.multiply(matrix, Matrix4x4.translation(textLines.a.getX(), textLines.a.getY(), 0.0));
        Matrix4x4 matrix3 = Matrix4x4.multiply(matrix2, Matrix4x4.rotation(textLines.d));
        ItemList<String> lines = this.getLines(layout.getImage());
        float lineSpaceY = 0.0F;
        // Line spacing is 1.5 times the font size.
        float step = textLines.getFontSize() * 1.5F;

        Iterator iterator = lines.iterator();
        try {
            // The offset grows by one step after each line, so with a font size of 10 the step is
            // 15 and three lines sit at offsets 0, 15 and 30; the per-line translation is
            // multiplied onto matrix3, after the rotation.
            for (; iterator.hasNext(); lineSpaceY += step) {
                String line = (String) iterator.next();
                Matrix4x4 local = Matrix4x4.translation(0.0, lineSpaceY, 0.0);
                Matrix4x4 lineTransform = Matrix4x4.multiply(matrix3, local);
                // Each line becomes a child of the shared path, drawn in the element's colour with
                // a weight argument of 0.
                blocksPath.addChild(CadTextLayout.buildGlyphs(layout, new StyleWeightPair(textLines.getColor(), 0.0F), textLines.getFontName(), line, textLines.getFontSize(), lineTransform, true));
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if glyph building
            // throws partway through.
            if (TypeHelper.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }

        return blocksPath;
    }

    @Override
    public ItemList<Vector3> getPoints(CF2Image image) {
        CF2OutputDescribing element = (CF2OutputDescribing) this.element;
        Matrix4x4 matrix = Matrix4x4.multiply(this.transform, Matrix4x4.scale(1.0, -1.0, 1.0));
        Matrix4x4 matrix2 = Matrix4x4.multiply(matrix, Matrix4x4.translation(element.a.getX(), element.a.getY(), 0.0));
        Matrix4x4 matrix3 = Matrix4x4.multiply(matrix2, Matrix4x4.rotation(element.d));
        ItemList<Vector3> points = new ItemList<Vector3>();
        ItemList<String> lines = this.getLines(image);
        float y = 0.0F;
        float emRatio = element.getFontSize() * 1.5F;

        Iterator iterator = lines.iterator();
        try {
            for (; iterator.hasNext(); y += emRatio) {
                String line = (String) iterator.next();
                Matrix4x4 local = Matrix4x4.translation(0.0, y, 0.0);
                Matrix4x4 lineTransform = Matrix4x4.multiply(matrix3, local);
                // No layout is passed in here, so one is built from the image with argument 0;
                // each line's glyph rows are appended in line order.
                ItemList<Vector3> lineRows = CadTextLayout.buildGlyphRows(new DrawnElementsLayout(image, 0), element.getFontName(), line, element.getFontSize(), true, lineTransform);
                points.addRange(lineRows);
            }
        } finally {
            if (TypeHelper.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }

        return points;
    }
}
