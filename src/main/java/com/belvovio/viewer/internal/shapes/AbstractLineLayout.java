package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.formats.office.shapes.common.util.StringUtils;
import com.belvovio.viewer.internal.formats.office.shapes.common.util.collections.ListUtils;
import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.pdf.content.CodePoints;
import com.belvovio.viewer.internal.pdf.content.IntPoint;
import java.util.ArrayList;

abstract class AbstractLineLayout extends TextMeasurer5 {

	protected AbstractLineLayout(boolean inAlternateRenderingMode, boolean[] inMainRenderingMode,
								 float tabStopPosition, float pageWidth, LayoutOptions options,
								 float defaultScale, double[] verticalMeasurement) {
		super(inAlternateRenderingMode, inMainRenderingMode, tabStopPosition, pageWidth, options,
				defaultScale, verticalMeasurement);
	}

	/**
	 * Lays out all text runs for the current line into this.items.
	 */
	@Override
	void layoutLines() throws Exception {
		ArrayList drawableList = units.getRuns();
		FontInfo3 record = units.getFormat().getDefaultFont();
		float lastValue = 0;

		if (units.getFormat().isWordWrap()
				|| units.getFormat().getHorizontalAlignment() == 1821
				|| units.getFormat().getVerticalAlignment() == 1821) {
			int[] count = new int[1];
			count[0] = 0;
			boolean endOfLine = findLineBreak(record, tabStopPosition,
					drawableList, inAlternateRenderingMode,
					inMainRenderingMode, pageWidth, count);
			if (endOfLine) {
				for (int j = 0; j < count[0]; j++) {
					TextRun3 run =
							(TextRun3) drawableList.get(0);
					if (run.text != null && run.text.length() > 0) {
						lastValue = placeRunInLayout(run, lastValue);
					}
					drawableList.remove(0);
				}
				if (drawableList.size() > 0) {
					TextRun3 run3 = (TextRun3) drawableList.get(0);
					if (run3.text == null || run3.text.length() == 0) {
						drawableList.remove(0);
					}
				}
			} else {
				for (int j = 0; j < drawableList.size(); j++) {
					TextRun3 run =
							(TextRun3) drawableList.get(j);
					if ((run.text != null && run.text.length() > 0)
							|| units.keepEmptyRuns) {
						if (run.font == null) {
							run.font = record;
						}
						lastValue = placeRunInLayout(run, lastValue);
					}
				}
				ListUtils.removeRange(drawableList, 0, drawableList.size());
			}
		} else {
			for (int j = 0; j < drawableList.size(); j++) {
				TextRun3 run =
						(TextRun3) drawableList.get(j);
				if ((run.text != null && run.text.length() > 0)
						|| units.keepEmptyRuns) {
					if (run.font == null) {
						run.font = record;
					}
					run.text = StringUtils.replace(run.text, "\0", "");
					lastValue = placeRunInLayout(run, lastValue);
				}
			}
			ListUtils.removeRange(drawableList, 0, drawableList.size());
		}
		ascent = lastValue;
		measured = inMainRenderingMode[0];
	}

	/**
	 * Finds the run at which a line must break to fit within pageWidth.
	 */
	private boolean findLineBreak(FontInfo3 font,
								  float tabStopPosition, ArrayList runs, boolean inAlternateRenderingMode,
								  boolean[] inMainRenderingMode, float pageWidth, int[] count)
			throws Exception {
		FontInfo3 rec3 = null;
		ArgumentSource ft = null;
		float space = 0;

		count[0] = -1;
		float indent = 0;
		int spaceCount = -1;
		for (int i = 0; i < runs.size(); i++) {
			TextRun3 tr =
					(TextRun3) runs.get(i);
			inMainRenderingMode[0] = false;
			count[0]++;

			if (tr.font == null) {
				tr.font = font;
			}
			if (ft == null
					|| rec3 == null || tr.font != rec3) {
				ft = FontCache.getDefault()
						.lookup(tr.font.getName(),
								tr.font.getStyle(), false);

				space = measureLength(ft, tr)
						* (float) dashPattern[1];
				rec3 = tr.font;
			}
			if ((tr.size == 16)) {
				inMainRenderingMode[0] = true;
				if (spaceCount > -1) {
					ListUtils.removeRange(runs, spaceCount, count[0]-spaceCount);
					count[0] = spaceCount;
				}
				return true;
			}
			tr.text = StringUtils.replace(tr.text, 
					new String(new char[] {'\u0000'}), "");
			IntPoint [] c = CodePoints.getInstance()
					.splitCodePoints(tr.text);
			for (int p = 0; p < c.length; p++) {
				// Track where the trailing run of spaces begins so it
				// can be dropped when the line ends
				if (c[p].x == 32) {
					if (spaceCount == -1) spaceCount = count[0];
				} else {
					spaceCount = -1;
				}
				if ((indent+space) - 0.0001f > pageWidth) {
					// Always take at least one run
					if (count[0] == 0) count[0]++;
					return true;
				}
				indent += space;
			}
		}
		return false;
	}

	/**
	 * Places a measured TextRun3 into this.items after currentPosition
	 * and returns the new position.
	 */
	private float placeRunInLayout(TextRun3 tr,
								   float currentPosition) throws Exception {
		ArgumentSource font3 = FontCache.getDefault()
				.lookup(tr.font.getName(),
						tr.font.getStyle(), false);

		float fontHeight = computeFontHeight(tr.font.getFontSize(), fontSize);
		float descentHeight = measureWidth(font3, fontHeight, tr);
		float textSpace = measureLength(font3, tr)*72f/defaultScale*(float)dashPattern[1];
		float height;
		if (tr.font.isSuperscript() || tr.font.isSubscript()) {
			height = measureTextHeight(font3, tr.text, fontHeight*LayoutBase.scriptScale);
		} else {
			height = measureTextHeight(font3, tr.text, fontHeight);
		}
		if (height > this.height) {
			this.height = height;
		}
		currentPosition += textSpace;
		ListUtils.add(items,
				new PlacedRun(tr, 0, currentPosition, height, textSpace, descentHeight));
		return currentPosition;
	}
}
