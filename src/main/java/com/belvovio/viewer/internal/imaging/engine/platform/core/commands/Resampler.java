/*
 * Renders a text output record and provides text helpers that other handlers use. The record's
 * bytes are decoded with an encoding chosen from the current font's charset, and the start point
 * comes from the record or from the current position. measureTextPosition shifts that point for
 * alignment, and computeTransform builds the text matrix that drawText sets only around each draw
 * call. When per-character spacing values are present, each character is drawn separately and the
 * running advance can move the current position.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.imaging.engine.platform.core.encodings.EncodingLookup;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.engine.platform.core.records.TextOutputRecord;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class Resampler extends BlendSpec {

    @Override
    public void apply(FormatRecord record, Graphics2 gfx, WmfDeviceContext wmf) {
        TextOutputRecord textRecord = (TextOutputRecord)record;
        // Option bit 2 fills the record's bounds with the foreground colour before the font check,
        // so this fill happens even when no font is selected.
        if ((textRecord.getOptions() & 2) > 0) {
            SolidBrush2 brs = new SolidBrush2(wmf.getForegroundColor().toNativeColor());
            gfx.fillRect(brs, textRecord.getTable().getBounds().copy());
        }
        if (wmf.getCurrentFont() == null) {
            return;
        }
        SolidBrush2 brs = new SolidBrush2(wmf.getBackgroundColor().toNativeColor());
        StringFormat2 fmt = createStringFormat(textRecord.getOptions());
        // Length and type hold the start point here, and the offset field gives how many data
        // bytes to decode.
        int x = textRecord.getLength();
        int y = textRecord.getType();
        // Text starts at the current position when the update-position flag is set
        if (((wmf.getTextAlignment() & 0xffff) & 1) == 1) {
            x = wmf.getCurrentPosition().getX();
            y = wmf.getCurrentPosition().getY();
        }
        FloatPoint xy = new FloatPoint(x, y);
        String s = Resampler.encodingForCharset(wmf.getCurrentFont().getCharset()).getString(textRecord.getData(), 0, textRecord.getOffset());
        FontValue fnt = wmf.getCurrentFont().getFont();
        // Option bit 4 clips to the bounds; the clip is set before the state is saved, so
        // restoring at the end does not remove it.
        if ((textRecord.getOptions() & 4) > 0) {
            gfx.clipToRect(textRecord.getTable().getBounds().copy(), 0);
        }
        GraphicsStateSnapshot g1 = gfx.saveState();
        int i = 0;
        float dx = 0.0f;
        boolean[] mirrorHolder = new boolean[]{false};
        float[] widthScaleHolder = new float[]{0.0f};
        TransformMatrix textTransform = Resampler.computeTransform(xy.copy(), gfx, wmf, mirrorHolder, widthScaleHolder);
        boolean mirror = mirrorHolder[0];
        float widthScale = widthScaleHolder[0];
        FloatPoint pos = Resampler.measureTextPosition(xy.copy(), s, fnt.getSize(), mirror, widthScale, wmf).copy();
        // dx and dy hold the difference between the aligned position and the start point, and each
        // character below is placed at the start plus this difference plus its advance.
        dx = pos.getX() - xy.getX();
        float dy = pos.getY() - xy.getY();
        if (textRecord.getValues() != null && textRecord.getValues().length > 0) {
            int dxIndex = 0;
            int advance = 0;
            int charIndex = 0;
            while (charIndex < s.length()) {
                // Example: with width scale 1.5 and a summed advance of 20, the character is drawn
                // 30 units to the right of the aligned start.
                Resampler.drawText(gfx, CharUtils.toCharString(s.charAt(charIndex)), fnt, brs, FloatPoint.offset(xy.copy(), (new SizeF2(dx + (float)advance * widthScale, dy))).copy(), fmt, textTransform);
                // A multi-byte character uses up several spacing values; once the values run out,
                // the advance stops growing.
                int byteCount = Resampler.encodingForCharset(wmf.getCurrentFont().getCharset()).getByteCount(CharUtils.toCharString(s.charAt(charIndex)));
                // One spacing value per encoded byte of the character
                for (i = 0; i < byteCount && dxIndex < textRecord.getValues().length; ++i) {
                    advance += textRecord.getValues()[dxIndex++];
                }
                ++charIndex;
            }
            if (((wmf.getTextAlignment() & 0xffff) & 1) == 1) {
                // The current position moves by the summed spacing values only, without the
                // alignment shift or the width scale.
                wmf.setCurrentPosition(new IntPoint(x + advance, y));
            }
        } else {
            Resampler.drawText(gfx, s, fnt, brs, pos.copy(), fmt, textTransform);
        }
        gfx.restoreState(g1);
    }

    /**
     * Draws one string at the point rounded half-to-even, with the given matrix set only for this
     * call. The matrix is not set when it already equals the current transform, and the previous
     * transform is restored in finally even when drawing throws.
     */
    public static void drawText(Graphics2 gfx, String s, FontValue f, TransformablePaint brs, FloatPoint xy, StringFormat2 fmt, TransformMatrix m) {
        TransformMatrix old = gfx.getTransform();
        try {
            if (!m.equals(old)) {
                gfx.setTransform(m);
            }
            gfx.drawString(s, f, brs, TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(xy.getX())), 14), TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(xy.getY())), 14), fmt);
        } finally {
            gfx.setTransform(old);
        }
    }

    /**
     * Returns a copy of the graphics transform adapted for text, and reports two more results
     * through one-element arrays. mirror uses the same map-mode-8 test as Rect2 and adds a Y flip.
     * widthScale stays 1 unless elements 0 and 3 differ by more than 0.0001; for example, elements
     * 2 and 1 give width scale 2, and element 0 is replaced by 1.
     */
    public static TransformMatrix computeTransform(FloatPoint offset, Graphics2 gfx, WmfDeviceContext wmf, boolean[] mirror, float[] widthScale) {
        TransformMatrix m = gfx.getTransform().copy();
        mirror[0] = wmf.getMapMode() == 8 && wmf.getWorldTransform().toFloatArray()[3] < 0.0f && wmf.getWorldTransform().toFloatArray()[0] > 0.0f;
        if (mirror[0]) {
            m.scale(1.0f, -1.0f);
        }
        widthScale[0] = 1.0f;
        float[] elements = m.toFloatArray();
        // Non-uniform scaling is moved out of the matrix into the width scale
        if (MathUtils.absFloat(elements[0] - elements[3]) > 0.0001) {
            widthScale[0] = elements[0] / elements[3];
            m = new TransformMatrix(elements[3], elements[1], elements[2], elements[3], elements[4], elements[5]);
        }
        // Escapement takes precedence over orientation; the value is divided by ten and negated,
        // so 900 becomes -90, applied around the start point with its X scaled.
        if (wmf.getCurrentFont().getEscapement() != 0) {
            m.rotateAround(-wmf.getCurrentFont().getEscapement() / 10.0f, new FloatPoint(offset.getX() * widthScale[0], offset.getY()));
        } else if (wmf.getCurrentFont().getOrientation() != 0) {
            m.rotateAround(-wmf.getCurrentFont().getOrientation() / 10.0f, new FloatPoint(offset.getX() * widthScale[0], offset.getY()));
        }
        return m;
    }

    /**
     * Bit 128 sets format flag 1, and bits 2048 and 1024 set near and far alignment; when both are
     * present, the 1024 branch runs last and wins.
     */
    public final StringFormat2 createStringFormat(int flags) {
        StringFormat2 fmt = new StringFormat2(StringFormat2.getGenericTypographic());
        if ((flags & 128) > 0) {
            fmt.setFormatFlags(fmt.getFormatFlags() | 1);
        }
        if ((flags & 2048) > 0) {
            fmt.setHotkeyAndDigits(CultureInfo2.nearAlignment().getValue(), 2);
        }
        if ((flags & 1024) > 0) {
            fmt.setHotkeyAndDigits(CultureInfo2.farAlignment().getValue(), 1);
        }
        return fmt;
    }

    /**
     * X is multiplied by the width scale, and the font's design units are scaled by h over units
     * per em. Example: h 12, 1000 units per em, ascent 800, descent 200 give a scale of 0.012.
     * Alignment bits 24 subtract 2.4 from Y, and bit 8 alone subtracts 12. Bits 6 subtract half
     * the measured length from X, and bit 2 alone subtracts the whole length.
     */
    public static FloatPoint measureTextPosition(FloatPoint xy, String s, float h, boolean mirror, float widthScale, WmfDeviceContext wmf) {
        float dx = xy.getX() * widthScale;
        float dy = xy.getY();
        FontFace f = wmf.getCurrentFont().getFontFace();
        int du = f.getUnitsPerEm();
        int ascent = f.getAscent();
        int descender = f.getDescent();
        int linespacing = ascent + descender;
        float scale = h / (float)du;
        if (((wmf.getTextAlignment() & 0xffff) & 24) == 24) {
            dy -= (float)descender * scale;
        } else if (((wmf.getTextAlignment() & 0xffff) & 8) == 8) {
            dy -= (float)linespacing * scale;
        }
        float len = f.measureString(s, h);
        if (((wmf.getTextAlignment() & 0xffff) & 6) == 6) {
            dx -= len / 2.0f;
        } else if (((wmf.getTextAlignment() & 0xffff) & 2) == 2) {
            dx -= len;
        }
        // Example: with start Y 100 and no vertical shift, mirroring gives 100 - 100 - 100 = -100.
        if (mirror) {
            dy = dy - xy.getY() - xy.getY();
        }
        return new FloatPoint(dx, dy);
    }

    /**
     * Maps a charset byte to an encoding looked up by code page, and values without a case keep
     * the default encoding. Charsets 0, 1 and 2 share one code page.
     */
    public static Encoding3 encodingForCharset(byte c) {
        Encoding3 enc = Encoding3.defaultEncoding();
        switch (c) {
            case -128: {
                enc = EncodingLookup.getByCodePage(932);
                break;
            }
            case -127: {
                enc = EncodingLookup.getByCodePage(949);
                break;
            }
            case -126: {
                enc = EncodingLookup.getByCodePage(1361);
                break;
            }
            case -122: {
                enc = EncodingLookup.getByCodePage(936);
                break;
            }
            case -120: {
                enc = EncodingLookup.getByCodePage(950);
                break;
            }
            case -95: {
                enc = EncodingLookup.getByCodePage(1253);
                break;
            }
            case -94: {
                enc = EncodingLookup.getByCodePage(1254);
                break;
            }
            case -93: {
                enc = EncodingLookup.getByCodePage(1258);
                break;
            }
            case -79: {
                enc = EncodingLookup.getByCodePage(1255);
                break;
            }
            case -78: {
                enc = EncodingLookup.getByCodePage(1256);
                break;
            }
            case -70: {
                enc = EncodingLookup.getByCodePage(1257);
                break;
            }
            case -52: {
                enc = EncodingLookup.getByCodePage(1251);
                break;
            }
            case -34: {
                enc = EncodingLookup.getByCodePage(874);
                break;
            }
            case -18: {
                enc = EncodingLookup.getByCodePage(1250);
                break;
            }
            case -1: {
                enc = EncodingLookup.getByCodePage(437);
                break;
            }
            case 0: {
                enc = EncodingLookup.getByCodePage(1252);
                break;
            }
            case 1: {
                enc = EncodingLookup.getByCodePage(1252);
                break;
            }
            case 2: {
                enc = EncodingLookup.getByCodePage(1252);
                break;
            }
            case 77: {
                enc = EncodingLookup.getByCodePage(10029);
                break;
            }
        }
        return enc;
    }
}
