package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.ItemSequence;

public class PageLabels {

    private short version;

    private ItemSequence<LabelRange> labelRanges;

    /**
     * Initializes a new instance of the <see cref="PageLabels"/> class.
     */
    public PageLabels()
 {
        // Every new instance starts with version 2.
        setVersion((short)2);
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short value) {
        version = value;
    }

    /**
     * Gets the label ranges.
     */
    public ItemSequence<LabelRange> getLabelRanges() {
        return labelRanges;
    }

    /**
     * Defines a labeling range with a numbering style and a first page index.
     */
    public static class LabelRange {
        /**
         * A data type used to specify the style of label numbering.
         */
        private short style;

        /**
         * Gets the starting number at which position labels are to be generated. The first page in the range has the position number given by <c>Start</c>;
         * subsequent pages are numbered sequentially until the end of the range is reached. The value of <c>Start</c> must be a positive integer. If omitted, its default value is 1.
         */
        private int start;

        /**
         * The offset of the range.
         */
        private int offset;

        /**
         * Initializes a new instance of the {@link LabelRange} class.
         */
        public LabelRange()
 {
            setStart(1);
            setOffset(0);
        }

        /**
         * Gets a data type used to specify the style of label numbering.
         */
        public short getStyle() {
            return style;
        }

        /**
         * Gets the starting number at which position labels are to be generated. The first page in the range has the position number given by <c>Start</c>;
         * subsequent pages are numbered sequentially until the end of the range is reached. The value of <c>Start</c> must be a positive integer. If omitted, its default value is 1.
         */
        public int getStart() {
            return start;
        }

        /**
         * Sets the starting number at which position labels are to be generated. The first page in the range has the position number given by <c>Start</c>;
         * subsequent pages are numbered sequentially until the end of the range is reached. The value of <c>Start</c> must be a positive integer. If omitted, its default value is 1.
         */
        public void setStart(int value) {
            start = value;
        }

        /**
         * Gets the offset of the range.
         */
        public int getOffset() {
            return offset;
        }

        /**
         * Sets the offset of the range.
         */
        public void setOffset(int value) {
            offset = value;
        }
    }
}
