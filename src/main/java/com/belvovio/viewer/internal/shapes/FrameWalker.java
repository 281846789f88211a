/*
 * Limits and marks workbooks that the first entry of the FlagReader flag array reports as flagged.
 * checkEvaluationLimit counts opens in a static counter and throws once the count passes 1000.
 * addWarningSheet adds a sheet holding the owner's warning text and makes that sheet active.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.StringUtils;
import com.belvovio.viewer.internal.shapes.core.system.ValueConverter;

abstract class FrameWalker
{
	static void checkEvaluationLimit(Workbook2 book)
	{
		if (FrameWalker.isEvaluationMode(book.getSheets()))
		{
			//increase by one every open
			EvaluationCounter.openCount++;
			// The counter is static, so the limit spans every flagged workbook opened in the
			// process, and the 1001st open throws error code 10.
			if (EvaluationCounter.openCount > 1000)
			{
				throw new FormatException2(10, "You are using an evaluation copy and have opened files exceeding limitation.");
			}
		}
	}

	private static String uniqueWarningName(RenderContext2 sheets)
	{
		String baseName = "Evaluation Warning";
		int counter = 0;
		for (int i = 0; i < sheets.getCount(); i++)
		{
			if (StringUtils.areEqual(sheets.getSheet(i).getName(), baseName))
			{
				counter++;
				// Restarting the scan rechecks earlier sheets against the new name. For sheets
				// named "Evaluation Warning (1)" then "Evaluation Warning", the scan moves to
				// "(1)" and then to "(2)", which is returned.
				baseName = "Evaluation Warning (" + ValueConverter.format(counter) + ")";
				// restart the scan from the first sheet
				i = -1;
			}
		}
		return baseName;
	}

	static boolean isEvaluationMode(RenderContext2 sheets)
	{
		return new FlagReader().readFlags(sheets.getOwner())[0];
	}

	static void addWarningSheet(RenderContext2 sheets)
	{
		String warning = sheets.getOwner().getWarningText();
		// Without warning text, no sheet is added and the sheet selection is left as it was.
		if (warning == null)
		{
			return;
		}
		String name = uniqueWarningName(sheets);
		ChartContext4 sheet = sheets.addSheet(name);
		CellStyle style = new CellStyle(sheet.workbook);
		style.getFont().setName("Arial");
		style.getFont().setSize(18);
		style.getFont().setColor(ArgbColor.blue());
		style.getFont().setBold(true);
		style.getFont().setItalic(true);
		Cell2 cell = sheet.getCells().getCell("A5");
		cell.putValue(warning);
		cell.setStyle(style);
		sheet.getCells().setRowHeight(4, 23.25);

		//deselect all sheets but the last one and activate the warning sheet
		for (int i = 0; i < sheets.getCount() - 1; i++)
		{
			sheets.getSheet(i).setSelected(false);
		}
		sheets.setActiveSheetIndex(sheet.getIndex());
	}
}
