/*
 * Builds glyph outlines for a styled text primitive, placed at the drawable's first point and
 * coloured like other drawables. A primitive that is not a ClonedStyledShape, or that has no
 * style, yields null.
 */
package com.belvovio.viewer.internal.cad.drawing.convert;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ClonedStyledShape;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleProperties;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextConverter extends DrawableConverter {
    @Override
    protected Element2 convertDrawable(PrimitiveDrawable drawable, DwfImageRenderer imageRenderer) {
        ClonedStyledShape message = TypeHelper.tryCast(drawable.getPrimitive(), ClonedStyledShape.class);
        if ((message != null) && (message.getStyle() != null)) {
            ItemList<Vector4> points = drawable.createPoints();
            // The first point is the anchor, so createPoints must return at least one point here.
            Vector4 textPosition = points.get_Item(0);

            StyleProperties props = message.getStyle().getProperties();

            // The drawable transform is combined with a translation to the anchor, and then with a
            // scale by the props spacing on X only, leaving Y and Z at 1.
            Matrix4x4 textTransform = Matrix4x4.multiply(drawable.computeTransform(), Matrix4x4.translation(textPosition.getX(), textPosition.getY(), textPosition.getZ()));
            textTransform = Matrix4x4.multiply(textTransform, Matrix4x4.scale(props.getSpacing(), 1.0, 1.0));

            // The fill comes from createFillColor, so the UseDrawColor option applies to text as
            // well; the weight is 0.
            StyleWeightPair fillStyle = new StyleWeightPair(createFillColor(drawable, imageRenderer), 0.0F);

            Element2 fonts = CadTextLayout.buildGlyphGroup(imageRenderer, fillStyle,
                    CadTextLayout.loadFontFace(props.getLabel(), "Arial", message.getFontName(), false, false, false),
                    message.getFontName(), props.getWidth(), textTransform, false, false);

            return fonts;
        }

        return null;
    }
}
