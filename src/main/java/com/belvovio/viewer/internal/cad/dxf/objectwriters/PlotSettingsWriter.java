/*
 * Writes plot settings in a fixed code order. The strings for the page setup, printer, paper and
 * view come first. Then come the margins, the paper size, the origin and window points, and the
 * custom scale. After that are the flag values, the style sheet, the scale factor, the shade-plot
 * values, the image origin and the shade-plot handle.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlotSettings;

public class PlotSettingsWriter extends CadObjectSerializer {
	@Override
	protected String getSubclassName() {
		return "AcDbPlotSettings";
	}

	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadPlotSettings settings = (CadPlotSettings) obj;
		writer.writeString(1, settings.getPageSetupName());
		writer.writeString(2, settings.getPrinterOrConfigurationFileName());
		writer.writeString(4, settings.getPaperSize());
		writer.writeString(6, settings.getPlotViewName());
		writer.writeDouble(40, settings.getLeftSideSize());
		writer.writeDouble(41, settings.getBottomSize());
		writer.writeDouble(42, settings.getRightSideSize());
		writer.writeDouble(43, settings.getTopSize());
		// The paper size object is split into two doubles, with width under code 44 and height
		// under code 45.
		writer.writeDouble(44, settings.getPlotPaperSize().getWidth());
		writer.writeDouble(45, settings.getPlotPaperSize().getHeight());
		// Each 2D point is written as two pairs, x first and then y. For example, an origin of
		// (10, 5) gives 46=10 and 47=5, and the window corners and image origin follow the same
		// pattern.
		writer.writePoint(46, 47, settings.getPlotOrigin());
		writer.writePoint(48, 49, settings.getPlotWindowArea1());
		writer.writePoint(140, 141, settings.getPlotWindowArea2());
		writer.writeDouble(142, settings.getCustomPrintScaleNumerator());
		writer.writeDouble(143, settings.getCustomPrintScaleDenominator());
		writer.writeValue(70, settings.getAttribute70());
		writer.writeValue(72, settings.getAttribute72());
		writer.writeValue(73, settings.getAttribute73());
		writer.writeValue(74, settings.getAttribute74());
		// The style sheet sits between codes 74 and 75, so it must stay in that position for a
		// reader that follows the sequence.
		writer.writeString(7, settings.getCurrentStyleSheet());
		writer.writeValue(75, settings.getAttribute75());
		writer.writeDouble(147, settings.getStandardScaleTypeFactor());
		writer.writeValue(76, settings.getAttribute76());
		writer.writeValue(77, settings.getAttribute77());
		writer.writeValue(78, settings.getShadePlotCustomDpi());
		writer.writePoint(148, 149, settings.getPaperImageOrigin());
		writer.writeText(333, settings.getShadePlotHandle());
	}


}
