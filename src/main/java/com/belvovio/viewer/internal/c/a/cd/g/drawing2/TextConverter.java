/*
 * Converts DWF whip text into a glyph group and holds the font resolution that other converters
 * reuse. convert derives colour, angle, height, font face and a width ratio from the text and its
 * font, composes them into one matrix, and hands the string to CadTextLayout.buildGlyphGroup.
 * createTextStyle packs the font's style flags into bits, and resolveStyle turns those bits into a
 * FontFace. resolveStyle prefers the renderer's linked face and otherwise loads one by name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipTextOptionBounds;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipFont;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.cad.format.support.GeometryUtil;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.font.truetype.FontFace;

public class TextConverter implements DrawableConverter {
    @Override
    public final Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        // The cast is unchecked, so a drawable that is not a DwfWhipText throws ClassCastException
        // here.
        DwfWhipText whipText = (DwfWhipText) drawable;
        // The page's draw colour replaces the text's own colour when the draw type mode is
        // UseDrawColor.
        Color2 drawColor = new Color2(renderer.getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseDrawColor ? renderer.getPageSettings().getDrawColor().toArgb() : whipText.getColor());
        double fontAngle = getTextAngle(whipText);
        double fontHeight = (whipText.getFont() != null && whipText.getFont().getHeight() != null) ? whipText.getFont().getHeight().getValue() : 0.0;
        FontFace fontStyle = createTextStyle(renderer, whipText);
        // Without a width scale the ratio is 1; a width scale of 512 gives 512 / 1024 = 0.5.
        double ratioValue = (whipText.getFont() != null && whipText.getFont().getWidthScale() != null) ? (whipText.getFont().getWidthScale().getValue() / 1024.0) : 1;
        Matrix4x4 transformScale = Matrix4x4.scale(ratioValue, 1, 1);
        Matrix4x4 transformTranslation = Matrix4x4.translation(whipText.getPosition().getX(), whipText.getPosition().getY(), 0);
        Matrix4x4 transformRotate = Matrix4x4.rotationZ(fontAngle);
        Matrix4x4 transformFlip = Matrix4x4.scale(1, -1, 1);
        // The nesting gives flip × translation × rotation × scale; matrix products do not commute,
        // so changing this order places or mirrors the text differently.
        Matrix4x4 finalTransform = Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(transformFlip, transformTranslation), transformRotate), transformScale);
        // The height is scaled by 0.65 before layout, so a font height of 100 lays out at 65.
        Element2 result = CadTextLayout.buildGlyphGroup(renderer, new StyleWeightPair(drawColor, 0.0f), fontStyle, whipText.getText().getAsciiString(), fontHeight * 0.65d, finalTransform, false, false);
        return result;
    }

    private static double getTextAngle(DwfWhipText text) {
        DwfWhipFont font = text.getFont();
        DwfWhipTextOptionBounds bounds = text.getBounds();
        double result = 0.0;
        // A rotation of 16384 gives 360 × 16384 / 65536 = 90 degrees.
        if (font != null && font.getRotation() != null) result = 360.0 * font.getRotation().getValue() / 65536.0;
        // if bounds exists, use bounds values for angle calculation
        if (bounds != null) {
            // Bounds replace any font rotation; the angle follows the direction from the first to
            // the second bound point, so bounds need at least two points.
            double deltaX = bounds.getPoints()[1].getX() - bounds.getPoints()[0].getX();
            double deltaY = bounds.getPoints()[1].getY() - bounds.getPoints()[0].getY();
            result = GeometryUtil.toDegrees(MathOps.atan2(deltaY, deltaX));
        }

        return result;
    }

    public static FontFace createTextStyle(DwfImageRenderer renderer, DwfWhipText obj) {
        // Any null link in the font name chain falls back to Arial.
        String fontName =
                obj.getFont() != null && obj.getFont().getName() != null && obj.getFont().getName().getValue() != null ? obj.getFont().getName().getValue().getAsciiString() : "Arial";
        boolean fontStyleIsBold = false,
                fontStyleIsItalic = false,
                fontStyleIsUnderlined = false;

        if (obj.getFont() != null && obj.getFont().getStyle() != null) {
            fontStyleIsBold = obj.getFont().getStyle().isBold();
            fontStyleIsItalic = obj.getFont().getStyle().isItalic();
            fontStyleIsUnderlined = obj.getFont().getStyle().isUnderlined();
        }
        // style flags: 1 = bold, 2 = italic, 4 = underline
        int styleSimulations = 0;
        if (fontStyleIsBold) styleSimulations |= 1;
        if (fontStyleIsItalic) styleSimulations |= 2;
        if (fontStyleIsUnderlined) styleSimulations |= 4;

        // useFastFont is false, so a matching renderer face is accepted without checking whether
        // it supports the text.
        FontFace fontFace = resolveStyle(renderer, obj.getText().getAsciiString(), fontName, "Arial", styleSimulations, false);
        return fontFace;
    }

    public static FontFace resolveStyle(DwfImageRenderer renderer, String text, String fontName, String fallbackFontName, int styleSimulations, boolean useFastFont) {
        boolean fontStyleIsBold = (styleSimulations & 1) != 0,
                fontStyleIsItalic = (styleSimulations & 2) != 0,
                fontStyleIsUnderlined = (styleSimulations & 4) != 0;

        String finalFontName = CadTextLayout.applyTextEncodings(renderer, text);
        // A null renderer skips the lookup and goes straight to loading by name.
        FontFace fontStyle = renderer != null ? renderer.resolveLink(fontName, null, styleSimulations, finalFontName) : null;
        // The linked face is reused only when its checksum equals the requested style bits (for
        // example, 3 for bold italic) and, for fast fonts, only when it also supports the text.
        if (fontStyle != null && fontStyle.getChecksum() == styleSimulations && (!useFastFont || (Image2.isFontSupported(fontStyle, text)))) {
            return fontStyle;
        }

        // The load receives the three flags decoded above from the style bits, plus the encoded
        // name computed from the text.
        fontStyle = CadTextLayout.loadFontFace(fontName, "Arial", finalFontName, fontStyleIsBold, fontStyleIsItalic, fontStyleIsUnderlined);
        return fontStyle;
    }
}
