package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusCommon;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.core.render.engine.graphics.geometry.RectangleReader;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.core.render.engine.graphics.objects.FontRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.MetricsRecord;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.ChartFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Draws a text run. An optional MetricsRecord supplies a StringFormat2, and bit 2 of its flags
 * marks the run as vertical, which steers both font conversion and the axis along which the layout
 * rectangle is shifted. The brush is either a direct ARGB colour or a table brush, chosen by
 * isSmoothed. applyLineSpacing moves the rectangle in place before drawString runs, with or
 * without a format depending on whether a metrics record existed.
 */
public class DrawTextRunCommand implements Handler {
    private static int sequence = 0;

    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        ChartFormat emf = (ChartFormat) emfItem;
        // getAxisId is an unmasked index. An empty slot gives null, so there is no format,
        // vertical is false, and the four-argument drawString is used.
        MetricsRecord mrec = (MetricsRecord) graphicsRecorder.getObject(emf.getAxisId());
        StringFormat2 standardStringFormat = mrec != null ? EmfPlusCommon.convertState(mrec) : null;
        // Only the bit with value 2 is tested: flags 3 or 2 make the run vertical, while flags 1
        // or 0 do not.
        boolean vertical = standardStringFormat != null && (standardStringFormat.getFormatFlags() & 2) != 0;

        FontRecord record = (FontRecord) graphicsRecorder.getObject(emf.getLowByteOnly() & 0xFF);
        // The font slot index is masked to 0..255 and must hold a FontRecord; the same vertical
        // flag is passed into the conversion.
        FontSpec font = EmfPlusCommon.convertPath(record, vertical);

        PaintBase brush;
        // When true, getSeriesCount is a packed ARGB colour; otherwise it is an unmasked table
        // index whose slot must be a ClipRecord.
        if (emf.isSmoothed()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(emf.getSeriesCount()));
        } else {

            brush = EmfPlusBrushes.convertBrush((ClipRecord) graphicsRecorder.getObject(emf.getSeriesCount()));
        }

        // rect is mutated by applyLineSpacing before it is drawn, so it must not be shared with
        // other drawing.
        RectangleF2 rect = RectangleReader.readRectangle(emf.getDataEffects());
        String text = emf.getTitle();
        // Spacing is applied before drawing so that the shifted rectangle is the one passed to
        // drawString.
        applyLineSpacing(graphicsRecorder.getDocument(), font, vertical, mrec, standardStringFormat, rect);

        if (standardStringFormat != null) {
            graphicsRecorder.getDocument().drawString(text, font, brush, rect, standardStringFormat);
        } else {
            graphicsRecorder.getDocument().drawString(text, font, brush, rect);
        }
    }

    /**
     * Picks the spacing inputs, then shifts rect along Y for vertical text or along X otherwise.
     * With no metrics record, spacing 0 and flag false give an offset of minus one sixth of the
     * device font size; for size 12 that is -2, moving the text 2 units left.
     */
    private void applyLineSpacing(Graphics2 device, FontSpec font, boolean vertical, MetricsRecord metricsRecord, StringFormat2 standardStringFormat, RectangleF2 rect) {
        float lineSpacing = 0;
        // the computed offset is kept and added to the rectangle below
        if (metricsRecord != null) {
            // The generic typographic flag counts only when a format exists; without one, false is
            // passed even though a metrics record is present.
            lineSpacing = computeSpacingOffset(device, font, metricsRecord.getLineSpacing(),
                    standardStringFormat != null && standardStringFormat.isGenericTypographicFlag());
        } else {
            lineSpacing = computeSpacingOffset(device, font, 0, false);
        }

        if (vertical) {
            rect.setY(rect.getY() + lineSpacing);
        } else {
            rect.setX(rect.getX() + lineSpacing);
        }
    }

    /**
     * Subtracts 0.16666667 from lineSpacing unless ta is set, then scales by the font's size in
     * device units. Example: lineSpacing 0.5, ta false, device size 12 gives (0.5 - 0.16666667) ×
     * 12 ≈ 4.0. It is protected, so a subclass can replace the formula.
     */
    protected float computeSpacingOffset(Graphics2 device, FontSpec font, float lineSpacing, boolean ta) {
        float offset = lineSpacing - (ta ? 0.0f : 0.16666667f);

        // This exact float comparison is true only when lineSpacing equals the amount subtracted,
        // e.g. lineSpacing 0 with ta true. The early return then skips the size conversion.
        if (offset == 0) {
            return 0;
        }
        // The em size is converted from the font's own unit to device units through the given
        // Graphics2, so the result depends on the device's scaling.
        float size = TextFontUtils.toDeviceSize(font.getEmSize(), font.getUnit(), device);

        return offset * size;
    }
}
