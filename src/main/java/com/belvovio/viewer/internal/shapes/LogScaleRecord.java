/*
 * Builds a fixed 42-byte axis record with five 8-byte doubles at offsets 0, 8, 16, 24 and 32 (min,
 * max, major unit, minor unit, crossing value) and a flag byte at 40. The flag byte starts with
 * its low five bits set, one per value. writeValues clears a value's bit when it writes that value
 * explicitly, then sets 0x80 for crossing mode 1, 0x20 for reversed and 0x40 for log scale.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

class LogScaleRecord extends DataRecord2 {
	LogScaleRecord() {
		setTypeFromInt(4127);
		setDataLengthFromInt(42);
		this.data = new byte[42];
		this.data[40] = 31;
		this.data[41] = 1;
	}

	void writeValues(ChartAxis entry) throws Exception {
		try {
			if (!entry.isAutoMin()) {
				double d;
				if (entry.getMinValue() instanceof Double) {
					d = ((Double)entry.getMinValue()).doubleValue();
				} else {
					d = ((CalendarDate)entry.getMinValue()).toDouble();
				}
				// When reversed, the minimum is stored as its base-10 exponent rounded down. For
				// example, 250 gives log10 about 2.40 and stores 2, and 0.05 gives about -1.30 and
				// stores -2.
				if (entry.isReversed()) d = floor(Math.log10(d));

				System.arraycopy(ByteConverter2.toBytes(d), 0, this.data, 0, 8);
				this.data[40] = (byte)(this.data[40] & 0xFE);
			}
			if (!entry.isMaxAutoSet()) {
				double d;
				if (entry.getMaxValue() instanceof Double) {
					d = ((Double)entry.getMaxValue()).doubleValue();
				} else {
					d = ((CalendarDate)entry.getMaxValue()).toDouble();
				}
				// The maximum instead takes the exponent rounded up: 250 stores 3 and 0.05 stores
				// -1.
				if (entry.isReversed()) d = ceil(Math.log10(d));


				System.arraycopy(ByteConverter2.toBytes(d), 0, this.data, 8, 8);
				this.data[40] = (byte)(this.data[40] & 0xFD);
			}
			if (!entry.isMajorUnitAutoSet()) {
				double d = entry.getMajorUnit();
				if (entry.isReversed()) d = Math.log10(d);

				System.arraycopy(ByteConverter2.toBytes(d), 0, this.data, 16, 8);
				this.data[40] = (byte)(this.data[40] & 0xFB);
			}
			if (!entry.isMinorUnitAutoSet()) {
				double d = entry.getMinorUnit();
				if (entry.isReversed()) d = Math.log10(d);

				System.arraycopy(ByteConverter2.toBytes(d), 0, this.data, 24, 8);
				this.data[40] = (byte)(this.data[40] & 0xF7);
			}
			if (entry.getCrossingMode() == 3) {
				double d = entry.getCrossingValue();
				if (entry.isReversed()) d = Math.log10(d);

				System.arraycopy(ByteConverter2.toBytes(d), 0, this.data, 32, 8);
				this.data[40] = (byte)(this.data[40] & 0xEF);
			} else if (entry.getCrossingMode() == 1) {
				this.data[40] = (byte)(this.data[40] | 0x80);
			}
			if (entry.isReversed()) this.data[40] = (byte)(this.data[40] | 0x20);

			if (entry.isLogScale()) this.data[40] = (byte)(this.data[40] | 0x40);

		} catch (Exception e) {
			// Any failure while reading or converting the axis values is rethrown with this
			// message, keeping the original as the cause.
			throw new Exception("Negative or zero values cannot be plotted correctly on log charts.", e);
		}
	}

	private double ceil(double value) {
		int sign = 1;
		if (value < 0.0D) sign = 0;

		value = Math.abs(value);
		if (sign != 0) {
			double v = (int)Math.floor(value);
			if (v != value) v++;

			return v;
		}
		return -(double)(int)Math.floor(value);
	}


	private static double floor(double value) {
		int sign = 1;
		if (value < 0.0D) sign = 0;

		value = Math.abs(value);
		if (sign == 0) {
			double v = (int)Math.floor(value);
			if (v != value) v++;

			return -v;
		}
		return (int)Math.floor(value);
	}
}
