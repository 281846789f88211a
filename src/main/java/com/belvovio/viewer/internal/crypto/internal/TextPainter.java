/*
 * Paints one text run onto a Graphics2D, fill first and stroke second, skipping either one when
 * its colour matches DrColor2.EMPTY. Runs that carry segments are drawn from glyph outlines
 * resolved by glyph index and placed with per-glyph offsets. Other runs go through Java fonts, as
 * one string or, for symbol faces, one code point at a time. applyFont sets scale and
 * inverseScale, which later steps read and paint uses to undo the scaling, so applyFont must run
 * first.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.crypto.Segment;
import com.belvovio.viewer.internal.layout7.StyleRun;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.Closeable;
import java.util.Iterator;

final class TextPainter implements Closeable {

    /**
     * isFallbackFont matches family names against this list exactly, case included; runs in these
     * faces get their baseline moved in computeOrigin.
     */
    private static final String[] FALLBACK_FONTS = {
            "Arial Unicode MS",
            "Trebuchet MS",
            "Malgun Gothic",
            "Microsoft JhengHei",
            "Meiryo UI"
    };

    private final boolean fallbackEnabled;
    /**
     * Graphics scale set by applyFont, which stays 1 unless the font scale is below 1;
     * inverseScale is its reciprocal and maps positions into the scaled space.
     */
    private float scale;
    private float inverseScale;
    /**
     * Tells paintGlyphs whether to fill or outline; paintFill and paintStroke set it just before
     * each call.
     */
    private boolean fillMode = false;

    TextPainter(boolean fallbackEnabled, CurveFactory curveFactory, StyleSheet styleSheet) {
        this.fallbackEnabled = fallbackEnabled;
    }

    final void paint(Graphics2D graphics, TextRun textLine, TransitionCapable context) throws Exception {
        ClipPath face = textLine.getFontInfo();
        if (face.isTransformed()) {
            graphics.transform(ArchiveUtil.toAffine(textLine.getTransform()));
        }

        this.applyFont(graphics, textLine, context);
        if (textLine.getSegments() != null) {
            this.paintRun(graphics, textLine);
        } else {
            this.drawText(graphics, textLine);
        }

        // Reset scaling
        if (this.scale != 1f) {
            // Undoes the scaling from applyFont, e.g. a scale of 0.5 is reversed by a factor of 2.
            graphics.scale(1f / this.scale, 1f / this.scale);
        }
    }

    private void applyFont(Graphics2D graphics, TextRun textLine, TransitionCapable context) {
        Font font = FontResolver.resolve(textLine.getFontInfo(), context);
        scale = 1;
        inverseScale = 1;
        // A font scale below 1 is drawn as a size-1 font inside graphics scaled by that factor.
        // For example, scale 0.25 gives a 1pt font, graphics scaled by 0.25 and an inverseScale of
        // 4.
        if (textLine.getFontInfo().getScale() < 1f) {
            font = font.deriveFont(1f);
            scale = textLine.getFontInfo().getScale() * 100 / 100;
            inverseScale = 1f / textLine.getFontInfo().getScale();
            graphics.scale(scale, scale);
        }
        graphics.setFont(font);
    }

    private void paintRun(Graphics2D graphics, TextRun textLine) throws Exception {
        long pos = this.computeOrigin(graphics, textLine);
        this.paintFill(graphics, textLine, pos);
        this.paintStroke(graphics, textLine, pos);
    }

    private void paintFill(Graphics2D graphics, TextRun textLine, long pointerLocation) throws Exception {
        if (DrColor2.sameArgb(textLine.getFillValue(), DrColor2.EMPTY)) {
            return;
        }

        // The previous antialiasing hint is saved here and put back after the glyphs are filled.
        Object antiAliasingHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setPaint(PaintFactory.create(new PaintSource(textLine.getFillValue())));
        graphics.setColor(ChartElement2.toColor(textLine.getFillValue()));
        this.fillMode = true;
        this.paintGlyphs(graphics, textLine, pointerLocation);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasingHint);
    }

    private void paintStroke(Graphics2D graphics, TextRun textLine, long pointerLocation) throws Exception {
        if (DrColor2.sameArgb(textLine.getStrokeValue(), DrColor2.EMPTY)) {
            return;
        }

        graphics.setStroke(ArchiveUtil.toStroke(new Content2(textLine.getStrokeValue())));
        graphics.setPaint(ChartElement2.toColor(textLine.getStrokeValue()));
        this.fillMode = false;
        this.paintGlyphs(graphics, textLine, pointerLocation);
    }

    private void paintGlyphs(Graphics2D graphics, TextRun textLine, long pointerLocation) throws Exception {
        Segment[] styles = textLine.getSegments();
        GlyphPathResolver pathBuilder = new GlyphPathResolver(textLine.getFontInfo(), textLine.getSegments(), false, false);
        ClipPath face = textLine.getFontInfo();
        // Unpacks the pen position: the low 32 bits of the long hold x as float bits, and
        // GeometryMath.getY supplies y.
        float xPosition = Float.intBitsToFloat((int) pointerLocation);
        float yPosition = GeometryMath.getY(pointerLocation);
        for (Segment style : styles) {
            // decisions is read in step with glyphs, so each segment needs at least as many char
            // codes as glyphs. A code below 33 still moves the pen forward but draws nothing.
            int[] decisions = style.getCharCodes();
            int index = 0;
            StyleRun[] glyphs = style.getGlyphs();
            for (StyleRun glyph : glyphs) {
                // Each glyph sits at the pen plus its own offset, with the y offset subtracted;
                // the pen then moves forward by the converted getStyle value.
                float xPos = xPosition + face.toPoints(glyph.getOffsetX());
                float yPos = yPosition - face.toPoints(glyph.getOffsetY());
                xPosition += face.toPoints(glyph.getStyle());

                // Spaces and control characters have no outline to paint
                if (decisions[index++] < 33) {
                    continue;
                }

                PathFactory factory = pathBuilder.resolve(glyph.getIndex());
                // The resolved outline is moved to the glyph position by a matrix whose last two
                // entries are xPos and yPos, then turned into a GeneralPath.
                factory.transform(new Matrix3(1, 0, 0, 1, xPos, yPos));
                GeneralPath path = PathUtil.build(factory);
                if (fillMode) {
                    graphics.fill(path);
                } else {
                    graphics.draw(path);
                }
            }
        }
    }

    private void drawText(Graphics2D graphics, TextRun textLine) {
        long pos = this.computeOrigin(graphics, textLine);
        this.drawFillText(graphics, textLine, pos);
        this.drawStrokeText(graphics, textLine, pos);
    }

    private void drawFillText(Graphics2D graphics, TextRun textLine, long pointerLocation) {
        if (DrColor2.sameArgb(textLine.getFillValue(), DrColor2.EMPTY)) {
            return;
        }

        // applyFont may have scaled the graphics, so the origin is multiplied by inverseScale to
        // keep the text in place; e.g. x of 10 with scale 0.5 becomes 20.
        float x = Float.intBitsToFloat((int) pointerLocation) * this.inverseScale;
        float y = GeometryMath.getY(pointerLocation) * this.inverseScale;
        graphics.setColor(ChartElement2.toColor(textLine.getFillValue()));
        // Symbol faces are drawn one code point at a time, moving forward by the run's own font
        // widths.
        if (isSymbolFace(textLine.getFontInfo())) {
            drawGlyphs(textLine, x, y, graphics.getFont(), graphics, this.fallbackEnabled);
        } else {
            TextDrawer.draw(graphics, textLine, textLine.getText(), graphics.getFont(), x, y, this.fallbackEnabled);
        }

        // Decorations and effects are drawn in both branches, from the same origin.
        TextDrawer.drawDecorations(graphics, textLine, graphics.getFont(), x, y);
        TextDrawer.drawEffects(graphics, textLine, graphics.getFont(), x, y);
    }

    private void drawStrokeText(Graphics2D graphics, TextRun textLine, long pointerLocation) {
        if (DrColor2.sameArgb(textLine.getStrokeValue(), DrColor2.EMPTY)) {
            return;
        }

        float x = Float.intBitsToFloat((int) pointerLocation);
        float y = GeometryMath.getY(pointerLocation) * this.inverseScale;
        float scaledX = x * this.inverseScale;
        Shape textOutline;
        // For symbol faces the outline is built starting at scaledX, so only the y translation is
        // applied. Otherwise the whole-string outline starts at 0 and is translated by scaledX.
        if (isSymbolFace(textLine.getFontInfo())) {
            textOutline = buildOutline(textLine, scaledX, graphics.getFont(), graphics);
            x = 0;
        } else {
            GlyphVector glyphVector = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), textLine.getText());
            textOutline = glyphVector.getOutline();
            x = scaledX;
        }

        // The translation is reversed after drawing so later painting is not shifted; the stroke
        // width of 1 is in the current, possibly scaled, space.
        graphics.translate(x, y);
        graphics.setStroke(new BasicStroke(1));
        graphics.setPaint(ChartElement2.toColor(textLine.getStrokeValue()));
        graphics.draw(textOutline);
        graphics.translate(-x, -y);
    }

    /**
     * Returns true for Microsoft Sans Serif, and for Kozuka Mincho Pr6N R when the charset is
     * Japanese; any other face answers through isSymbol.
     */
    private static boolean isSymbolFace(ClipPath clipPath) {
        String face = clipPath.getFamilyName();
        if (StringUtils.equals(face, "Microsoft Sans Serif")) {
            return true;
        }
        if (clipPath.getCharsetInfo().isJapanese() && StringUtils.equals(face, "Kozuka Mincho Pr6N R")) {
            return true;
        }

        return clipPath.isSymbol();
    }

    private static void drawGlyphs(TextRun textLine, float x, float y, Font font, Graphics2D graphics, boolean fallbackEnabled) {
        float xPos = x;
        Iterator iterator = new CodePointIterable(textLine.getText()).iterator();
        while (iterator.hasNext()) {
            int ch = (Integer) iterator.next();
            TextDrawer.draw(graphics, textLine, ArchiveUtil.glyphString(ch), font, xPos, y, fallbackEnabled);
            // The advance comes from the run's font info rather than Java font metrics.
            xPos += textLine.getFontInfo().getAdvance(ch);
        }
    }

    private static Shape buildOutline(TextRun textLine, float x, Font font, Graphics2D graphics) {
        GeneralPath combinedPath = new GeneralPath();
        float xPos = x;
        Iterator iterator = new CodePointIterable(textLine.getText()).iterator();
        while (iterator.hasNext()) {
            int ch = (Integer) iterator.next();
            Shape glyph = font.createGlyphVector(graphics.getFontRenderContext(), ArchiveUtil.glyphString(ch)).getOutline();
            // Each code point's outline is shifted right by the running advance before it is
            // appended, so the combined path starts at x.
            PathIterator pathIterator = glyph.getPathIterator(AffineTransform.getTranslateInstance(xPos, 0));
            combinedPath.append(pathIterator, false);
            xPos += textLine.getFontInfo().getAdvance(ch);
        }

        return combinedPath;
    }

    /**
     * Nothing is held open, so closing does nothing.
     */
    @Override
    public final void close() {
    }

    private long computeOrigin(Graphics2D graphics, TextRun textLine) {
        Font font = graphics.getFont();
        float x = Float.intBitsToFloat((int) textLine.getOrigin());
        float y = GeometryMath.getY(textLine.getOrigin());
        // For fallback fonts with a positive size, y is moved by the run's ascent minus the Java
        // font's ascent. For example, 12 points against 10 lowers y by 2.
        if (isFallbackFont(textLine.getFontInfo().getFamilyName()) && font.getSize() > 0) {
            FontMetrics fontMetrics = graphics.getFontMetrics(font);
            int ascent = fontMetrics.getAscent();
            y -= textLine.getFontInfo().getAscentPoints() - ascent;
        }

        return GeometryMath.packPoint(x, y);
    }

    private static boolean isFallbackFont(String fontName) {
        for (int m = 0; m < FALLBACK_FONTS.length; m++) {
            if (FALLBACK_FONTS[m].equals(fontName)) {
                return true;
            }
        }
        return false;
    }
}
