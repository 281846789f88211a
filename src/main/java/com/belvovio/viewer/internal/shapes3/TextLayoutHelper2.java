/*
 * Turns a text run into a glyph outline path, and supplies the pixel, paint-matrix, graphics-state
 * and effect-bounds helpers that text rendering uses alongside it. layoutText is the entry point.
 * It may reverse the text for right-to-left scripts, and when the font weight is 1 it splits the
 * text into CJK and non-CJK runs. It hands each run to layoutLine, which shifts the baseline, may
 * break the run into word chunks with kerning correction, and calls emitGlyphs to append outlines
 * to one shared GraphicsPath. The bitmap helpers lock the whole image and unlock it before
 * returning, copying bytes between the locked buffer and a separate array.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.core.CCSS2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.BidiIterator;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.BidiUtils;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

/**
 * Holds only static methods and no fields, so calls share no state through it.
 */
class TextLayoutHelper2 {
    /**
     * Returns a new path holding the outlines of text; empty text returns the empty path at once.
     * start itself is never changed here, because every layoutLine call receives start.copy().
     */
    public static GraphicsPath layoutText(String text, BaseTextRenderer renderer, TextRunProperties style, FloatPoint start, StringFormat2 format, float blocSize) {
        MutableString strBuilder;
        GraphicsPath gpath = new GraphicsPath(1);
        boolean rtl = false;
        if (StringUtil.isEmpty(text)) {
            return gpath;
        }
        // Right-to-left handling applies only to a PageRenderer3 whose style source has a
        // language, and only when that language maps to the Arabic or Hebrew script code; any
        // other renderer keeps the text in logical order.
        if ((style.styleSource != null) && (style.styleSource.getLanguage() != null)) {
            if (TypeUtil.isInstance(renderer, PageRenderer3.class)) {
                String scriptCode = FontScheme.getScriptForLanguage(style.styleSource.getLanguage());
                rtl = ("Arab".equals(scriptCode) || "Hebr".equals(scriptCode)) && (style.getAscent() == 0.0f);
            }
        }
        // Not reversing if Ascent is not zero
        if (rtl) {
            // Inserting each character the BidiIterator yields at position 0 builds the string in
            // reverse of the iteration order, so the last character produced ends up first.
            MutableString mStr = new MutableString();
            BidiIterator it = BidiUtils.iteratorFor(text);
            while (it.hasNext()) {
                char doneChar = it.nextChar();
                mStr.insertString(0, doneChar);
            }
            text = mStr.toString();
        }
        // get font
        FontSpec2 fontSpec = style.getOrCreateFont();
        // A weight other than 1 lays the whole text out as one run with the style's own font; only
        // weight 1 takes the CJK splitting path below.
        if (style.getFontWeight() != 1) {
            layoutLine(gpath, text, renderer, style, fontSpec, start.copy(), format, blocSize);
        } else {
            TextRunProperties l_style;
            FontSpec2 l_font;

            // CJK runs use a style whose font size is multiplied by the font's scale, e.g. size 20
            // with scale 0.8 gives 16; a NaN scale keeps the size through a plain copy.
            if (!FloatUtil.isNaN(fontSpec.getScale())) {
                l_style = style.withFontSize(style.getFontSize() * fontSpec.getScale());
            } else {
                l_style = style.copyTyped();
            }
            l_font = l_style.getOrCreateFont();
            strBuilder = new MutableString(text.length());
            boolean isCJK = BaseTextRenderer.isCjkAt(text, 0);
            int charIndex = 0;
            String textString;
            TextRunProperties paramStyle;
            FontSpec2 paramFontSpec;
            // Each pass clears the builder and gathers a maximal run of characters that match the
            // CJK test of its first one. If isCjkAt reports only the two ideographs in "ab漢字c" as
            // CJK, the passes yield "ab", the reversed "字漢", and "c". Every run is laid out from
            // its own copy of start, so what layoutLine does to the point never carries over to
            // the next run.
            while (charIndex < text.length()) {
                isCJK = BaseTextRenderer.isCjkAt(text, charIndex);
                strBuilder.remove(0, strBuilder.getLength());
                do {
                    strBuilder.appendChar(text.charAt(charIndex++));
                } while ((charIndex < text.length()) && (isCJK == BaseTextRenderer.isCjkAt(text, charIndex)));

                if (isCJK) {
                    textString = StringUtil.reverse(strBuilder.toString());
                    paramStyle = l_style;
                    paramFontSpec = l_font;
                } else {
                    textString = strBuilder.toString();
                    paramStyle = style;
                    paramFontSpec = fontSpec;
                }
                layoutLine(gpath, textString, renderer, paramStyle, paramFontSpec, start.copy(), format, blocSize);

            }

        }
        return gpath;
    }

