/*
 * Lays out the label text of a SeriesPointLevel. It joins a section title, a subtitle and a
 * formatted size, each selected by the cell's DataFormat flags. When measured text is taller than
 * the available size, it shortens the text at word or hyphen boundaries with an ellipsis and keeps
 * the resulting size. The rotation it reports is a stored float derived from setAngle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class TruncatedTextBlock extends TextShapeLayout
{
    private SeriesPointLevel owner;
    /**
     * Returned by getRotation. It is NaN until setAngle or setPrecomputedWidth stores a value.
     */
    private float cachedWidth;
    
    public TruncatedTextBlock(final SeriesPointLevel owner, final ChartLayout3 layoutManager) {
        super(new ChartLabelLayout2((Cell2)owner.getTextFormat(), layoutManager));
        this.cachedWidth = Float.NaN;
        this.owner = owner;
    }
    
    @Override
    protected String computeDefaultText() {
        final ItemList<String> strings = new ItemList<String>();
        final DataFormat options = ((Cell2)this.owner.getTextFormat()).getFormat();
        final String decimalSeparator = CultureInfo2.current().getNumberFormat().getDecimalSeparator();
        if (options.showsSectionTitle()) {
            strings.addItem(this.getSectionTitle());
        }
        if (options.showsSubtitle()) {
            strings.addItem(this.getSubtitle());
        }
        // The size is added only when the owner is the first level, by identity, of its point.
        if (options.showsFormattedSize() && this.owner.getOwnerPoint().getPoints().get(0) == this.owner) {
            strings.addItem(this.getFormattedSize());
        }
        final String text = resolveSeparator(decimalSeparator);
        // The separator from resolveSeparator gets a trailing space. If it returned ";", the parts
        // "Q1" and "East" would join as "Q1; East".
        return StringUtil.join(StringUtil.append(text, " "), strings.toArray(new String[0]));
    }
    
    private String getSectionTitle() {
        final ChartSeries4 series = this.owner.getOwnerPoint().getSeriesGroup().getSeries();
        // Any owner kind other than 2 uses the category names text. Kind 2 uses the axis group's
        // string form.
        return (((SheetRange)series.getCellStyle().getValue()).getOwner().getKind() != 2) ? series.getCategoryNamesText() : series.getAxisGroup().toString();
    }
    
    private String getSubtitle() {
        return this.owner.getLevelText();
    }
    
    private String getFormattedSize() {
        final DataFormat options = ((Cell2)this.owner.getTextFormat()).getFormat();
        // The same kind test chooses between the raw value converted to double and the date
        // source's double value.
        final double value = (((SheetRange)this.owner.getOwnerPoint().getSeriesGroup().getSeries().getCellStyle().getValue()).getOwner().getKind() != 2) ? TypeUtil.convert(this.owner.getOwnerPoint().getValueSource().getRawValue(), Double.TYPE).doubleValue() : this.owner.getOwnerPoint().getDateSource().getDoubleValue();
        String defaultCode = options.getFormatCode();
        // An empty or built-in format code falls back to the series category formula.
        if (StringUtil.isEmpty(defaultCode) || NumberFormatter.BUILT_IN_FORMATS.containsItem(defaultCode)) {
            defaultCode = this.owner.getOwnerPoint().getSeriesGroup().getSeries().getCategoryFormula();
        }
        return this.formatSize(value, defaultCode);
    }
    
    @Override
    protected void applyTransform(final FloatSize size) {
        // Copied so that assignTo below writes into a private instance and never into
        // PointF2.Zero.
        PointF2 textSize = (StringUtil.isEmpty(this.getText9()) ? PointF2.Zero : this.measureText(this.getText9(), size.getWidth(), size.getHeight())).copy();
        String text = this.getText9();
        // shorten at word or hyphen boundaries until the text with an ellipsis fits
        while (textSize.Y > size.getHeight() && text.length() > 1) {
            // For "Net sales-tax", the last hyphen comes after the last space, so the text becomes
            // "Net sales", then "Net". After that, characters are dropped one at a time, stopping
            // at length 1.
            if (StringUtil.splitAny(text, ' ', '-').length > 1) {
                if (StringUtil.lastIndexOf(text, ' ') > StringUtil.lastIndexOf(text, '-')) {
                    text = StringUtil.substring(text, 0, StringUtil.lastIndexOf(text, ' '));
                }
                else {
                    text = StringUtil.substring(text, 0, StringUtil.lastIndexOf(text, '-'));
                }
            }
            else {
                text = StringUtil.substring(text, 0, text.length() - 1);
            }
            // Each pass measures the shortened text plus "...". Only that size is kept; the
            // shortened string itself is not stored.
            this.measureText(StringUtil.append(text, "..."), size.getWidth(), size.getHeight()).assignTo(textSize);
        }
        this.copySizeTo(textSize.copy());
    }
    
    final float getPrecomputedWidth() {
        return this.cachedWidth;
    }
    
    final void setPrecomputedWidth(final float value) {
        this.cachedWidth = value;
    }
    
    @Override
    protected float getRotation() {
        return this.getPrecomputedWidth();
    }
    
    public final void setAngle(final double value) {
        if (value < 180.0) {
            // Below 180 the stored value is 90 minus the angle, so 30 gives 60. At 180 or above it
            // is the negated angle minus 90, so 270 gives -360.
            this.setPrecomputedWidth(-(float)value + 90.0f);
        }
        else {
            this.setPrecomputedWidth(-(float)value - 90.0f);
        }
    }
}
