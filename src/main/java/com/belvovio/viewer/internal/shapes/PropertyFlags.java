/*
 * Builds a 2-byte record of type 4108 whose first byte collects label flags from chart options: 1
 * for value, 2 for percentage, 4 for category together with percentage, 16 for category or series
 * name, and 32 for bubble size.
 */
package com.belvovio.viewer.internal.shapes;

class PropertyFlags extends DataRecord2 {
    PropertyFlags() {
        this.setTypeFromInt(4108);
        this.setDataLengthFromInt(2);
        this.data = new byte[2];
    }

    /**
     * Flags are only ORed in, so calling again never clears a bit; the percentage, series and
     * bubble flags also depend on the chart or series type, and the second byte stays zero.
     */
    void setPropertyFlags(ShapeOptions3 options) {
        if (options.isShowValue()) {
            this.data[0] = (byte) ((this.data[0] & 255) | 1);
        }

        if (options.isShowPercentage() && ChartTypes.isPercentApplicable(options.getChartType())) {
            this.data[0] = (byte) ((this.data[0] & 255) | 2);
            if (options.isShowCategoryName()) {
                this.data[0] = (byte) ((this.data[0] & 255) | 4);
            }
        }

        if (options.isShowCategoryName()) {
            this.data[0] = (byte) ((this.data[0] & 255) | 16);
        }

        if (options.isShowSeriesName() && ChartTypes.isLabelApplicable(options.getSeries().getType())) {
            this.data[0] = (byte) ((this.data[0] & 255) | 16);
        }

        if (options.isShowBubbleSize() && ChartTypes.isBubbleType(options.getChartType())) {
            this.data[0] = (byte) ((this.data[0] & 255) | 32);
        }

    }
}