    /**
     * Appends the outlines of one run to gpath. It first moves start up by the ascent share plus
     * the spacing, then emits the run either whole or in word chunks. start is modified in place,
     * so callers pass a copy.
     */
    private static void layoutLine(GraphicsPath gpath, String text, BaseTextRenderer renderer, TextRunProperties style, FontSpec2 fontSpec, FloatPoint start, StringFormat2 format, float blocSize) {
        float fontSize;
        // A run longer than two characters that begins with U+202D and ends with U+202C has every
        // U+200D, U+202D, U+202E and U+202C removed, then is reversed as in layoutText. The first
        // character always matches the search, so the stripping always runs for such a run.
        if ((text.length() > 2) && ((text.charAt(0) == '\u202d') && (text.charAt(text.length() - 1) == '\u202c'))) {
            MutableString str = new MutableString();
            innerLoop:
            {
                for (int charIndex = 0; charIndex < text.length(); charIndex++) {
                    if ((text.charAt(charIndex) == '\u200d') || ((text.charAt(charIndex) == '\u202d') || ((text.charAt(charIndex) == '\u202e') || (text.charAt(charIndex) == '\u202c')))) {
                        for (charIndex = 0; charIndex < text.length(); charIndex++) {
                            if ((text.charAt(charIndex) != '\u200d') && ((text.charAt(charIndex) != '\u202d') && ((text.charAt(charIndex) != '\u202e') && (text.charAt(charIndex) != '\u202c')))) {
                                str.appendChar(text.charAt(charIndex));
                            }
                        }
                        text = str.toString();
                        break innerLoop;
                    }
                }
            }
            MutableString mStr = new MutableString();
            BidiIterator it = BidiUtils.iteratorFor(text);
            while (it.hasNext()) {
                char doneChar = it.nextChar();
                mStr.insertString(0, doneChar);
            }
            text = mStr.toString();
        }
        FontValue font = fontSpec.getMetrics();
        int fontStyle = font.getStyleFlags();
        FontFamily2 family = font.getFamily();
        {
            fontSize = style.getFontSize();
            {
                // delta is the font's ascent as a fraction of its line spacing, scaled to the font
                // height on the renderer's graphics; e.g. ascent 800 over line spacing 1000 at
                // height 20 gives 16. Spacing 10 at size 20 raises the point 2 more.
                float delta = ((float) family.getAscent8(fontStyle)) / ((float) family.getLineSpacing(fontStyle)) * font.getHeightFor(renderer.getGraphics());
                start.setY(start.getY() - (delta + ((fontSize * style.getSpacing()) / 100f)));
                // A nonzero spacing also shrinks the emitted glyph size to 66 percent, after the
                // shift above has already used the full size.
                if (style.getSpacing() != 0) {
                    fontSize *= 0.66f;
                }
            }
        }
        float[] glyphOffsets = style.getGlyphOffsets();
        // For an SvgSlideRenderer with offsets and a nonzero block size, the offsets are dropped
        // so glyphs flow normally; the finished path is stretched to blocSize at the end instead.
        if (TypeUtil.isInstance(renderer, SvgSlideRenderer.class) && ((style.getGlyphOffsets() != null) && (blocSize != 0.0f))) {
            glyphOffsets = null;
        }
        // Word chunking runs only for nonempty text with an ascent magnitude above 0.005 or with
        // an explicit line height; otherwise the whole run is emitted in one call. The nonempty
        // check matters because computeTrimBounds reads the first and last characters.
        if (text.length() > 0 && (MathUtils.absFloat(style.getAscent()) > 0.005 || !FloatUtil.isNaN(style.getExplicitLineHeight()))) {
            MutableString subStr = new MutableString();
            int lengthSum = 0;
            int glyphLengthSum = 0;
            String lastSubStr = null;
            int[] l_index = new int[] { 0 };
            int[] l_length = new int[] { 0 };
            computeTrimBounds(text, l_index, l_length);
            int charIndex = l_index[0];
            while (true) {
                // This parses as (not at end and word char) or empty builder, so a chunk is
                // flushed just before a non-word character or at the end, and the non-word
                // character opens the next chunk. With a space as the only non-word character, "ab
                // cd" flushes "ab" and then " cd".
                if (charIndex != l_length[0] && CCSS2.CharClass.isWordChar(text.charAt(charIndex)) || subStr.getLength() <= 0) {
                    // do nothing
                } else {
                    String drawingString = subStr.toString();
                    subStr.remove(0, subStr.getLength());
                    // With glyph offsets, each chunk takes the next slice of the offset array,
                    // tracked by glyphLengthSum, and its glyphs are placed from those offsets
                    // instead of from start's x.
                    if (glyphOffsets != null) {
                        float[] subStrGlyphOffsets = new float[drawingString.length()];
                        SystemArray.arraycopy(SystemArray.wrap(glyphOffsets), glyphLengthSum, SystemArray.wrap(subStrGlyphOffsets), 0, drawingString.length());
                        FloatPoint point = start.copy();
                        emitGlyphs(gpath, drawingString, family, fontStyle, fontSize, style, point, subStrGlyphOffsets, format);
                        glyphLengthSum += drawingString.length();
                    } else {
                        // Kerning correction shifts x by the pair's combined width minus the sum
                        // of the separate widths. For example, widths 30 and 20 measured apart but
                        // 48 together move start left by 2 before the second chunk is drawn.
                        if (!StringUtil.isEmpty(lastSubStr)) {
                            float defWidth = (renderer.measure(lastSubStr, style).getX() + renderer.measure(drawingString, style).getX());
                            float goodWidth = renderer.measure(StringUtil.concat(lastSubStr, drawingString), style).getX();
                            start.setX(start.getX() + (goodWidth - defWidth));
                        }
                        FloatPoint copy = start.copy();
                        emitGlyphs(gpath, drawingString, family, fontStyle, fontSize, style, copy, format);
                        // Advancing by the chunk's own measured width keeps start at the right
                        // edge of the text drawn so far, and lastSubStr keeps the chunk for the
                        // next correction.
                        start.setX(start.getX() + renderer.measure(drawingString, style).getX());
                        lastSubStr = drawingString;
                    }
                }
                if (charIndex >= l_length[0]) {
                    // do nothing
                } else {
                    int charType = CCSS2.CharClass.getCharType(text.charAt(charIndex));
                    // Characters of type 4 are wrapped in U+200D on both sides before they join
                    // the chunk.
                    if (charType == 4) {
                        subStr.appendChar('\u200d');
                        subStr.appendChar(text.charAt(charIndex++));
                        subStr.appendChar('\u200d');
                    } else {
                        subStr.appendChar(text.charAt(charIndex++));
                    }
                }
                // The loop ends only once the end has been reached, nothing more was appended, and
                // the flush above has emptied the builder.
                if (subStr.getLength() <= 0) {
                    break;
                }
            }
        } else {
            emitGlyphs(gpath, text, family, fontStyle, fontSize, style, start.copy(), glyphOffsets, format);
        }
        if (TypeUtil.isInstance(renderer, SvgSlideRenderer.class) && ((style.getGlyphOffsets() != null) && (blocSize != 0.0f))) {
            // stretch the path horizontally to the block size, keeping its origin in place
            TransformMatrix matrix = new TransformMatrix();
            // The horizontal factor is blocSize over the path width, e.g. a path 50 wide with
            // blocSize 100 becomes twice as wide.
            RectangleF2 pathBounds = gpath.getBounds42().copy();
            float shiftX = pathBounds.getX();
            float shiftY = pathBounds.getY();
            matrix.translate16(shiftX, shiftY);
            matrix.scale((blocSize / pathBounds.getWidth()), 1.0f);
            matrix.translate16(-shiftX, -shiftY);
            gpath.transform(matrix);
        }
    }

