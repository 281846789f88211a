/*
 * Builds the 18-byte chart axis record of type 4194 from an axis's settings. Byte 16 is a flag
 * byte that starts at 0xEF, and each manual setting clears or sets one bit in it. The minimum,
 * maximum, major unit, minor unit and crossing value go into 2-byte slots at offsets 0, 2, 4, 8
 * and 14. Bytes 6, 10 and 12 take small codes for tick lengths and the label offset. convertValue
 * and its two helpers turn a minimum or maximum given as a Double serial or a CalendarDate into
 * the number written, either a date serial or a count of years or months in the 1900 or 1904 date
 * system.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

/**
 * Chart axis record (type 4194) built from the settings of an axis.
 */
class FrameRecord extends DataRecord2
{
    /**
     * Initializes a new instance of the {@link FrameRecord} class.
     * @param axis The axis.
     */
    FrameRecord(ChartAxis axis)
    {
        this.setTypeFromInt(4194);
        this.setDataLengthFromInt(18);
        this.data = new byte[18];

        // Bytes 4 and 8 default to 1 and are overwritten when the major or minor unit is set
        // manually.
        this.data[4] = (byte)1;
        this.data[8] = (byte)1;

        // 0xEF is 11101111. The manual minimum, maximum, major unit, minor unit, offset, crossing
        // and nonzero label angle clear bits 0, 1, 2, 3, 5, 6 and 7. Label angle 2 sets bit 4.
        this.data[16] = (byte)0xEF;
        boolean date1904 = axis.getChart().getBook().getWorkbook().getSettings().isDate1904();
        boolean isOffset = false;

        if (axis.getLabelAngle() == 2)
        {
            this.data[16] |= 0x10;

            if (!axis.isAutoLabelOffset())
            {
                this.data[16] &= 0xDF;
                // isOffset is true only when the offset is manual and nonzero, and it decides
                // whether the minimum and maximum are converted to year or month counts.
                isOffset = axis.getLabelOffset() != 0;
            }

            // Byte 12 gets 1 or 2 only for those offsets and stays 0 otherwise, even when the
            // offset is automatic.
            switch (axis.getLabelOffset())
            {
                case 1:
                    this.data[12] = (byte)1;
                    break;
                case 2:
                    this.data[12] = (byte)2;
                    break;
            }

        }

        /* major unit */
        if (!axis.isMajorUnitAutoSet())
        {
            this.data[16] &= 0xFB;

            // Tick length codes are written only when the label angle is 0 or 2.
            if (axis.getLabelAngle() == 2 ||
                axis.getLabelAngle() == 0)
                switch (axis.getMajorTickLength())
                {
                    case 1:
                        this.data[6] = (byte)1;
                        break;
                    case 2:
                        this.data[6] = (byte)2;
                        break;
                }

            // The cast truncates, so a major unit of 2.5 is written as 2, and only two bytes of
            // the result are copied.
            System.arraycopy(ByteConverter2.toBytes((int)axis.getMajorUnit()), 0, this.data, 4, 2);
        }

        /* minor unit */
        if (!axis.isMinorUnitAutoSet())
        {
            this.data[16] &= 0xF7;

            if (axis.getLabelAngle() == 2 ||
                axis.getLabelAngle() == 0)
                switch (axis.getMinorTickLength())
                {
                    case 1:
                        this.data[10] = (byte)1;
                        break;
                    case 2:
                        this.data[10] = (byte)2;
                        break;
                }

            System.arraycopy(ByteConverter2.toBytes((int)axis.getMinorUnit()), 0, this.data, 8, 2);
        }

        /* minimum */
        if (!axis.isAutoMin())
        {
            this.data[16] &= 0xFE;

            double min = this.convertValue(axis.getMinValue(), isOffset, axis.getLabelOffset(), date1904);
            System.arraycopy(ByteConverter2.toBytes((int)min), 0, this.data, 0, 2);
        }

        /* maximum */
        if (!axis.isMaxAutoSet())
        {
            this.data[16] &= 0xFD;
            double max = this.convertValue(axis.getMaxValue(), isOffset, axis.getLabelOffset(), date1904);
            System.arraycopy(ByteConverter2.toBytes((int)max), 0, this.data, 2, 2);
        }

        if (axis.getLabelAngle() != 0)
            this.data[16] &= 0x7F;

        if (axis.getCrossingMode() == 3)
        {
            this.data[16] &= 0xBF;

            System.arraycopy(ByteConverter2.toBytes((int)axis.getCrossingValue()), 0, this.data, 14, 2);
        }

        // This comes after the crossing step, so needsRecalc sets bit 6 again even when crossing
        // mode 3 cleared it.
        if (axis.needsRecalc)
            this.data[16] |= 0x40;
    }

    /**
     * With isOffset, a Double is treated as a serial and a date as a CalendarDate, and both are
     * reduced to units. Otherwise a Double passes through and a date becomes a serial. Any other
     * type throws ClassCastException.
     */
    double convertValue(Object val, boolean isOffset, int offset, boolean date1904)
    {
        double result = 0;

        if (isOffset)
            result = (val instanceof Double)?
                this.serialToUnits((double) val, offset, date1904):
                this.dateToUnits((CalendarDate)val, offset, date1904);
        else
            result = (val instanceof Double)?
                (double) val:
                CellNames.toSerial((CalendarDate)val, date1904);

        return result;
    }

    /**
     * Units 2 give years since the base year and units 1 give months. March 1905 in the 1900
     * system gives (1905-1900)*12 + 3 - 1 = 62. Other units give the date serial.
     */
    double dateToUnits(CalendarDate val, int units, boolean date1904)
    {
        switch (units)
        {
            case 2:
                return val.getYear() - (date1904
                    ? 1904
                    : 1900);
            case 1:
                return (val.getYear() - (date1904
                    ? 1904
                    : 1900)) * 12
                    + val.getMonth() - 1;
            default:
                return CellNames.toSerial(val, date1904);
        }
    }

    /**
     * Same counts as dateToUnits, after first turning the serial into a date. Unlisted units
     * return the serial unchanged.
     */
    double serialToUnits(double val, int units, boolean date1904)
    {
        CalendarDate dt;

        switch (units)
        {
            case 2:
                dt = CellNames.toDate(val, date1904);
                return dt.getYear() - (date1904
                    ? 1904
                    : 1900);
            case 1:
                dt = CellNames.toDate(val, date1904);
                return (dt.getYear() - (date1904
                    ? 1904
                    : 1900)) * 12
                    + dt.getMonth() - 1;
            default:
                return val;
        }
    }
}
