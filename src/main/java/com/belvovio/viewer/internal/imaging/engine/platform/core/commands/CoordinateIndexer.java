/*
 * Renders a simple text record: the payload bytes are decoded with the current font's charset,
 * laid out at the record's point, and drawn with the Resampler helpers. The layout box is widened
 * by any negative first-glyph advance, and it is filled first when the poly fill mode equals 2.
 * The text is then drawn as one string, or one character at a time when the state depth is
 * positive, using that depth as extra spacing. The graphics state is saved before layout and
 * restored at the end.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.recordhandlers.TextDrawHandler;
import com.belvovio.viewer.internal.c.a.s.c.recordhandlers.TextDrawOperation;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.engine.platform.core.records.SimpleTextRecord;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.arrays2.CharUtils;

public class CoordinateIndexer extends BlendSpec {

    @Override
    public void apply(FormatRecord record, Graphics2 gfx, WmfDeviceContext wmf) {
        SimpleTextRecord s = (SimpleTextRecord)record;
        SolidBrush2 brush = new SolidBrush2(wmf.getBackgroundColor().toNativeColor());
        StringFormat2 fmt = new StringFormat2(StringFormat2.getGenericTypographic());
        // Offset and count hold the text origin here, and the type field gives how many payload
        // bytes to decode.
        float x = s.getOffset();
        float y = s.getCount();
        FloatPoint xy = new FloatPoint(x, y);
        String text = Resampler.encodingForCharset(wmf.getCurrentFont().getCharset()).getString(s.getPayload(), 0, s.getType());
        FontValue f = wmf.getCurrentFont().getScaledFont(true);
        FontFace face = FontRegistry2.getInstance().findFont(f.getFamily().getName(), f.getStyleFlags());
        GraphicsStateSnapshot gs = gfx.saveState();
        RectangleF2 r = TextDrawOperation.layoutText(xy.copy(), text, face, f, wmf).copy();
        // Reads the first character's advance; empty text gives no margin. Only a negative margin
        // is kept, which widens the box to the left.
        float cellMargin = text.isEmpty() ? 0.0f
                : face.scaleAdvance(face.getGlyphMap().getGlyphIndex(text.charAt(0)).getAdvance(), f.getSize()) * TextDrawHandler.scaleFactor(wmf);
        // Example: a first advance of -3.5 is kept, so the box starts 3.5 units further left
        // (before width scaling) and grows 3.5 units wider; an advance of +2 becomes 0.
        if (cellMargin > 0.0f) {
            cellMargin = 0.0f;
        }
        int l = 0;
        float left = 0.0f;
        boolean[] mirrorHolder = new boolean[]{false};
        float[] widthScaleHolder = new float[]{0.0f};
        // The mirror flag and the width scale come back through one-element arrays; only the width
        // scale is used below, to stretch the box's X.
        TransformMatrix textTransform = Resampler.computeTransform(xy.copy(), gfx, wmf, mirrorHolder, widthScaleHolder);
        boolean mirror = mirrorHolder[0];
        float widthScale = widthScaleHolder[0];
        RectangleF2 r1 = new RectangleF2((r.getX() + cellMargin) * widthScale, r.getY(), r.getWidth() - cellMargin, r.getHeight());
        if (wmf.getPolyFillMode() == 2) {
            gfx.fillRect(new SolidBrush2(wmf.getForegroundColor().toNativeColor()), r1.copy());
        }
        if (wmf.getStateDepth() > 0) {
            left = r1.getLeft();
            float top = r1.getTop();
            l = 0;
            // Draw character by character, adding the extra spacing after each one
            while (l < text.length()) {
                char c = text.charAt(l);
                String b = CharUtils.toCharString(c);
                // Example: with state depth 2 and a glyph advance of 7, the next character starts
                // 9 units further right.
                float dx = face.getCharAdvance(c, f.getSize()) + (float)wmf.getStateDepth();
                Resampler.drawText(gfx, b, f, brush, new FloatPoint(left, top), fmt, textTransform);
                left += dx;
                ++l;
            }
        } else {
            Resampler.drawText(gfx, text, f, brush, r1.getLocation().copy(), fmt, textTransform);
        }
        gfx.restoreState(gs);
    }
}
