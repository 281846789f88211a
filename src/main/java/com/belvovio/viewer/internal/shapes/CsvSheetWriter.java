/*
 * Writes the sheets of a workbook as delimited text, one output line per row. write resolves the
 * text options from the workbook settings and hands them to writeSheets, which picks the sheets to
 * emit. For each sheet, writeSheet works out the cell range and a cursor over rows and cells, and
 * sets worksheet flags for the pass. writeRows then streams rows through that cursor, padding gaps
 * with empty fields, formatting and quoting values, and appending the sheet's trailer text. The
 * flags are cleared again in a finally block.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.base.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.base.lang.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.base.lang.io.OutputStream2;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.base.lang.io.StreamTextWriter;

/**
 * Writes CSV sheet records to the output stream.
 */
class CsvSheetWriter implements SaveHandler
{
	/**
	 * Both fields are set by the constructor and dropped by dispose and release, so write must not
	 * be called after either of those.
	 */
	private Workbook2 sheet;
	private OpenOptions saveOptions;

	/**
	 * A single-sheet workbook writes sheet 0. Otherwise strict mode writes every sheet one after
	 * another into the same stream, and any other mode writes only the active sheet.
	 */
	static void writeSheets(final OutputStream2 outputStream, final Workbook2 sheet, final TextLoadOptions saveOptions) throws Exception
	{
		PageList pageList = sheet.getSheets();
		if(FrameWalker.isSingleSheet(sheet.getSheets()))
		{
			writeSheet(outputStream, pageList.get(0).getCells(), saveOptions);
		}
		else if(saveOptions.isStrictMode())
		{
			for(int i = 0; i < sheet.getSheets().getCount(); i++)
			{
				writeSheet(outputStream, pageList.get(i).getCells(), saveOptions);
			}
		}
		else
		{
			writeSheet(outputStream, pageList.get(pageList.getActiveIndex()).getCells(), saveOptions);
		}
	}

