/*
 * Abstract base for a font object in the PDF output, built on an ArgumentSource that supplies the
 * raw font metrics. The create factory returns a SeriesNameField when uniformWidths is set and a
 * FontMetricsBase otherwise, and subclasses supply readName and isFixedPitch. The metric getters
 * scale font units to a 1000-unit em through toScaledUnits. getName calls readName once and caches
 * the result.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.common.imaging.compat.system.MathUtil;
import com.belvovio.viewer.internal.core.common.imaging.compat.system.StringUtils;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.common.imaging.compat.system.io.OutputStream2;

public abstract class FontInstance extends PdfObject {

    private String cachedName = null;
    private int flags;
    private int defaultWidth;
    private ArgumentSource fontInfo;

    protected FontInstance(PdfDocument pdf, ArgumentSource fontInfo, int flags, int defaultWidth) {
        super(pdf);
        this.flags = flags;
        this.defaultWidth = defaultWidth;
        this.fontInfo = fontInfo;
    }

    /**
     * Uses the PostScript name when there is one and falls back to the family name. Each space
     * becomes "#20", the PDF hex escape for a space inside a name token.
     */
    protected String getEncodedName() {
        String psName = fontInfo.getPostScriptName();
        if (psName == null) {
            psName = fontInfo.getFamilyName();
        }
        return StringUtils.replace(psName, " ", "#20");
    }

    protected abstract String readName() throws Exception;

    public void applyTo(OutputStream2 output) throws Exception {
    }

    public static FontInstance create(PdfDocument pdf, ArgumentSource fontInfo, int flags, int defaultWidth, boolean uniformWidths, boolean writeEncoding) throws Exception {
        if (uniformWidths) {
            return new SeriesNameField(pdf, fontInfo, flags, defaultWidth);
        } else {
            return new FontMetricsBase(pdf, fontInfo, flags, defaultWidth, writeEncoding);
        }
    }

    /**
     * Multiplies in float so integer division does not truncate. For example, 1638 units at 2048
     * units per em gives 799.8 before MathUtil.roundValue.
     */
    protected int toScaledUnits(int units) {
        return (int) MathUtil.roundValue(units * 1000f / fontInfo.getUnitsPerEm());
    }

    /**
     * True when the requested flags carry bit 2 but the font's own flags do not, so the font file
     * itself does not provide that style.
     */
    public boolean isSyntheticBold() {
        return (flags & 2) != 0 && (fontInfo.getFlags() & 2) == 0;
    }

    public boolean isSyntheticItalic() {
        return (flags & 1) != 0 && (fontInfo.getFlags() & 1) == 0;
    }

    public String getName() throws Exception {
        // A null cache means the name has not been read yet. If readName returns null, it is
        // called again on the next getName.
        if (cachedName == null) {
            cachedName = readName();
        }
        return cachedName;
    }

    /**
     * Negates the scaled value, so a descent of -200 at 1000 units per em is returned as 200.
     */
    public int getDescent() {
        return -toScaledUnits(fontInfo.getDescent());
    }

    public int getAscent() {
        return toScaledUnits(fontInfo.getAscent());
    }

    public int getXHeight() {
        return toScaledUnits(fontInfo.getXHeight());
    }

    public abstract boolean isFixedPitch();

    /**
     * Bit 5 is always set, so the result is at least 32. With both font flag bits set, it is 32 +
     * 64 + 262144 = 262240.
     */
    public int getFlags() {
        int result = 0;

        result |= 1 << 5; // nonsymbolic

        if ((fontInfo.getFlags() & 2) != 0) { // italic
            result |= 1 << 6;
        }

        if ((fontInfo.getFlags() & 1) != 0) { // force bold
            result |= 1 << 18;
        }

        return result;
    }

    /**
     * Origin comes from the minima and size from max minus min, each scaled. For example, xMin
     * -100 and xMax 900 at 1000 units per em give x -100 and width 1000.
     */
    public RectangleF2 getBoundingBox() {
        return new RectangleF2(
                toScaledUnits(fontInfo.getXMin()),
                toScaledUnits(fontInfo.getYMin()),
                toScaledUnits(fontInfo.getXMax() - fontInfo.getXMin()),
                toScaledUnits(fontInfo.getYMax() - fontInfo.getYMin())
        );
    }

    public float getItalicAngle() {
        return fontInfo.getItalicAngle();
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getMissingWidth() {
        return -1;
    }

    public ArgumentSource getFontInfo() {
        return fontInfo;
    }
}
