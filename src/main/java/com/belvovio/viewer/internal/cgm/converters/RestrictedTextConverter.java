/*
 * Renders a restricted text command as glyph outlines. The text is decoded and a few characters
 * are substituted. A matrix then places the glyphs and stretches them using the command's width
 * and height. Bounds mode adds the glyph rows to the renderer's bounds, and drawing mode returns
 * the glyphs as a path with a zero-width pen.
 */
package com.belvovio.viewer.internal.cgm.converters;

import com.belvovio.viewer.internal.cgm.export.CgmRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.colors.Color;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.drawing.TextDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.drawing.TextGlyphs;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.PathElement;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.styles.Pen;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.system.StringHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.RestrictedText;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.KeyValueList;

public class RestrictedTextConverter extends CommandConverter{
    /**
     * Registers this converter for element id 5 of the graphical primitive class.
     */
    @Override
    public KeyValueList<ClassCode, Integer> getClassCodes() {
        KeyValueList<ClassCode, Integer> classCodes = new KeyValueList<ClassCode, Integer>();
        classCodes.addItem(ClassCode.GraphicalPrimitiveElements, 5);
        return classCodes;
    }

    @Override
    public PathElement convert(Command command, CgmRenderer renderer, boolean boundsOnly) {
        RestrictedText cgmText = (RestrictedText)command;
        // A null command casts to null and gives no element.
        if (cgmText == null) {
            return null;
        } else {
            return convertRestrictedText((RestrictedText)command, renderer, boundsOnly);
        }
    }

    private PathElement convertRestrictedText(RestrictedText text, CgmRenderer renderer, boolean boundsOnly) {
        Color color = Color.DEFAULT;
        String str = TextDecoder.decodeChain(text.getText());

        // Three character codes become '*', and '^' becomes a degree sign, before rendering.
        str = StringHelper.replaceChar(str, (char)200, '*');
        str = StringHelper.replaceChar(str, (char)201, '*');
        str = StringHelper.replaceChar(str, (char)216, '*');
        str = StringHelper.replaceChar(str, '^', '°');

        // Text that decodes to null or empty produces nothing, in either mode.
        if (StringHelper.isNullOrEmpty(str)) {
            return null;
        }

        Matrix4x4 transform = createTransform(renderer);

        // Flip the Y axis, move to the text position and stretch the glyphs to the requested width
        float widthScale = 1.3F * ((float)text.getDeltaWidth()) / (((float)text.getText().length()) * ((float)text.getDeltaHeight()));
        // The flip is multiplied on the left and the translation and stretch on the right;
        // reordering these products changes where the glyphs land. The x position moves left by a
        // fifth of deltaHeight: at x 100 with deltaHeight 10 the text is placed at 98.
        transform = Matrix4x4.multiply(Matrix4x4.scale(1.0d, -1.0d, 1.0d), transform);
        transform = Matrix4x4.multiply(transform, Matrix4x4.translation(text.getPosition().getX() - text.getDeltaHeight() / 5.0d, text.getPosition().getY(), 0));
        transform = Matrix4x4.multiply(transform, Matrix4x4.scale(widthScale, 1.0d, 1.0d));

        // Both modes use the Arial font, deltaHeight as the size and the same matrix.
        if (boundsOnly) {
            renderer.expandBounds(TextGlyphs.buildGlyphRows(renderer, "Arial", str, text.getDeltaHeight(), true, transform));
            return null;
        } else {
            return TextGlyphs.buildGlyphs(renderer, new Pen(color, 0), "Arial", str, text.getDeltaHeight(), transform, true);
        }
    }
}
