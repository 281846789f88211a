/*
 * Builds a fixed 12-byte record of type 4099 whose flag bytes (0, 2, 8) start at 1 and whose
 * two-byte data-index slots (offsets 4, 6, 10) start at zero. The apply methods fill these from a
 * trendline, an error bar or the chart's ranges, copying the first two bytes of
 * ByteConverter2.getBytes into each slot. applyRangeFormat maps the first range to offset 6 and
 * byte 2, the second to offset 4 and byte 0, and the third to offset 10 and byte 8.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.modules.core.shapes.support.utils.ByteConverter2;

import java.util.ArrayList;

class BorderRecord extends DataRecord2 {

    BorderRecord() {
        setTypeFromInt(4099); // 1003h
        setDataLengthFromInt(12);
        this.data = new byte[12];
        data[0] = 1;
        data[2] = 1;
        data[8] = 1;
    }

    /**
     * Only trendline type 1 changes the record, writing 2 into bytes 4 and 6, which overwrites any
     * index already there.
     */
    void applyStyle(Trendline tl) {

        switch (tl.getType()) {
            case 1:
                data[4] = 2;
                data[6] = 2;
                break;
            default:
                break;
        }

    }

    /**
     * Only error bars of type 0 are handled. End cap 3 takes the plus range and any other cap
     * takes the minus range; a null range leaves the record unchanged.
     */
    void applyCellFormat(ErrorBarFormat err) {
        if (err.getType() != 0) {
            return;
        }
        int chartDataIndex0 = 0;
        int chartDataIndex1 = 0;
        DataRange2 rn;
        if (err.getEndCap() == 3) {
            rn = err.getPlusRange();
        }
        else {
            rn = err.getMinusRange();
        }

        if (rn == null) {
            return;
        }

        chartDataIndex0 = rn.getDataIndex();
        // A range of type 2 that is not a reference raises byte 2 to 3.
        if (rn.getRangeType() == 2 && !rn.isReference()) {
            data[2] = 3;
        }

        // The same index goes into both slots, offset 6 and offset 4.
        System.arraycopy(ByteConverter2.getBytes(chartDataIndex0), 0, data, 6, 2);
        System.arraycopy(ByteConverter2.getBytes(chartDataIndex0), 0, data, 4, 2);
    }

    void applyRangeFormat(Chart2 chart, int t) {
        int chartDataIndex0 = 0;

        if (chart.getFirstRange() != null) {
            chartDataIndex0 = chart.getFirstRange().getDataIndex();
            
            if (chart.getFirstRange().getRangeType() == 2 && !chart.getFirstRange().isReference()) {
                data[2] = 3;
                
            }

            System.arraycopy(ByteConverter2.getBytes(chartDataIndex0), 0, data, 6, 2);
        }

        int chartDataIndex1 = 0;
        if (chart.getSecondRange() != null) {

            chartDataIndex1 = chart.getSecondRange().getDataIndex();
            int rt = chart.getSecondRange().getRangeType();
            boolean isRef = rt == 2 && chart.getSecondRange().isReference();

            // Clamps the second index down to the first when all of these hold: its low 16 bits
            // are larger, the chart type is not independent-series, the second range is not type
            // 2, and the first range exists and is linked. For example, first 3 and second 5 gives
            // 3.
            if ((chartDataIndex1 & 65535) > (chartDataIndex0 & 65535) && !ChartTypes.isIndependentSeries(t) && chart.getSecondRange().getRangeType() != 2 && chart.getFirstRange() != null && chart.getFirstRange().isLinked()) {
                chartDataIndex1 = chartDataIndex0;
                
            }

            // Byte 0 becomes 3 for a type-2 non-reference range, for a type-1 range whose cached
            // values are text, or for a type-2 reference whose values contain any String.
            if (rt == 2 && !isRef) {
                data[0] = 3;
                
            }
            else if (rt == 1 && chart.getSecondRange().hasCachedValues()) {
                
                if (chart.getSecondRange().isTextData()) {
                    data[0] = 3;
                    
                }
            }
            else if (rt == 2 && isRef && chart.getSecondRange().getValues() != null) {
                
                ArrayList array = chart.getSecondRange().getValues();

                for (int i = 0; i < array.size(); ++i) {
                    if (array.get(i) instanceof String) {
                        data[0] = 3;
                        break;
                    }
                }
            }

        }

        // A second index whose low 16 bits are zero, including the case of no second range, falls
        // back to the first index. With no first range either, the value written is 0.
        if ((chartDataIndex1 & 65535) == 0) {
            chartDataIndex1 = chartDataIndex0;
            
        }

        System.arraycopy(ByteConverter2.getBytes(chartDataIndex1), 0, data, 4, 2);

        // Offset 10 and byte 8 are written only for chart types that report a third range;
        // otherwise they keep their earlier contents.
        if (ChartTypes.hasThirdRange(t)) {
            int chartDataIndex2 = 0;
            if (chart.getThirdRange() != null) {

                chartDataIndex2 = chart.getThirdRange().getDataIndex();
                if (chart.getThirdRange().getRangeType() == 2 && !chart.getThirdRange().isReference()) {
                    data[8] = 3;
                    
                }
            }

            // Same fallback as the second slot: a zero third index takes the first range's index.
            if ((chartDataIndex2 & 65535) == 0) {
                chartDataIndex2 = chartDataIndex0;
                
            }
            System.arraycopy(ByteConverter2.getBytes(chartDataIndex2), 0, data, 10, 2);
        }

    }
}