    /**
     * Writes into the one-element arrays the first index and the exclusive end of the text,
     * skipping a leading U+202D and a trailing U+202C. For example, U+202D, 'a', 'b', U+202C gives
     * 1 and 3. text must be nonempty because both ends are read.
     */
    public static void computeTrimBounds(String text, int[] l_index, int[] l_length) {
        l_index[0] = 0;
        l_length[0] = text.length();

        //trim left style code
        if (text.charAt(0) == '\u202d') {
            l_index[0]++;
        }
        // trim right style code
        if (text.charAt(text.length() - 1) == '\u202c') {
            l_length[0]--;
        }
    }

    /**
     * Without offsets, the whole string goes to gpath in one call at start. With offsets there
     * must be exactly one per character, else ImageFormatException is thrown, and each character
     * is added alone at x equal to its offset and at start's y. The offsets are therefore absolute
     * x positions, not advances.
     */
    public static void emitGlyphs(GraphicsPath gpath, String subStr, FontFamily2 family, int fontStyle, float fontSize, TextRunProperties style, FloatPoint start, float[] glyphOffsets, StringFormat2 format) {
        if (glyphOffsets == null) {
            gpath.addGlyphs(subStr, family, fontStyle, fontSize, start.copy(), format);
        } else {
            if (subStr.length() != glyphOffsets.length) {
                throw new ImageFormatException();
            }
            for (int charIndex = 0; charIndex < glyphOffsets.length; charIndex++) {
                gpath.addGlyphs(CharUtils.charToString(subStr.charAt(charIndex)), family, fontStyle, fontSize, new FloatPoint(glyphOffsets[charIndex], start.getY()).copy(), format);
            }
        }
    }

