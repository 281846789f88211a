/*
 * Turns a text record into calls on abstract drawing hooks. drawGlyphRun resolves the font and
 * code page, chooses the start point, and saves the graphics state. It then applies the clip and
 * rectangle options and rewrites the text for the glyph-index, low-byte and reversed options. Next
 * it sets digit handling, rotates for orientation or escapement, and picks a render mode from font
 * quality. The string is drawn whole or character by character along the advance buffer before the
 * saved state is restored. canRender always reports false.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogFont;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Base class for rendering text records. Concrete subclasses perform the actual drawing.
 */
public abstract class TextRenderer extends DelegatingRenderer {
    /**
     * Initializes a new instance of the {@link TextRenderer} class.
     *
     * @param dispatcher The dispatcher passed to the base renderer.
     */
    protected TextRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return false;
    }

    /**
     * The hooks are called in a fixed order: saveGraphicsState comes before any clip, transform or
     * mode change, and restoreGraphicsState comes last, so every change made here is undone. mode
     * is passed through to the draw hooks and also gates mirrorTransform.
     */
    protected final void drawGlyphRun(long mode, TextRun textRun, GraphicsState state) {
        LogFont logFont = TypeUtil.as(state.getObjectTable().get(state.getSelectedFontIndex()), LogFont.class);
        FontValue font = state.getFont();

        // An encoding id of 1200 is kept as is; any other id is replaced by the code page mapped
        // from the selected font's character set, and without a selected LogFont it stays
        // unchanged.
        if (textRun.getEncodingId() != 1200 && logFont != null) {
            textRun.setEncodingId(toCodePage(logFont.getCharSet()));
        }

        SolidBrush2 brush = new SolidBrush2(state.getBackColor().getArgb());
        float startPointX;
        float startPointY;

        startPointX = textRun.getReference().getX();
        startPointY = textRun.getReference().getY();

        // The masks reduce to bit 0 of flatness. When it is set, drawing starts at the state's
        // dash pattern point instead of the record's reference, and that point's x is advanced by
        // the total dx after drawing.
        if ((state.getFlatness() & 4294967295L & 1L & 4294967295L) == 1L) {
            startPointX = state.getDashPattern().getX();
            startPointY = state.getDashPattern().getY();
        }

        FloatPoint origin = (new FloatPoint(startPointX, startPointY));
        Rect2 rect = (textRun.getRectangle());
        String text = (textRun.getString());
        final long options = textRun.getOptions();

        GraphicsStateSnapshot state2 = (saveGraphicsState(state));

        // Option bit 4 limits drawing to the record's rectangle, with combine mode 1.
        if ((options & 4) == 4) {
            setClipRegion(rect.toRectangle().copy(), 1, state);
        }

        // Option bit 2 passes the record's rectangle to setTextTransform with the state's opacity
        // colour.
        if ((options & 2) == 2) {
            setTextTransform(new SolidBrush2(state.getOpacity().getArgb()), RectangleF2.fromRect(rect.toRectangle()).copy(), state);
        }

        // The string buffer holds 16-bit glyph indices; map each one back to its character.
        if ((options & 16) == 16)
        {
            // The face is resolved from the current font's family name and style flags, and its
            // character map turns each glyph index into a character.
            FontFace face = FontRegistry2.getInstance().resolve(font.getFamily().getName(), state.getFont().getStyleFlags(), null);
            int[] indices = new int[textRun.getStringBuffer().length / 2];
            char[] chars = new char[indices.length];
            for (int i = 0; i < indices.length; i++) {
                // Bytes are read in pairs, low byte first: 0x41 then 0x00 gives index 0x0041. An
                // odd trailing byte is dropped by the division by two.
                indices[i] = ((textRun.getStringBuffer()[i * 2 + 1] & 0xFF) & 0xFF) << 8 | (textRun.getStringBuffer()[i * 2] & 0xFF) & 0xFF;
                chars[i] = (char) face.getCharMap().getGlyph(indices[i]).getUnicode();
            }

            text = StringUtil.fromChars(chars);
        }

        // Keep only the low byte of each UTF-16 code unit and decode it with the default encoding.
        if ((options & 512) == 512)
        {
            byte[] bytes = Encoding3.getUnicode().getBytes(text);
            byte[] bytes2 = new byte[bytes.length / 2];
            for (int i = 0; i < bytes2.length; i++) {
                // Only even-indexed bytes are copied, so 4 bytes become 2.
                bytes2[i] = bytes[i << 1];
            }

            text = Encoding3.getDefault().decode(bytes2);
        }

        long[] dxBuf = textRun.getDxBuffer();
        // Reverse the text and its advance widths.
        if ((options & 128) == 128)
        {
            text = mirrorBracketsReversed(text);
            // Only a non-empty buffer is reversed, and into a new array, so the record's own dxBuf
            // keeps its order while the reversed text pairs with the reversed advances.
            if (dxBuf != null && dxBuf.length > 0) {
                dxBuf = cloneLongArray(dxBuf);
            }
        }

        StringFormat2 format = new StringFormat2(StringFormat2.getGenericTypographic());
        // Bits 1024 and 2048 set digit handling 1 or 2 for the current culture; if both are set,
        // 2048 wins because it is applied last.
        if ((options & 1024) == 1024)
        {
            format.setHotkeyAndDigits(CultureInfo2.getCurrent().getLcid(), 1);
        }

        if ((options & 2048) == 2048)
        {
            format.setHotkeyAndDigits(CultureInfo2.getCurrent().getLcid(), 2);
        }

        // The low 16 bits of flatness go to layoutText as its hotkey argument with a font size of
        // 1.0; the point it returns is where drawing starts.
        FloatPoint translate = (layoutText(origin.copy(), text, font, ((int) (state.getFlatness() & 0xffff)), 1.0f, state));
        translate = translate.copy();

        // True only in mode 1 when element 3 of the active matrix is negative and element 0 is
        // positive.
        boolean mirrorTransform = mode == 1 && state.getActiveMatrix().toFloatArray()[3] < 0.0f && state.getActiveMatrix().toFloatArray()[0] > 0.0f;

        // Orientation takes precedence over escapement. Both are tenths of a degree and are
        // negated, so 900 rotates by -90 around the origin.
        if (logFont != null && logFont.getOrientation() != 0) {
            TransformMatrix graphicsTransform = (new TransformMatrix());
            graphicsTransform.rotateAround(-logFont.getOrientation() / 10.0f, origin.copy());
            applyShadow(graphicsTransform, state);
        } else if (logFont != null && logFont.getEscapement() != 0) {
            TransformMatrix graphicsTransform = (new TransformMatrix());
            graphicsTransform.rotateAround(-logFont.getEscapement() / 10.0f, origin.copy());
            applyShadow(graphicsTransform, state);
        }

        if (mirrorTransform) {
            // Example: translate y 50 and origin y 20 give 50 - 20 - 20 = 10.
            translate.setY(translate.getY() - origin.getY() - origin.getY());
        }

        // Without a LogFont, quality defaults to 4, which selects render mode 3.
        byte quality = logFont != null ? logFont.getQuality() : (byte) 4;

        // Qualities 1, 2 and 5 select render mode 5, and quality 3 selects mode 1 plus fill mode
        // 0; any other value leaves both modes unchanged.
        switch (quality) {
            case 1:
                applyRenderMode(5, state);
                break;
            case 2:
                applyRenderMode(5, state);
                break;
            case 4:
            {
                applyRenderMode(3, state);
                break;
            }
            case 5:
            {
                applyRenderMode(5, state);
                break;
            }
            case 3:
            {
                applyRenderMode(1, state);
                applyFillMode(0, state);
                break;
            }
            default:
                break;
        }

        // dx holds the total horizontal advance, kept as an unsigned 32-bit value by the masks;
        // after drawing it moves the dash pattern point when flatness bit 0 is set.
        long dx = 0;

        // With no advances, the whole string is drawn at once: option bit 256 draws it at the
        // translate point, otherwise inside the record's rectangle.
        if (dxBuf == null || dxBuf.length <= 0) {
            // With rendering flags 2 and option bit 2 clear, the measured text box at the
            // translate point is passed to setTextTransform instead of the record's rectangle.
            if (state.getRenderingFlags() == 2 && (options & 2) != 2) {
                SizeF2 textMeasurement = measureText(text, font, translate.copy(), format, state).duplicate();
                setTextTransform(new SolidBrush2(state.getOpacity().getArgb()), (new RectangleF2(translate.copy(), textMeasurement.duplicate())), state);
            }

            if ((options & 256) == 256) {
                drawTextRunAt(text, font, brush, translate.copy(), format, quality, mode, state, mirrorTransform);
            } else {
                drawTextRun(text, font, brush, RectangleF2.fromRect(rect.toRectangle()).copy(), format, quality, mode, state, mirrorTransform);
            }
        } else {
            if (state.getRenderingFlags() == 2 && (options & 2) != 2) {
                float width = 0;
                float height = 0;
                int x = 0;
                // The box width adds the advances of every character except the last, plus the
                // last character's measured width. Example: "abc" with advances 10 and 12 and a
                // measured 'c' of 8 gives 30. The height adds the vertical advances to the
                // measured text height.
                SizeF2 textMeasurement = measureText(text, font, translate.copy(), format, state).duplicate();
                SizeF2 charMeasurement = measureText(CharUtils.fromChar(text.charAt(text.length() - 1)), font, translate.copy(), format, state).duplicate();

                for (int i = 0; i < text.length() - 1; i++) {
                    width += dxBuf[x++] & 4294967295L;
                    // With option bit 8192, the buffer interleaves x and y advances, so each
                    // character consumes two entries.
                    if ((options & 8192) == 8192) {
                        height += dxBuf[x++] & 4294967295L;
                    }
                }

                width += charMeasurement.getWidth();
                height += textMeasurement.getHeight();

                setTextTransform(new SolidBrush2(state.getOpacity().getArgb()), new RectangleF2(translate.copy(), new SizeF2(width, height)), state);
            }

            long dy = 0;
            int x = 0;
            // A buffer longer than the text holds one advance per encoded byte.
            boolean extendedDxBuf = dxBuf.length > text.length();

            for (int i = 0; i < text.length(); i++) {
                // Each character is drawn at translate plus the advances accumulated so far, so
                // its position never depends on measured glyph widths.
                FloatPoint pt = new FloatPoint((float) (translate.getX() + (dx & 4294967295L)), (float) (translate.getY() + (dy & 4294967295L)));
                String ch = CharUtils.fromChar(text.charAt(i));
                // A surrogate pair is drawn as one code point. The high surrogate's advance is
                // added first and the low surrogate is skipped, so the pair consumes two advances.
                if (CharUtils.isHighSurrogate(text.charAt(i))) {
                    ch = CharUtils.fromCodePoint(CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1)));
                    dx = (dx & 4294967295L) + (dxBuf[x++] & 4294967295L) & 4294967295L;
                    i++;
                }
                if (extendedDxBuf) {
                    // In an extended buffer, byteCount - 1 entries are skipped so the advance used
                    // is the last one for the character's bytes. Example: a 2-byte character skips
                    // one entry and uses the next.
                    x += textRun.getEncoding().getByteCount(ch) - 1;
                }
                drawTextRunAt(ch, font, brush, pt.copy(), format, quality, mode, state, mirrorTransform);
                dx = (dx & 4294967295L) + (dxBuf[x++] & 4294967295L) & 4294967295L;
                if ((options & 8192) == 8192) {
                    dy = (dy & 4294967295L) + (dxBuf[x++] & 4294967295L) & 4294967295L;
                }
            }
        }

        if ((state.getFlatness() & 4294967295L & 1L & 4294967295L) == 1L) {
            // The dash pattern point moves right by the total advance, so a later run with
            // flatness bit 0 set starts where this one ended.
            state.setDashPattern(new IntPoint(((int) (state.getDashPattern().getX() + (dx & 4294967295L) & 4294967295L)), state.getDashPattern().getY()));
        }

        // This pairs with the snapshot taken before any option was applied, undoing the clip,
        // transforms and modes set above.
        restoreGraphicsState(state2, state);
    }

    protected abstract void setClipRegion(IntRect clip, int combineMode, GraphicsState state);

    protected abstract FloatPoint layoutText(FloatPoint origin, String str, FontValue font, int hotkey, float fontSizeInPixels, GraphicsState state);

    protected abstract void setTextTransform(SolidBrush2 brush, RectangleF2 rect, GraphicsState state);

    protected abstract void applyShadow(TransformMatrix graphicsTransform, GraphicsState state);

    /**
     * The snapshot returned here is passed back unchanged to restoreGraphicsState at the end of
     * drawGlyphRun.
     */
    protected abstract GraphicsStateSnapshot saveGraphicsState(GraphicsState state);

    protected abstract void restoreGraphicsState(GraphicsStateSnapshot state3, GraphicsState state);

    protected abstract void applyRenderMode(int renderMode, GraphicsState state);

    protected abstract void applyFillMode(int fillMode, GraphicsState state);

    protected abstract SizeF2 measureText(String text, FontValue font, FloatPoint translate, StringFormat2 format, GraphicsState state);

    /**
     * This hook draws within a rectangle; drawTextRunAt draws from a point, and the per-character
     * loop calls it once for each character.
     */
    protected abstract void drawTextRun(String text, FontValue font, TransformablePaint foreground, RectangleF2 rectL, StringFormat2 format, byte quality, long mode, GraphicsState state, boolean mirrorTransform);

    protected abstract void drawTextRunAt(String text, FontValue font, TransformablePaint foreground, FloatPoint translate, StringFormat2 format, byte quality, long mode, GraphicsState state, boolean mirrorTransform);

    /**
     * Returns the text in reverse order with mirrored brackets.
     *
     * @param value Text
     * @return Text with mirrored brackets
     */
    public static String mirrorBracketsReversed(String value) {
        // Each bracket is swapped for its partner and written at the mirrored index, so "(ab]"
        // becomes "[ba)"; other characters are unchanged, and empty text stays empty.
        char[] symbols = StringUtil.toCharArray(value);
        char[] newSymbols = new char[symbols.length];
        for (int i = 0; i < symbols.length; i++) {
            char symbol = symbols[i];
            switch (symbol) {
                case '(':
                    symbol = ')';
                    break;
                case ')':
                    symbol = '(';
                    break;
                case '[':
                    symbol = ']';
                    break;
                case ']':
                    symbol = '[';
                    break;
                case '{':
                    symbol = '}';
                    break;
                case '}':
                    symbol = '{';
                    break;
            }

            newSymbols[symbols.length - 1 - i] = symbol;
        }

        return StringUtil.fromChars(newSymbols);
    }

    /**
     * Returns a copy of the long array in reverse order.
     *
     * @param array Long array
     * @return Reversed copy of the array
     */
    public static long[] cloneLongArray(long[] array) {
        // The array is cloned before being reversed, so the caller's array is not modified: [1, 2,
        // 3] returns [3, 2, 1].
        long[] otherDxBuf = TypeUtil.cast(SystemArray.wrap(array).deepClone(), long[].class);
        SystemArray.reverse(SystemArray.wrap(otherDxBuf));

        return otherDxBuf;
    }

    /*
     * Converts a character set identifier into the corresponding code page identifier.
     * Unknown values map to the code page of the Unicode encoding.
     */
    private int toCodePage(byte characterSet) {
        // Java bytes are signed, so character set values of 128 and above appear negative: 0x80
        // reads as -128 and maps to 932. Values -127 and 1 both map to 1200.
        switch (characterSet) {
            case -128:
                return 932;
            case -127:
                return 1200;
            case -126:
                return 1361;
            case -122:
                return 936;
            case -120:
                return 950;
            case -95:
                return 737;
            case -94:
                return 857;
            case -93:
                return 1258;
            case -79:
                return 862;
            case -78:
                return 864;
            case -70:
                return 775;
            case -52:
                return 866;
            case -34:
                return 874;
            case -18:
                return 852;
            case -1:
                return 1;
            case 0:
                return 0;
            case 1:
                return 1200;
            case 2:
                return 858;
            case 77:
                return 2;
        }

        // Any character set not listed falls back to the code page of the Unicode encoding.
        return Encoding3.getUnicode().getCodePage();
    }
}
