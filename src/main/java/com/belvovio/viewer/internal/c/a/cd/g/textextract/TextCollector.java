package com.belvovio.viewer.internal.c.a.cd.g.textextract;

import com.belvovio.viewer.internal.cad.drawing.visitor.DrawableVisitor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IBezierCurve;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IPolyLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IPolygon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IText;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Drawable visitor that collects text drawables into collection.
 */
public class TextCollector implements DrawableVisitor {
    private ItemList<String> items;

    public TextCollector(ItemList<String> items) {
        this.items = items;
    }

    /**
     * <p>
     * Visits the bezier curve logical shape.
     *
     * @param shape The visited curve shape.
     */
    @Override
    public final void visitBezierCurve(IBezierCurve shape) {
    }

    /**
     * <p>
     * Visits the polyline logical shape.
     *
     * @param shape The visited polyline shape.
     */
    @Override
    public final void visitPolyLine(IPolyLine shape) {
    }

    /**
     * <p>
     * Visits the polygon logical shape.
     *
     * @param shape The visited polygon shape.
     */
    @Override
    public final void visitPolygon(IPolygon shape) {
    }

    /**
     * <p>
     * Visits the text logical shape.
     *
     * @param shape The visited text shape.
     */
    @Override
    public final void visitText(IText shape) {
        if (shape == null) {
            return;
        }
        String text = shape.getText();
        text = TextUtils.normalizeText(text);
        text = TextUtils.decodeChain(text);
        text = Strings.trimChars(text, new char[] { '\0' });
        if (Strings.isNullOrEmpty(text)) {
            return;
        }

        if (!items.containsItem(text)) {
            items.addItem(text);
        }
    }
}