    /**
     * Offset-free overload that emits subStr as one string at start.
     */
    static void emitGlyphs(GraphicsPath gpath, String subStr, FontFamily2 family, int fontStyle, float fontSize, TextRunProperties style, FloatPoint start, StringFormat2 format) {
        emitGlyphs(gpath, subStr, family, fontStyle, fontSize, style, start.copy(), null, format);
    }

    /**
     * Returns a copy of color whose alpha is shade_min minus shade_min times (255 -
     * shade_max)/255, which is the product of the two alphas over 255. Both bytes are read
     * unsigned. For example, alpha 200 and shade 100 give 100 - 100*55/255, about 78.4, before
     * TypeUtil.toInt and clamping to 0..255.
     */
    static ArgbColor mixColorChannel(ArgbColor color, byte shade) {
        int shade_t = shade & 0xff;
        int shade_min;
        int shade_max;
        if (shade_t > (color.getAlpha() & 0xff)) {
            shade_min = color.getAlpha() & 0xff;
            shade_max = shade_t;
        } else {
            shade_min = shade_t;
            shade_max = color.getAlpha() & 0xff;
        }
        int result = TypeUtil.toInt(shade_min - (shade_min * ((255 - shade_max) / 255f)), 13);
        return ArgbColor.withAlpha(result > 0xff ? 0xff : result < 0 ? 0 : result, color.duplicate());
    }

