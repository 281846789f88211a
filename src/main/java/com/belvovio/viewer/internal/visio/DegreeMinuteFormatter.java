/*
 * Formats a double read from a byte record as an angle in degrees, minutes and seconds. The value
 * goes through DrawingUtils.radiansToDegrees first.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.office.diagram.platform.base.MessageFormatter;

class DegreeMinuteFormatter extends DoubleNumber {
	public DegreeMinuteFormatter(byte[] bytes, int offset) throws Exception {
		super(bytes, offset);
	}

	// Formats the angle as degrees, minutes and seconds, leaving out empty parts.
	@Override
	public String format(String... formats) {
		double angle = DrawingUtils.radiansToDegrees(getValue());
		// Only the magnitude is split into parts; the sign is added back at the end.
		double degrees = Math.abs(angle);
		int wholeDegrees = (int) degrees;
		double minutes = DrawingUtils.hoursToMinutes(degrees - wholeDegrees);
		int wholeMinutes = (int) minutes;
		double seconds = DrawingUtils.minutesToRoundedValue(minutes - wholeMinutes, 4);
		// The degrees part is dropped only when degrees and minutes are both zero, so 0 degrees 3
		// minutes prints as 0°3'.
		String degreesText = wholeDegrees < 1 && wholeMinutes < 1 ? ""
				: MessageFormatter.format("{0}{1}", new Object[] { Integer.valueOf(wholeDegrees), "°" });
		// Minutes are still shown as 0' when seconds follow, so 5 degrees, 0 minutes and 12
		// seconds prints as 5°0'12".
		String minutesText = wholeMinutes < 1 && !(seconds >= 1.0) ? ""
				: MessageFormatter.format("{0}{1}", new Object[] { Integer.valueOf(wholeMinutes), "'" });
		String secondsText = seconds >= 1.0 ? MessageFormatter.format("{0}{1}",
				new Object[] { DrawingUtils.formatDouble(seconds), "\"" }) : "";
		String text = MessageFormatter.format("{0}{1}{2}", degreesText, minutesText, secondsText);
		// A negative angle too small to produce any part returns an empty string, not a lone minus
		// sign.
		return angle < 0 && !text.isEmpty() ? "-" + text : text;
	}
}
