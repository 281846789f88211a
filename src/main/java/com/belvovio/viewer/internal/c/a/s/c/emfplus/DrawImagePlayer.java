/*
 * Prepares an ImageRecord for a subclass body: writeRecord selects the record's font, brush and
 * optional string format, copies its layout rectangle, and rescales the current font into the page
 * unit. scaleForDevice does the rescaling from the page unit, the page scale and the first
 * document's DPI, using convertUnits to move between unit codes by way of inches.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontFactory;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;

public abstract class DrawImagePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ImageRecord rec = (ImageRecord) record;
        context.selectFont(rec.getFontId() & 255);
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());

        StringFormat2 format = null;
        // A format id of -1 skips selection, so the body receives a null format.
        if (rec.getFormatId() != -1) {
            context.selectStringFormat(rec.getFormatId());
            format = context.getStringFormat();
        }

        RectangleF2 rect = rec.getLayoutRect().toRectangleF().copy();

        // The font is read after selectFont, so it is the one just chosen; the record's handle
        // supplies the page resources that give the DPI.
        FontValue font = scaleForDevice(context.getFont(), context, record.getHandle());

        writeBody(rec, rect.copy(), font, format, context);
    }

    protected abstract void writeBody(ImageRecord record, RectangleF2 rect, FontValue font, StringFormat2 format, CopyContext context);

    /**
     * Picks one of three sizings: when both font and page units are at most 2 the size is kept;
     * when only the font unit is at most 2 the size is scaled by DPI over 96, so size 10 at 192
     * DPI becomes 20.
     */
    private FontValue scaleForDevice(FontValue font, CopyContext context, PageResources resources) {
        double unscaledPxSize;
        if (font.getUnit() <= 2) {
            if (context.getPageUnit() <= 2) {
                unscaledPxSize = font.getSize();
            } else {
                float dpiX = resources.getFirstDocument().getDpiX();
                unscaledPxSize = font.getSize() * (dpiX / 96f);
            }
        } else if ((font.getUnit() <= 3) && (context.getPageUnit() == 1)) {
            // For example, a size 12 font with page scale 1 gives 12 * 96 / 72 = 16.
            unscaledPxSize = (((font.getSize() * context.getPageScale()) * 96f) / 72f);
        } else {
            float dpiX = resources.getFirstDocument().getDpiX();
            float unscaledSize = font.getSize() / context.getPageScale() * (dpiX / 96f);
            // The size is converted from the font unit to the page unit.
            unscaledPxSize = convertUnits(font.getUnit(), context.getPageUnit(), unscaledSize);
        }
        // Page unit 1 is passed to the factory as unit 2; any other page unit is passed unchanged.
        return FontFactory.createFontAt(font.getFamily().getFamilyName(), (float) unscaledPxSize, font.getStyleFlags(), context.getPageUnit() == 1 ? 2 : context.getPageUnit());
    }

    // Scales by the units per inch of the target unit and divides by those of the source unit.
    public static double convertUnits(int fromUnit, int toUnit, double value) {
        // For example, convertUnits(3, 4, 144) multiplies by 1 for target 4, then divides by 72
        // for source 3, giving 2.
        double px = value;
        switch (toUnit) {
            case 0:
            case 1:
            case 2: {
                px *= 96.0;
                break;
            }
            case 3: {
                px *= 72.0;
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                px *= 300.0;
                break;
            }
            case 6: {
                px *= 25.4f;
                break;
            }
            default:
                // The target is checked first, so an invalid target throws even when the source
                // unit is also invalid.
                throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentException2("Invalid target GraphicsUnit");
        }

        switch (fromUnit) {
            case 0:
            case 1:
            case 2: {
                px /= 96.0;
                break;
            }
            case 3: {
                px /= 72.0;
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                px /= 300.0;
                break;
            }
            case 6: {
                px /= 25.4f;
                break;
            }
            default:
                throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentException2("Invalid source GraphicsUnit");
        }

        return px;
    }
}