    // Gives every fully transparent pixel the color of sourceColor
    static boolean applyTransparentColor(RasterBitmap image, ArgbColor sourceColor) {
        // The red byte goes into b and the blue byte into r, and r is written first in each pixel,
        // giving blue, green, red byte order in memory; alpha stays 0, so only the color channels
        // change.
        byte b = sourceColor.getRed();
        byte g = sourceColor.getGreen();
        byte r = sourceColor.getBlue();
        boolean result;
        if (image.getPixelFormat() == 2498570) { //ARGB32
            BitmapData2 data = image.lockPixels(new IntRect(0, 0, image.getWidth(), image.getHeight()), 3, image.getPixelFormat());
            byte[] buffer = (byte[]) (byte[]) data.getPixels().getRaw().getArray();
            // The working copy spans the absolute stride times the height and is walked in
            // four-byte steps from the start, so any row padding is visited as well.
            byte[] pixels = new byte[MathUtils.absInt(data.getStride()) * image.getHeight()];
            System.arraycopy(buffer, 0, pixels, 0, pixels.length);
            for (int i = 0; i < pixels.length; i += 4) {
                int ai = pixels[i + 3] & 0xFF;
                if (ai == 0) {
                    pixels[i] = r;
                    pixels[i + 1] = g;
                    pixels[i + 2] = b;
                }
            }
            System.arraycopy(pixels, 0, buffer, 0, pixels.length);
            image.unlockRegion(data);
            // true means the format matched and the image was updated; any other pixel format
            // returns false and leaves the image untouched.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    // Sets the alpha of the pixels within padSizePixels of the image border
    static void fillPaddingAlpha(RasterBitmap image, byte padTransparent, int padSizePixels) {
        // Only the alpha byte at offset 3 of each four-byte pixel is written, and other formats
        // are left unchanged. Rows within padSizePixels of the top or bottom have every pixel set.
        // Other rows have their first and last padSizePixels pixels set, e.g. padSizePixels 2 and
        // width 10 give pixels 0, 1, 8 and 9.
        if (image.getPixelFormat() == 2498570) { //ARGB32
            byte[] solidBuffer = new byte[padSizePixels];
            BitmapData2 data = image.lockPixels(new IntRect(0, 0, image.getWidth(), image.getHeight()), 3, image.getPixelFormat());
            byte[] buffer = (byte[]) (byte[]) data.getPixels().getRaw().getArray();
            byte[] pixels = new byte[MathUtils.absInt(data.getStride()) * image.getHeight()];
            System.arraycopy(buffer, 0, pixels, 0, pixels.length);
            int w = image.getWidth();
            int h = image.getHeight();
            int endIndx = h << 2;
            int lineSizeBytes = w << 2;
            int padRightSideMaxIndx = padSizePixels << 2;
            int index = 0;
            for (int i = 0; i < h; i++) {
                if (i < padSizePixels || i >= h - padSizePixels) {
                    for (int j = 3; j < lineSizeBytes; j += 4)
                        pixels[index + j] = padTransparent;
                } else if (i >= padSizePixels && i < h - padSizePixels) {
                    for (int j = 3; j <= padRightSideMaxIndx; j += 4)
                        pixels[index + j] = padTransparent;
                    for (int k = lineSizeBytes - padRightSideMaxIndx + 3; k < lineSizeBytes; k += 4)
                        pixels[index + k] = padTransparent;
                }
                // Rows advance by width times four, not by the stride.
                index += lineSizeBytes;
            }
            System.arraycopy(pixels, 0, buffer, 0, pixels.length);
            image.unlockRegion(data);
        }
    }

    /**
     * Returns a copy of the image's bytes, the absolute stride times the height long, row padding
     * included.
     */
    static byte[] readPixels(RasterBitmap image) {
        BitmapData2 data = image.lockPixels(new IntRect(0, 0, image.getWidth(), image.getHeight()).copy(), 3, image.getPixelFormat());
        byte[] buffer = (byte[]) (byte[]) data.getPixels().getRaw().getArray();
        byte[] pixels = new byte[MathUtils.absInt(data.getStride()) * image.getHeight()];
        System.arraycopy(buffer, 0, pixels, 0, pixels.length);
        image.unlockRegion(data);
        return pixels;
    }

    /**
     * Copies pixels.length bytes into the locked buffer from its start, so pixels must be no
     * longer than the buffer; a shorter array leaves the remaining bytes unchanged.
     */
    static void writePixels(RasterBitmap image, byte[] pixels) {
        BitmapData2 data = image.lockPixels(new IntRect(0, 0, image.getWidth(), image.getHeight()).copy(), 3, image.getPixelFormat());
        byte[] buffer = (byte[]) (byte[]) data.getPixels().getRaw().getArray();
        System.arraycopy(pixels, 0, buffer, 0, pixels.length);
        image.unlockRegion(data);
    }

    /**
     * Starts from the identity and overwrites it for each of the three paint types the paint is an
     * instance of, so if more than one check matches, the last wins; any other paint yields the
     * identity.
     */
    static TransformMatrix getMatrix(TransformablePaint paint) {
        TransformMatrix matr = new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        if (TypeUtil.isInstance(paint, TextureBrush.class)) {
            matr = ((TextureBrush) paint).getBrushData();
        }
        if (TypeUtil.isInstance(paint, GradientDefinition.class)) {
            matr = ((GradientDefinition) paint).getBrushMatrix();
        }
        if (TypeUtil.isInstance(paint, PathGradientBrush.class)) {
            matr = ((PathGradientBrush) paint).getTransform();
        }
        return matr;
    }

    /**
     * Hands matr to each of the three types the paint matches; a paint of none of them is left
     * unchanged.
     */
    static void setMatrix(TransformablePaint paint, TransformMatrix matr) {
        if (TypeUtil.isInstance(paint, TextureBrush.class)) {
            ((TextureBrush) paint).applyTransform(matr);
        }
        if (TypeUtil.isInstance(paint, GradientDefinition.class)) {
            ((GradientDefinition) paint).setBrushMatrix(matr);
        }
        if (TypeUtil.isInstance(paint, PathGradientBrush.class)) {
            ((PathGradientBrush) paint).setTransform23(matr);
        }
    }

    /**
     * Creates a Graphics2 that draws into image and copies quality, smoothing, interpolation,
     * compositing and both offsets from the renderer's graphics; if the renderer has none, the new
     * object keeps its defaults.
     */
    static Graphics2 copyGraphicsState(RasterBitmap image, BaseTextRenderer renderer) {
        Graphics2 graphics = Graphics2.create(image);
        Graphics2 originalGraphics = renderer.getGraphics();
        if (originalGraphics != null) {
            graphics.setQuality(originalGraphics.getQuality());
            graphics.setSmoothing(originalGraphics.getSmoothing());
            graphics.setInterpolation(originalGraphics.getInterpolation());
            graphics.setCompositing(originalGraphics.getCompositing());
            graphics.setOffsetX(originalGraphics.getOffsetX());
            graphics.setOffsetY(originalGraphics.getOffsetY());
        }
        return graphics;
    }

    /**
     * Returns bounds grown to cover whichever of the shape, reflection and glow effects are set;
     * an empty collection returns the same bounds object, not a copy. Each renderer measures the
     * same rectangle path built from bounds, so one effect's growth does not feed into the next.
     * For example, a 0,0,100,50 rectangle whose reflection spans 0,50,100,50 yields 0,0,100,100.
     */
    static RectangleF2 applyEffects(EffectsCollection effects, RectangleF2 bounds) {
        if (effects.isEmpty()) {
            return bounds;
        }
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(bounds.copy());
        RectangleF2 effectBounds = bounds.copy();
        if (effects.getShape() != null) {
            ShapeRenderer4 shapesRenderer = new ShapeRenderer4(effects.getShape());
            RectangleF2 shapeBounds = shapesRenderer.measureBounds(path, null).copy();
            RectangleF2.union(bounds.copy(), shapeBounds.copy()).copyTo(effectBounds);
        }
        if (effects.getReflection() != null) {
            ReflectionEffectRenderer reflectionEffectRenderer = new ReflectionEffectRenderer(effects.getReflection());
            RectangleF2 reflectionBounds = reflectionEffectRenderer.buildReflectionPath(path, null).copy();
            RectangleF2.union(effectBounds.copy(), reflectionBounds.copy()).copyTo(effectBounds);
        }
        if (effects.getGlow() != null) {
            GlowRenderer glowEffectRenderer = new GlowRenderer(effects.getGlow());
            RectangleF2 glowBounds = glowEffectRenderer.getGlowPathBounds(path).copy();
            RectangleF2.union(effectBounds.copy(), glowBounds.copy()).copyTo(effectBounds);
        }
        return effectBounds;
    }
}