	/**
	 * Chooses the range and cursor in one of three ways. With a sheet filter, the filter supplies
	 * the cursor. With no explicit range, the used area is found by scanning rows and cells. With
	 * an explicit range, that range is used directly.
	 */
	private static void writeSheet(final OutputStream2 outputStream, final CellGrid frameWalker,
			final TextLoadOptions saveOptions) throws Exception
	{
		PageSource2 sheetWalker = null;
		TileText memoryValueList = null;
		CellArea range;
		PageList filter = frameWalker.getPageList();
		if(saveOptions.sheetFilter != null)
		{
			// A sheet rejected by the filter produces no output at all, not even a line break.
			if(!saveOptions.sheetFilter.accepts(frameWalker.worksheet.getIndex()))
			{
				return;
			}
			// This value list is owned by this call and is freed in the finally block below, even
			// when writing fails.
			memoryValueList = new TileText(frameWalker.worksheet.getWorkbook(), 1);
			EntryFilter scanWalker = new EntryFilter(memoryValueList, saveOptions.sheetFilter);
			// A start column of 2 registers a style-table adapter; any other value registers an
			// indexed value list. The filter listener is added in both cases.
			if(saveOptions.getStartColumn() == 2)
			{
				filter.addHandler(new StyleTableAdapter(scanWalker));
			}
			else
			{
				filter.addHandler(new IndexedValueList(memoryValueList));
			}
			filter.addHandler(new EntryFilterListener(scanWalker));
			sheetWalker = scanWalker.openEntry(frameWalker.worksheet);
			if(saveOptions.getMode().isEmpty())
			{
				range = CellArea.of(0, 0, 1048575, 16383);
			}
			else
			{
				range = saveOptions.getMode();
			}
		}
		else if(saveOptions.getMode().isEmpty())
		{
			// minC starts one past the largest column so the first data cell lowers it. maxC of -1
			// means no data found, and minR of -1 means no data row seen yet.
			int maxC = -1;
			int maxR = -1;
			int minC = 16384;
			int minR = -1;
			if(frameWalker.getColumns().getCount() > 0)
			{
				// Customized columns widen the column bounds even if they hold no cells.
				for(ColumnInfo c : (Iterable<ColumnInfo>) frameWalker.getColumns())
				{
					if(c.isCustomized())
					{
						maxC = c.getIndex();
						if(minC > maxC)
						{
							minC = maxC;
						}
					}
				}
			}
			// These sheet defaults are compared with each row below; a row matching all of them
			// and having a style index of 15 or lower is not data by itself.
			boolean showZeros = frameWalker.isDefaultHidden();
			boolean showColLets = frameWalker.isDefaultCustomHeight();
			int sheetRowOut = frameWalker.getDefaultHeight();

			RowInfo info = new RowInfo();
			PageSource2 MVLReader = new TileCursor(frameWalker.worksheet);
			for(; ; )
			{
				Renderer rowRecs = MVLReader.getSecondaryResource();
				if(rowRecs == null)
				{
					break;
				}
				// The same RowInfo instance is reused for every row to avoid allocation.
				RowInfo row = rowRecs.getItem(info, 11);
				// a row that differs from the sheet defaults counts as data
				boolean myRowHasData = !(row.styleIndex <= 15 && row.isHidden() == showZeros && row.isCustomHeight() == showColLets && row.height == sheetRowOut);
				int maxC2 = row.styleIndex;
				for(; ; )
				{
					CellValue mrd = MVLReader.getTertiaryResource();
					if(mrd == null)
					{
						break;
					}
					// A cell widens the bounds if it has a value, or if it has a style reference
					// that differs from its row's style.
					if(mrd.type != 0 || mrd.refIndex >= 0 && mrd.refIndex != maxC2)
					{
						myRowHasData = true;
						if(mrd.shortValue < minC)
						{
							minC = mrd.shortValue;
						}
						if(mrd.shortValue > maxC)
						{
							maxC = mrd.shortValue;
						}
					}
				}
				if(myRowHasData)
				{
					if(minR < 0)
					{
						minR = row.index;
						maxR = minR;
					}
					else
					{
						maxR = row.index;
					}
				}
			}
			// Example: data in rows 3 to 5 and columns 2 to 4 gives the range (3, 2, 5, 4) when
			// trimming and (0, 0, 5, 4) otherwise.
			if(maxC > -1)
			{
				if(saveOptions.isTrimValues())
				{
					range = CellArea.of(minR, minC, maxR, maxC);
				}
				else
				{
					range = CellArea.of(0, 0, maxR, maxC);
				}
				sheetWalker = new TileCursor(frameWalker.worksheet, range);
			}
			else
			{
				// No data was found, so a unit range is used with a cursor over the whole sheet.
				range = CellArea.UNIT;
				sheetWalker = new TileCursor(frameWalker.worksheet);
			}
		}
		else
		{
			range = saveOptions.getMode();
			sheetWalker = new TileCursor(frameWalker.worksheet, range);
		}
		StreamTextWriter writer = saveOptions.useDefaultFormat ? new StreamTextWriter(outputStream) : new StreamTextWriter(outputStream, saveOptions.getNumberFormat());
		// Flags are captured before any are added so the finally block can clear only the ones
		// added here.
		int mask = frameWalker.worksheet.flags.getValue();
		try
		{
			if(frameWalker.worksheet.isShowFormulas())
			{
				// Formulas
				frameWalker.worksheet.addFlags(FlagUtil.withLowBits(2097153, 0));
			}
			else if(saveOptions.getStartColumn() != 0)
			{
				// The column style map is built only once; flag 2 records that it already exists.
				if(!frameWalker.worksheet.flags.contains(2))
				{
					frameWalker.columnStyles = new ColumnStyleMap(frameWalker, 16383);
					frameWalker.worksheet.flags.add(FlagUtil.withLowBits(0, 2));
				}
				frameWalker.worksheet.addFlags(FlagUtil.withLowBits(saveOptions.getStartColumn() == 2 ? 17825793 : 0, 4));
			}
			writeRows(writer, frameWalker, sheetWalker, range, saveOptions);
		}
		finally
		{
			// Passing the complement of the saved flags clears the bits added in the try block,
			// whether or not writing threw.
			frameWalker.worksheet.removeFlags(~mask);
			if(memoryValueList != null)
			{
				memoryValueList.free();
			}
		}
		// The writer is flushed only when writing succeeded.
		writer.flush();
	}

