/*
 * Converts DGN text elements, single or grouped, into glyph paths. A grouped element becomes a
 * parent path with one child per string, all coloured by the group's metadata; a single string
 * uses its own colour. Each string is decoded, a few characters are substituted, and the text is
 * laid out in FreeMono at size 6. The layout is stretched to a fixed width per character and
 * placed by the shared-cell transform, origin, rotation and multipliers. In bounds mode the glyph
 * rows only grow the renderer's bounds; unlike the other converters, no applyStyle call is made.
 */
package com.belvovio.viewer.internal.dgn.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnMultiTextElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTextElement;
import com.belvovio.viewer.internal.dgn.render.DgnPageRenderer;
import com.belvovio.viewer.internal.dgn.render.DgnStyleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextElementConverter extends ElementConverter {
    @Override
    public ItemList<Integer> getSupportedTypes() {
        // DGN element type codes handled by this converter
        ItemList<Integer> items = new ItemList<Integer>();
        items.addItem(17);
        items.addItem(7);
        return items;
    }

    @Override
    public GraphicsPath toGeometry(DgnDrawingElementBase element, DgnPageRenderer renderer, boolean updateBounds) {
        GraphicsPath geometry = null;
        // Grouped text is tested first, so it never reaches the single-string branch. Elements of
        // neither kind yield null.
        if (TypeHelper.isInstanceOf(element, DgnMultiTextElement.class)) {
            DgnMultiTextElement multiText = (element instanceof DgnMultiTextElement ? (DgnMultiTextElement) element : (DgnMultiTextElement) null);
            geometry = new GraphicsPath();
            for (DgnTextElement child : multiText.getStrings()) {
                // A child comes back null for empty text or in bounds mode, and is added as
                // returned; the parent path is still returned.
                geometry.addChild(textToGeometry(child, renderer, multiText, updateBounds));
            }
        } else if (TypeHelper.isInstanceOf(element, DgnTextElement.class)) {
            geometry = textToGeometry((element instanceof DgnTextElement ? (DgnTextElement) element : (DgnTextElement) null), renderer, null, updateBounds);
        }

        return geometry;
    }

    private GraphicsPath textToGeometry(DgnTextElement element, DgnPageRenderer renderer, DgnMultiTextElement multiElement, boolean updateBounds) {
        // Strings inside a group take the group's colour, not their own.
        Color2 color = DgnStyleHelper.getDrawColor((multiElement == null ? element.getMetadata().getColor() : multiElement.getMetadata().getColor()), renderer);
        String text = TextUtils.decodeChain(element.getText());
        // É, È and Ø become '*', and '^' becomes a degree sign. The emptiness check runs only
        // after decoding and these replacements.
        text = Strings.replace(text, '\u00C9', '*');
        text = Strings.replace(text, '\u00C8', '*');
        text = Strings.replace(text, '\u00D8', '*');
        text = Strings.replace(text, '^', '\u00B0');
        if (Strings.isNullOrEmpty(text)) {
            return null;
        }

        Matrix4x4 transform = getSharedCellTransform(renderer);
        // The quaternion angle is used when present; otherwise the plain rotation is used.
        double rotation = (element.getQuaternionRotations() == null ? element.getRotation() : element.getQuaternionRotations().getAngle());
        double scale = 6.0d;
        // Measures the text once in FreeMono at size 6 to find its natural width.
        float width = CadTextLayout.measureTextWidthPlain(renderer, new TextMeasure((float) scale, 0, CadTextLayout.findFont(renderer, "FreeMono", text)), text, (float) scale);
        // Stretch the text so that every character is 4 units wide
        float desiredWidth = 4.0f * text.length();
        // Example: 5 characters want 20 units, so a measured width of 40 gives widthScale 0.5.
        float widthScale = desiredWidth / width;
        // Factors are composed in this order: a y flip, the shared-cell transform, then a move to
        // the origin shifted toward negative x by a fifth of the text height (height 10 shifts it
        // 2 units). After that come the rotation, the element's length and height multipliers, and
        // finally the width stretch.
        Matrix4x4 baseTransform = Matrix4x4.multiply(Matrix4x4.scale(1.0d, -1.0d, 1.0d), transform);
        baseTransform = Matrix4x4.multiply(baseTransform, Matrix4x4.translation(element.getOrigin().getX() - (element.getTextSize().getHeight() / 5.0f), element.getOrigin().getY(), element.getOrigin().getZ()));
        baseTransform = Matrix4x4.multiply(baseTransform, Matrix4x4.rotationZ(rotation));
        baseTransform = Matrix4x4.multiply(baseTransform, Matrix4x4.scale(element.getLengthMultiplier(), element.getHeightMultiplier(), 1.0d));
        baseTransform = Matrix4x4.multiply(baseTransform, Matrix4x4.scale(widthScale, 1.0d, 1.0d));
        if (updateBounds) {
            renderer.expandBounds(CadTextLayout.buildGlyphRows(renderer, "FreeMono", text, scale, false, baseTransform));
            return null;
        }

        // Glyphs are drawn in the group or element colour with weight 0, using the same font, size
        // and transform as the bounds path.
        return CadTextLayout.buildGlyphs(renderer, new StyleWeightPair(color, 0.0f), "FreeMono", text, scale, baseTransform, false);
    }
}
