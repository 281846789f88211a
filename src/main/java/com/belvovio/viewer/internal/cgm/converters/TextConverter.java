/*
 * Renders a text command as glyph outlines, with the same steps as the restricted text converter.
 * It decodes the text, substitutes characters and builds a flip, move and stretch matrix. Then it
 * either feeds glyph rows to the renderer's bounds or returns the glyphs as a path drawn with a
 * zero-width pen.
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
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Text;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.KeyValueList;

public class TextConverter extends CommandConverter{
    /**
     * Registers this converter for element id 4 of the graphical primitive class.
     */
    @Override
    public KeyValueList<ClassCode, Integer> getClassCodes() {
        KeyValueList<ClassCode, Integer> classCodes = new KeyValueList<ClassCode, Integer>();
        classCodes.addItem(ClassCode.GraphicalPrimitiveElements, 4);
        return classCodes;
    }

    @Override
    public PathElement convert(Command command, CgmRenderer renderer, boolean boundsOnly) {
        Text cgmText = (Text)command;
        // A null command casts to null and gives no element.
        if (cgmText == null) {
            return null;
        } else {
            return convertText((Text)command, renderer, boundsOnly);
        }
    }

    private PathElement convertText(Text text, CgmRenderer renderer, boolean boundsOnly) {
        Color color = Color.DEFAULT;
        String str = TextDecoder.decodeChain(text.getText());

        // Three character codes become '*', and '^' becomes a degree sign.
        str = StringHelper.replaceChar(str, (char)200, '*');
        str = StringHelper.replaceChar(str, (char)201, '*');
        str = StringHelper.replaceChar(str, (char)216, '*');
        str = StringHelper.replaceChar(str, '^', '°');

        // Text that decodes to null or empty yields null in both modes.
        if (StringHelper.isNullOrEmpty(str)) {
            return null;
        }

        Matrix4x4 transform = createTransform(renderer);

        // Flip the Y axis, move to the text position and stretch the glyphs horizontally
        float widthScale = 1.3F / ((float)text.getText().length());
        // The flip is multiplied on the left, and the translation and stretch on the right.
        // Reordering these products changes where the glyphs land.
        transform = Matrix4x4.multiply(Matrix4x4.scale(1.0d, -1.0d, 1.0d), transform);
        transform = Matrix4x4.multiply(transform, Matrix4x4.translation(text.getPosition().getX() - text.getPosition().getY() / 5.0d, text.getPosition().getY(), 0));
        transform = Matrix4x4.multiply(transform, Matrix4x4.scale(widthScale, 1.0d, 1.0d));

        // Both modes use Arial, the same size value and the same matrix.
        if (boundsOnly) {
            renderer.expandBounds(TextGlyphs.buildGlyphRows(renderer, "Arial", str, text.getPosition().getY(), true, transform));
            return null;
        } else {
            return TextGlyphs.buildGlyphs(renderer, new Pen(color, 0), "Arial", str, text.getPosition().getY(), transform, true);
        }
    }
}
