package com.belvovio.viewer.internal.shapes3;

/**
 * Represents common shared formatting for series point.
 */
public class SeriesSharedFormat implements Copyable, SysColor {
    /**
     * Parent element. copy() returns it as is.
     */
    private final Copyable chart;
    private final TextFrameFormat2 borderFormat;
    private final ParagraphFormat3 fillFormat;
    private final SeriesDataLabels shadowFormat;

    /**
     * Returns series border format.
     *
     * @return - Returns series border format.
     */
    @Override
    public final ITextFrameFormat getBorder() {
        return this.borderFormat;
    }

    /**
     * Returns series fill format.
     *
     * @return - Returns series fill format.
     */
    @Override
    public final TextStyle4 getFill() {
        return this.fillFormat;
    }

    /**
     * Returns series shadow format.
     *
     * @return - Returns series shadow format.
     */
    @Override
    public final ShapeDecor getShadow() {
        return this.shadowFormat;
    }

    /**
     * Applies series format to specified format.
     *
     * @param format - Target format
     */
    @Override
    public final void applyTo(StyleBorder format) {
        // A null target is ignored without error.
        if (format == null) {
            return;
        }

        ((TextFrameFormat2) format.getSource()).copyFrom(this.borderFormat);

        // Guarantees a first paragraph, so the get(0) calls below cannot fail on an empty
        // collection. Fill and shadow are applied only to that first paragraph.
        if (format.getParagraphs().getCount() == 0) {
            format.getParagraphs().add(new Paragraph2());
        }

        ((ParagraphFormat3) format.getParagraphs().get(0).getParagraphFormat()).setEffectiveData(this.fillFormat);

        ((PortionFormat) format.getParagraphs().get(0).getParagraphFormat().getSpacingData()).setEffectiveData(
                this.shadowFormat);
    }

    /**
     * Reads series format from specified format.
     *
     * @param format - Source format
     */
    public final void readFrom(StyleBorder format) {
        if (format == null) {
            return;
        }

        this.borderFormat.copyFrom((TextFrameFormat2) format.getSource());

        // With no paragraphs only the border is read. Fill and shadow keep their previous values.
        if (format.getParagraphs().getCount() > 0) {
            this.fillFormat.setEffectiveData(
                    (ParagraphFormat3) format.getParagraphs().get(0).getParagraphFormat());
            this.shadowFormat.setEffectiveData((ElementBaseType)
                    (PortionFormat) format.getParagraphs().get(0)
                            .getParagraphFormat().getSpacingData());
        }
    }

    /**
     * Creates new SeriesSharedFormat
     *
     * @param owner - Parent element
     */
    SeriesSharedFormat(Copyable owner) {
        this.chart = owner;

        this.borderFormat = new TextFrameFormat2(this);
        this.fillFormat = new ParagraphFormat3(this);
        this.shadowFormat = new SeriesDataLabels(this);
    }

    /**
     * Gets the parent element.
     *
     * @return - The parent element.
     */
    @Override
    public final Copyable copy() {
        return this.chart;
    }

    /**
     * Returns a checksum combined from the border, fill and shadow formats.
     *
     * @return - Checksum of the object.
     */
    final long getChecksum() {
        // Each part is taken as an unsigned 32-bit value and the sum wraps modulo 2^32. For
        // example, 0xFFFFFFFF + 1 + 0 gives 0. The result is always within 0..0xFFFFFFFF. The fill
        // part uses getShapeId.
        return (((this.borderFormat.getHashCode() & 0xffffffffL) +
                (this.fillFormat.getShapeId() & 0xffffffffL)) & 0xffffffffL) +
                (this.shadowFormat.getHashCode() & 0xffffffffL) & 0xffffffffL;
    }
}
