/*
 * Static conversions among points, pixels, inches, centimeters, millimeters, twips and EMUs, plus
 * scaled integer units. Depending on the method, the DPI for pixels comes from DpiUtil through
 * getDpi, from CellNames, from a dpi argument, or is fixed at 96. Methods that round add 0.5
 * before the int cast; the rest truncate.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.DpiUtil;

class UnitConverter
{
	static double emuPerPoint = 12700.0;

	static int getDpi()
	{
		return (int)DpiUtil.getDpi();
	}

	/**
	 * Reads its input as pixels at dpi: 96 at 96 DPI is 72 points, or 914400 EMUs.
	 */
	static int toEmu(double points, int dpi)
	{
		return (int)((points * 72.0 / dpi) * 12700.0 + 0.5);
	}

	static int fromEmu(double emu, int dpi)
	{
		// Inverse of toEmu: 914400 EMUs at 96 DPI gives 96.
		return (int)(emu / 12700.0 / 72.0 * dpi + 0.5);
	}

	static double fromEmuExact(double emu, int dpi)
	{
		return emu / 12700.0 / 72.0 * dpi;
	}

	static int twipsToPixels(int twips)
	{
		// Adds one twip before scaling, then truncates: 1439 twips at 96 DPI gives 96.
		return (int)((twips + 1) / 1440.0 * getDpi());
	}

	static int inchesToPixels(double inches)
	{
		return (int)(inches * getDpi() + 0.5);
	}

	static double pixelsToInches(double pixels)
	{
		return pixels / getDpi();
	}

	static int centimetersToPixels(double centimeters)
	{
		return (int)(centimeters * getDpi() / 2.54 + 0.5);
	}

	static double centimetersToInches(double centimeters)
	{
		return centimeters / 2.54;
	}

	static double pixelsToCentimeters(int pixels)
	{
		return pixels * 2.54 / getDpi();
	}

	static double pointsToMillimeters(double points)
	{
		return points / 72.0 * 25.4;
	}

	static double parseLength(String spec)
	{
		return convertLength(spec, "px", (int)CellNames.getDpi());
	}

	static double convertLength(String spec, String fromUnit, int dpi)
	{
		// Cuts the importance marker and everything after it.
		int pos = spec.indexOf(" !importa");
		if (pos != -1)
		{
			spec = spec.substring(0, 0 + pos);
		}

		String unit = "px";

		if (spec.length() > 2)
		{
			char chA = spec.charAt(spec.length() - 2);
			char chB = spec.charAt(spec.length() - 1);

			// If either of the last two characters is not a digit, they are taken as the unit, so
			// "5pt" becomes 5 in pt. Strings of two characters or fewer are read as pixels.
			if (chA < '0' || chA > '9' || chB < '0' || chB > '9')
			{
				unit = spec.substring(spec.length() - 2);
				spec = spec.substring(0, 0 + (spec.length() - 2));
			}
		}

		double value = NumberParser.parseDouble(spec);

		// Normalizes the value to points; an unrecognized unit leaves the number unchanged.
		if ("px".equals(unit))
			value = (value * 72.0 / dpi);
		else if ("pt".equals(unit))
			;

		else if ("in".equals(unit))
			value *= 72.0;
		else if ("mm".equals(unit))
			value = (value / 10.0 / 2.54) * 72.0;
		else if ("cm".equals(unit))
			value = (value / 2.54) * 72.0;

		// fromUnit is the unit returned, and pt or any other unit returns points. For example,
		// "1in" to px at 96 DPI is 72 points and then 96.
		if ("px".equals(fromUnit))
			value = (value * dpi / 72.0);
		else if ("in".equals(fromUnit))
			value /= 72.0;
		else if ("mm".equals(fromUnit))
			value = (value / 72.0 * 2.54 * 10);
		else if ("cm".equals(fromUnit))
			value = (value / 72.0 * 2.54);

		return value;
	}

	static int pointsToMicrons(double points)
	{
		return (int)(points / 72.0 * 2.54 * 1000);
	}

	static double emuToPoints(int emu)
	{
		return (double)emu / emuPerPoint;
	}

	static double emuToPixels(double emu)
	{
		double points = (double)emu / emuPerPoint;
		return points * 96.0 / 72.0; // points to pixels at 96 DPI
	}

	static int pointsToEmu(double points)
	{
		return (int)(points * emuPerPoint + 0.5);
	}

	static int dpiPixelsToEmu(double pixels)
	{
		// Uses the CellNames DPI rather than getDpi: 96 pixels at 96 DPI gives 914400.
		return (int)((pixels / CellNames.getDpi() * 72.0) * emuPerPoint + 0.5);
	}

	static int multiplyToPoints(double a, double b)
	{
		return (int)(a * b / 72.0 + 0.5);
	}

	static double pointsToInches(double points)
	{
		return points / 72.0;
	}

	static double inchesToPoints(double inches)
	{
		return inches * 72.0;
	}

	static double ratioToPoints(double v, double other)
	{
		return v / other * 72.0;
	}

	static double fromUnits(int units)
	{
		// Scaled by WorkbookConstants.defaultRowHeightLimit, which toUnits reverses with
		// truncation.
		return (double)units / WorkbookConstants.defaultRowHeightLimit;
	}

	static int toUnits(double value)
	{
		return (int)(value * WorkbookConstants.defaultRowHeightLimit);
	}

	static int toPercent(double ratio)
	{
		return (int)(ratio * 100.0 + 0.5);
	}

	static double fromPercent(int percent)
	{
		return (double)percent / 100.0;
	}

	static int toFourThousandths(double value)
	{
		return (int)(value * 4000.0 + 0.5);
	}

	static double fromFourThousandths(double value)
	{
		return value / 4000.0;
	}

	static double fromHundredThousandths(double value)
	{
		return value / 100000.0;
	}
}