	/// <param name="output"> Writer to which to write CSV. </param>
	/// <param name="walker"> Cells of the sheet to write. </param>
	/// <param name="walkerCursor"> Cursor over the rows and cells to write. </param>
	/// <param name="range">        Range of the values. </param>
	/// <param name="options">       Format options. </param>
	private static void writeRows(final StreamTextWriter output, final CellGrid walker, final PageSource2 walkerCursor,
			final CellArea range, final TextLoadOptions options) throws Exception
	{
		// When this is set, values are formatted through cell, row or column styles; otherwise
		// they are converted to text directly.
		boolean styles = options.getStartColumn() != 0;
		FormatContext2 vals = walker.worksheet.getWorkbook().getSettings();
		CultureInfo2 ic = vals.getCulture();
		FormatHolder2 nfi = ic.getFormatHolder();
		// When the sheet hides zeros, numeric and integer zero values are written as empty fields.
		boolean formatted = !walker.worksheet.isDisplayZeros();

		boolean showFormulas = walker.worksheet.isShowFormulas();

		int col = range.firstColumn;
		int rowOut = range.firstRow;
		String EE = options.getSeparator();
		// EEE1 is the text for one empty field: the separator, preceded by an empty quoted pair
		// when start row is 1, which quotes every field.
		String EEE1 = options.getStartRow() == 1 ? "\"\"" + EE : EE;
		boolean noSep = EE.length() == 0;
		boolean singleCharSep = false;
		char sepChar = ',';
		if(!noSep)
		{
			singleCharSep = EE.length() == 1;
			sepChar = EE.charAt(0);
		}
		// In filtered, trimmed mode with no explicit range, output starts at the first row
		// returned, without blank lines for rows above it.
		boolean skipFirstRows = false;
		boolean filtered = options.sheetFilter != null;
		if(filtered && options.isTrimValues() && options.getMode().isEmpty())
		{
			skipFirstRows = true;
		}
		boolean scanPattern;
		// When scanPattern is set, rows are not padded with empty fields out to the last column.
		if(options.isSkipEmpty() || (filtered && options.getMode().isEmpty()))
		{
			scanPattern = true;
		}
		else
		{
			scanPattern = false;
		}

		// Only start row 0 uses this character set; a separator that is itself a quote or a line
		// break adds nothing new.
		char[] quotable = null;
		if(!noSep && options.getStartRow() == 0)
		{
			if(singleCharSep)
			{
				switch(sepChar)
				{
				case '"':
				case '\r':
				case '\n':
					quotable = new char[] { '"', '\r', '\n' };
					break;
				case '\\':
					quotable = new char[] { '"', '\r', '\n', '\\' };
					break;
				default:
					quotable = new char[] { '"', '\r', '\n', sepChar };
					break;
				}
			}
			else
			{
				quotable = new char[] { '"', '\r', '\n' };
			}
		}
		// EEE is the line written for a row with no cells. Example: columns 0 to 3 with "," give
		// ",,,\r\n", or "\"\",\"\",\"\",\"\"\r\n" when start row is 1.
		String EEE = "\r\n";
		if((!filtered || !scanPattern) && range.lastColumn > range.firstColumn && options.isAllowMissing() && EEE1.length() > 0)
		{
			StringBuilder sb = new StringBuilder(EEE1.length() * (range.lastColumn - range.firstColumn + 1) + 2);
			for(int i = range.firstColumn; i < range.lastColumn; i++)
			{
				sb.append(EEE1);
			}
			if(options.getStartRow() == 1)
			{
				sb.append("\"\"");
			}
			sb.append(EEE);
			EEE = StringBuilderUtils.toString(sb);
		}
		FontTable fonts = walker.getPageList().getFontTable();
		CellStyle f = null;
		boolean fontSet = false;
		RowInfo info = new RowInfo();
		for(; ; )
		{
			Renderer rowRecs = walkerCursor.getSecondaryResource();
			if(rowRecs == null)
			{
				break;
			}
			int newRow;

			if(styles)
			{
				RowInfo row = rowRecs.getItem(info, 11);
				newRow = row.index;
				// A row-level style above 15 overrides column styles for that row's unstyled
				// cells.
				if(row.hasStyle() && row.styleIndex > 15)
				{
					f = fonts.get(row.styleIndex);
					fontSet = true;
				}
				else
				{
					fontSet = false;
				}
			}
			else
			{
				newRow = rowRecs.length();
			}
			if(skipFirstRows)
			{
				skipFirstRows = false;
				rowOut = newRow;
			}
			else if(rowOut < newRow)
			{
				for(; ; )
				{
					output.write(EEE);
					rowOut += 1;
					if(rowOut == newRow)
					{
						break;
					}
				}
			}
			rowOut += 1;
			col = range.firstColumn;
			for(; ; )
			{
				CellValue col1 = walkerCursor.getTertiaryResource();
				if(col1 == null)
				{
					break;
				}
				// This loop runs at most once per cell because of the break at its end; cells of
				// type 0 are skipped without advancing col.
				while(col1.type != 0)
				{
					// Every written cell except the first in the range is preceded by a separator.
					if(col > range.firstColumn)
					{
						output.write(EE);
					}
					// fill the empty cells before the next data cell
					if(col1.shortValue > col)
					{
						for(; ; )
						{
							output.write(EEE1);
							col += 1;
							if(col == col1.shortValue)
							{
								break;
							}
						}
					}
					col += 1;
					String text;
					// In formula view, formula cells (type 5) output their formula text and other
					// cells their formatted value.
					if(showFormulas)
					{
						if(col1.type == 5)
						{
							text = walkerCursor.getPrimaryResource().getFormula();
						}
						else
						{
							text = col1.format(true, vals);
						}
					}
					else
					{
						// tcode selects the formatting passed to the formatter for each value
						// type. A null text means the value still needs formatting below.
						int tcode = 18;
						CellValue value = col1.resolve();
						switch(value.type)
						{
							case 0:
								text = "";
								break;
							case 1:
								if(formatted && CharHexUtils.isZero(((Double)value.value).doubleValue()))
								{
									text = "";
								}
								else
								{
									tcode = 14;
									text = null;
								}
								break;
							case 2:
								tcode = 3;
								text = null;
								break;
							case 3:
								text = walker.worksheet.getOwner().getSettings().getTextConverter().convert(value.toText());
								break;
							case 4:
								text = null;
								tcode = 18;
								break;
							case 6:
								if(!formatted || ((Integer)value.value).intValue() != 0)
								{
									text = null;
								}
								else
								{
									text = "";
								}
								tcode = 9;
								break;
							default:
								text = null;
								break;
						}
						if(text == null)
						{
							if(styles)
							{
								CellStyle font;
								// Style references below 15 fall back to the row style, or failing
								// that the column style; higher references use the cell's own
								// style.
								if(col1.refIndex < 15)
								{
									if(fontSet)
									{
										font = f;
									}
									else
									{
										font = fonts.get(walker.columnStyleIndexes.getStyleIndex(col1.shortValue));
									}
								}
								else
								{
									font = fonts.get(col1.refIndex);
								}
								FormattedValue fv = ic.getFormatter(font).format(nfi, tcode, value.value);
								// A value too wide to format is written as a fixed run of '#'
								// characters.
								if(fv.isOverflow())
								{
									text = "###############################################################################################################################################################################################################################################################";
								}
								else
								{
									text = fv.getText(0, true);

									if(options.partialMatch && font.isQuotePrefix())
									{
										text = '\'' + text;
									}
								}
							}
							else
							{
								// Without styles, the raw value is converted to text.
								text = StringBuilderUtils.valueOf(value.value);
							}
						}
					}
					boolean quote = false;
					// Start row 1 quotes every field. Start row 0 quotes non-empty text that
					// contains a quotable character or a multi-character separator, and quotes all
					// non-empty text when there is no separator. Start row 2 quotes text that
					// starts with a quote or contains LF or the separator.
					switch(options.getStartRow())
					{
						case 1:
							quote = true;
							break;
						case 0:
							if(text.length() < 1)
							{
								break;
							}
							if(!noSep)
							{
								if(StringUtils.indexOfAny(text, quotable) > -1)
								{

									quote = true;
									break;
								}
								quote = !singleCharSep && text.indexOf(EE) > -1;
								break;
							}
							quote = true;
							break;
						case 2:
							// quote if the text starts with a quote or contains LF or the separator
							if(text.length() > 0)
							{
								char testChar = text.charAt(0);
								quote = testChar == '"';
								if(!quote)
								{
									quote = text.indexOf('\n') > -1;
									if(!quote)
									{
										quote = text.indexOf(EE) > -1;
									}
								}
							}
							break;
					}
					if(quote)
					{
						// Embedded quotes are doubled, so ab"c is written as "ab""c".
						String r = StringUtils.replace(text, "\"", "\"\"");
						output.write('"' + r + '"');
					}
					else
					{
						output.write(text);
					}
					break;
				}
			}
			if(col == range.firstColumn)
			{
				// a row without cells is written as an empty line
				output.write(EEE);
			}
			else if(!scanPattern)
			{
				// Example: range columns 0 to 3 with the last cell at column 1 leaves col at 2.
				// That writes ",", then one EEE1 as col goes to 3, giving two empty trailing
				// fields before the line break.
				if(col <= range.lastColumn)
				{
					output.write(EE);
					for(; col < range.lastColumn; col++)
					{
						output.write(EEE1);
					}
					if(options.getStartRow() == 1)
					{
						output.write("\"\"");
					}
				}
				output.write("\r\n");
			}
			else
			{
				output.write("\r\n");
			}
		}
		// Append any trailing text of the sheet
		String text = walker.getPageList().getTrailer().getText();
		// Trailing text is written once, after the last row, with no line break added.
		if(text != null)
		{
			output.write(text);
		}
	}

	CsvSheetWriter(final Workbook2 sheet, final OpenOptions saveOptions)
	{
		this.sheet = sheet;
		this.saveOptions = saveOptions;
	}

	@Override
	public void write(final OutputStream2 stream) throws Exception
	{
		// Options are resolved from the workbook settings and save format on each write call.
		final TextLoadOptions saveOptions = TextLoadOptions.resolve(sheet.getSettings(), this.saveOptions.getSaveFormat(), this.saveOptions);
		writeSheets(stream, sheet, saveOptions);
	}

	@Override
	public void dispose()
	{
		sheet = null;
		saveOptions = null;
	}

	@Override
	public void release()
	{
		sheet = null;
		saveOptions = null;
	}
}
