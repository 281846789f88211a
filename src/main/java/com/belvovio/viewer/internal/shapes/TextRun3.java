/*
 * Splits a string into TextRun3 pieces from a table of four-byte entries, each holding a 16-bit
 * character position and a 16-bit font index. Text before the first position gets curFont. Each
 * later run spans from its position to the next different position, with its font taken from the
 * workbook's font list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.compat.system.collections.ListUtils;
import java.util.ArrayList;

class TextRun3 {
	String text;
	FontInfo3 font;
	int start;
	int size = 8;

	static ArrayList splitRuns(RunData rd, FontInfo3 curFont, Workbook2 workbook) {
		String text = rd.text;
		byte[] bytes = rd.getData();
		int pos = -1;
		int runIndex = -1;
		ArrayList runs = new ArrayList();

		// An entry that repeats the previous position is skipped, so the first font given at a
		// position wins. Example: "Hello world" with entries (0, 5) and (6, 7) gives "Hello " in
		// font index 4 and "world" in font index 6.
		for (int i = 0; i < bytes.length; i += 4) {
			int runPos = ByteConverter2.readShort(bytes, i) & 0xFFFF;
			int runIdx = ByteConverter2.readShort(bytes, i + 2) & 0xFFFF;
			if (runPos != pos) {
				if (i == 0 && runPos != 0) {
					// text before the first run uses the given font

					if (runPos > text.length()) {
						addRun(runs, text, 0, text.length(), curFont, workbook);
						return runs;
					} else {
						addRun(runs, text, 0, runPos, curFont, workbook);
					}

				}

				if (pos != -1) {
					addRun(runs, text, pos, runPos, runIndex, workbook);
				}

				pos = runPos;
				runIndex = runIdx;
			}
		}

		// The last run reaches the end of the text, but only if its start lies inside the text.
		if (pos != -1 && pos < text.length()) {
			addRun(runs, text, pos, text.length(), runIndex, workbook);
		}

		return runs;
	}

	/**
	 * A range with end before begin, or one starting at or past the end of the text, adds nothing,
	 * and end is clipped to the text length.
	 */
	private static void addRun(ArrayList runs, String text, int begin, int end, int font, Workbook2 workbook) {
		if (end < begin)
			return;
		if (begin >= text.length())
			return;
		if (end > text.length())
			end = text.length();

		TextRun3 run = new TextRun3();
		run.text = text.substring(begin, begin + (end - begin));

		if (font < 0) {
			run.font = null;
		} else {
			// font index 4 is skipped in the workbook font list
			if (font > 4)
				--font;

			// find font in the workbook collection
			if (font >= workbook.getSheets().getFonts().getCount())
				run.font = workbook.getSheets().getFonts().get((0));
			else
				run.font = workbook.getSheets().getFonts().get((font));
		}
		ListUtils.add(runs, run);
	}

	/**
	 * Keeps the given font as it is and does no range clipping beyond rejecting end before begin,
	 * so callers pass an end no greater than the text length.
	 */
	private static void addRun(ArrayList runs, String text, int begin, int end, FontInfo3 font, Workbook2 workbook) {
		if (end < begin)
			return;

		TextRun3 run = new TextRun3();
		run.text = text.substring(begin, begin + (end - begin));
		run.font = font;
		ListUtils.add(runs, run);
	}
}
