/*
 * Holds a chart's embedded spreadsheet. It loads the workbook from a ZIP-based stream or a bundled
 * template, exposes its worksheets and cells, and writes it back as a ZIP package. Chart formulas
 * flow through splitReference, parseReferences and parseCellAddress into CellRangeInfo ranges,
 * which getCells turns into cells. resolveReferences replaces a formula that is duplicated,
 * unparsable or shorter than the series' cached point count with a generated column on a "Repared"
 * sheet. updateChartRange gathers the cell bounds used by the chart's series and categories, then
 * adds a table part over them. The static nextSheetLetter is shared by every instance and advances
 * once per generated column.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.b.DuplicateNameException;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManager;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManagerOptions;
import com.belvovio.viewer.internal.c.a.s.c.css2.SourceException;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.ZipWriter;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

import java.util.Iterator;

/**
 * The parent passed to the constructors is cast to SheetRange; getWorkbookRoot and getSharedCache
 * both start from the inherited parentValue.
 */
public class Workbook extends ChildObject<SheetRange> implements SheetReader
{

	public final NamedItemList getSheets()
	{
		return this.sheets;
	}

	@Override
	public final CellDataList getRangeCells(String range, boolean recursive)
	{
		// Missing sheets named in the range are created (third argument true), and the boolean
		// argument decides whether merged cells are left out.
		ReferenceRange referenceRange = new ReferenceRange(this);
		referenceRange.addAll(this.getCells(range, recursive, true));
		return referenceRange;
	}

	@Override
	public final CellValue getCell(int sheetIndex, int row, int column)
	{
		// Called only for its side effect of growing the sheet list until sheetIndex exists; the
		// returned sheet is fetched again on the next line.
		this.getSheet(sheetIndex);
		return ((Worksheet) this.getSheets().getWorksheet(sheetIndex)).getSheetData().getCellAt(row, column);
	}

	public final CellValue setCellValue(int sheetIndex, int row, int column, Object value)
	{
		this.getSheet(sheetIndex);
		Cell cell = ((Worksheet) this.getSheets().getWorksheet(sheetIndex)).getSheetData().getCellAt(row, column);
		// The value is written into the live cell, so the returned cell is the same instance
		// stored in the sheet data.
		cell.setObjectValue(value);
		return cell;
	}


	private boolean dirty;

	final boolean isDirty()
	{
		return dirty;
	}


	/**
	 * Both constructors create the tracker before loading, so it already exists while the reader
	 * fills the workbook.
	 */
	private DocumentAdapter changeTracker;

	final DocumentAdapter getChangeTracker()
	{
		return changeTracker;
	}

	private void setChangeTracker(DocumentAdapter value)
	{
		changeTracker = value;
	}

	/**
	 * Read by save, which passes it to the serializer, and by getFileExtension, which maps the
	 * codes 1 and 4 to their own extensions.
	 */
	private int fileFormat;

	final int getFileFormat()
	{
		return fileFormat;
	}

	final void setFileFormat(int value)
	{
		fileFormat = value;
	}


	private final KxHolder referenceCache = new KxHolder();

	final KxHolder getReferenceCache()
	{
		return referenceCache;
	}

	/**
	 * Pairs of alias key and replacement formula; findAlias returns the first pair whose key
	 * matches, so a later duplicate key is never reached.
	 */
	private final ItemList<KeyValuePair2<String, String>> aliases = new ItemList<KeyValuePair2<String, String>>();

	private final ElementFormats namedRanges = new ElementFormats();

	final ElementFormats getNamedRanges()
	{
		return namedRanges;
	}
	private final DiagramModel dataValidations = new DiagramModel();

	final DiagramModel getDataValidations()
	{
		return dataValidations;
	}
	/**
	 * Static, so every Workbook in the process draws from the same letter, and nothing here resets
	 * it.
	 */
	private static char nextSheetLetter = 'A';

	StyleTable styleTable;
	SharedStringTable sharedStrings;
	ItemList3 definedNames;
	ItemCollection calcChain;

	private WorksheetCollection sheets;

	/**
	 * Loads an existing package; a SourceException from reading is rethrown wrapped in
	 * RenderException2, while other exceptions pass through unchanged.
	 */
	Workbook(RowState parent, AsyncStream workbookStream, BlobManager blobManager, LockGuard padding)
	{
		super((SheetRange) parent);
		setChangeTracker(new DocumentAdapter(this));
		try
		{
			loadWorkbook(workbookStream, blobManager, padding);
		}
		catch (SourceException ex)
		{
			throw new RenderException2("Workbook reading aborted.", ex);
		}
	}

	/**
	 * Builds a new workbook from the bundled template resource, using a fresh BlobManager with
	 * default options and the empty LockGuard.
	 */
	Workbook(RowState parent)
	{
		super((SheetRange) parent);
		setChangeTracker(new DocumentAdapter(this));
		AsyncStream resourceStream = ResourceLoader.getResourceStream("template.xlsx");
		try
		{
			if (resourceStream == null)
				throw new TextException("Aspose.Slides.dll is broken.");
			loadWorkbook(resourceStream, new BlobManager(BlobManagerOptions.DEFAULT), LockGuard.getEmptyInstance());
		}
		finally
		{
			// The template stream is disposed even when loading throws; the workbook keeps no
			// reference to it afterwards.
			if (resourceStream != null)
				resourceStream.dispose();
		}
	}

	private void loadWorkbook(AsyncStream workbookStream, BlobManager blobManager, LockGuard padding)
	{
		// The reader expects the stream at offset 0. A non-seekable stream is copied into memory
		// from its current position until read returns 0, and the copy
		// is read instead.
		if (workbookStream.getPosition() != 0L || !workbookStream.canSeek())
		{
			if (!workbookStream.canSeek())
			{
				byte[] buffer = new byte[4096];
				// The in-memory copy starts empty and grows as each 4096-byte chunk is written.
				BufferStream memoryStream = new BufferStream((int) 0L);
				while (true)
				{
					int bytesRead = workbookStream.read(buffer, 0, buffer.length);
					if (bytesRead == 0)
					{
						break;
					}
					memoryStream.write(buffer, 0, bytesRead);
				}
				// Rewinds the copy so the peek below and the reader start at its first byte.
				memoryStream.seek(0L, 0); // SEEK_SET
				workbookStream = memoryStream;
			}
			else
			{
				workbookStream.seek(0L, 0); // SEEK_SET
			}
		}
		AsyncStream reader = workbookStream;
		// Peeks at one byte and steps back one position, so the reader still sees the whole stream
		// from offset 0.
		byte firstByte = (byte) workbookStream.readByte();
		workbookStream.seek(-1L, 1); // SEEK_CUR
		if (firstByte == 80) // 'P' - ZIP format
		{
			// The sheet collection and shared strings are created before the reader runs, because
			// the reader fills them.
			sheets = new WorksheetCollection(this);
			sharedStrings = new SharedStringTable(this);
			new WorkbookReader().read(this, reader, blobManager, padding);
		}
		else
		{
			throw new ImageFormatException("Unsupported workbook file format");
		}
	}

	final void save(AsyncStream outputStream)
	{
		// The serializer writes the whole package into the in-memory ZipWriter first; only then is
		// the archive copied to the output stream, and the writer is disposed in every case.
		ZipWriter zipWriter = new ZipWriter();
		try
		{
			new XlsxSerializator().writeWorkbookToZipFile(this, zipWriter, getFileFormat());
			zipWriter.writeTo(outputStream);
		}
		finally
		{
			if (zipWriter != null)
				zipWriter.dispose();
		}
	}

	final String getFileExtension()
	{
		// Any format code other than 1 or 4 falls back to the .xlsx extension.
		if (getFileFormat() == 1)
			return ".xlsm";
		else if (getFileFormat() == 4)
			return "xlsb";
		else
			return ".xlsx";
	}

	/**
	 * Hands out the next free cell on the AUTO_DATA sheet, keeping the last used row in A1 and the
	 * current column in A2. The first call sees both counters empty and returns row 0, column 1,
	 * which leaves column 0, where the counters live, free. Later calls advance one row; past row
	 * 65535 the row resets to 0 and the column moves right. The counters are written back before
	 * the cell is returned, so each call gets a new cell.
	 */
	final Cell appendAutoDataCell()
	{
		final String AUTO_DATA = "AUTO_DATA";
		final String ROW_INDEX = "A1";
		final String COL_INDEX = "A2";
		int row;
		int col;
		Worksheet dataSheet = sheets.findSheet(AUTO_DATA);
		if (dataSheet == null)
		{
			dataSheet = sheets.addNamedSheet(AUTO_DATA);
		}
		Cell rowCell = dataSheet.getSheetData().getCellByAddress(ROW_INDEX);
		if (rowCell.getValue() != null)
		{
			// A1 stores the row handed out last time, so the next cell is one row below it.
			row = rowCell.getIntValue() + 1;
		}
		else
		{
			row = 0;
		}
		Cell colCell = dataSheet.getSheetData().getCellByAddress(COL_INDEX);
		if (colCell.getValue() != null)
		{
			col = colCell.getIntValue();
		}
		else
		{
			col = 1;
		}
		if (row > 65535)
		{
			// Once the column counter reaches 255 and the current column is full, no further
			// columns are used and the call throws.
			if (col >= 255)
				throw new ImageFormatException("You reached the limit of worksheet, but you are able to add data using ChartDataWorkbook.GetCell method");
			row = 0;
			++col;
		}
		dataSheet.getSheetData().getCellByAddress(ROW_INDEX).setIntValue(row);
		dataSheet.getSheetData().getCellByAddress(COL_INDEX).setIntValue(col);
		return dataSheet.getSheetData().getCellAt(row, col);
	}

	final Worksheet getOrCreateSheet(String sheetName)
	{
		Worksheet found = null;
		{
			Iterator<Worksheet> iterator = getSheets().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					Worksheet candidate = iterator.next();
					if (StringUtil.equals(candidate.getName(), sheetName))
					{
						found = candidate;
						break;
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
		if (found == null)
		{
			found = sheets.addSheet();
			found.setName(sheetName);
		}
		return found;
	}

	final void addAlias(String sheetName, String rangeReference)
	{
		// Empty sheet names are ignored, so no alias is ever stored under an empty key.
		if (!StringUtil.isEmpty(sheetName))
		{
			KeyValuePair2<String, String> pair = new KeyValuePair2<String, String>(sheetName, rangeReference);
			aliases.addItem(pair.copy());
		}
	}

	/**
	 * Collects cells for every parsed range in the order the ranges appear in the text. Within a
	 * range, columns form the outer loop and rows the inner loop, so "A1:B2" yields A1, A2, B1,
	 * B2. A range whose sheet is missing is skipped unless createSheetIfMissing is true, in which
	 * case getOrCreateSheet adds the sheet.
	 */
	final ItemList<Cell> getCells(String range, boolean skipMergedArea, boolean createSheetIfMissing)
	{
		ItemList<Cell> cells = new ItemList<Cell>();
		ItemList<CellRangeInfo> parsedRangeList = parseReferences(range);
		{
			Iterator<CellRangeInfo> iterator = parsedRangeList.iterateItems();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeInfo parsedRange = iterator.next();
					Worksheet worksheet = createSheetIfMissing ? getOrCreateSheet(parsedRange.getName()) : sheets.findSheet(parsedRange.getName());
					if (worksheet != null)
					{
						for (int i = parsedRange.getStartCol(); i <= parsedRange.getEndCol(); i++)
						{
							for (int s = parsedRange.getStartRow(); s <= parsedRange.getEndRow(); s++)
							{
								Cell cell = worksheet.getSheetData().getCellAt(s, i);
								// A merged cell is kept only when skipMergedArea is false;
								// unmerged cells are always added.
								if (!cell.isMerged() || !skipMergedArea)
								{
									cells.addItem(cell);
								}
							}
						}
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
		return cells;
	}

	private String referenceSheet;

	final String getReferenceSheet()
	{
		return referenceSheet;
	}

	final void setReferenceSheet(String value)
	{
		referenceSheet = value;
	}

	/**
	 * Splits the text on ',' and ';' and turns each part into a CellRangeInfo with zero-based
	 * bounds. Parts that fail splitReference, error references and addresses that fail
	 * parseCellAddress are silently skipped. For example, "Sheet1!$B$2:$C$5" yields sheet
	 * "Sheet1", columns 1 to 2 and rows 1 to 4. An empty result means nothing usable was found.
	 */
	final ItemList<CellRangeInfo> parseReferences(String range)
	{
		ItemList<CellRangeInfo> parsedRangeList = new ItemList<CellRangeInfo>();
		String[] foldedArgs = StringUtil.split(range, new char[]{',', ';'}, (short) 1);
		for (int rangeIndex = 0; rangeIndex < foldedArgs.length; rangeIndex++)
		{
			String currentRange = foldedArgs[rangeIndex];
			boolean error = false;
			String sheetName = null;
			String reference = null;
			String[] sheetNameOut = {sheetName};
			String[] referenceOut = {reference};
			// The sheet name and reference come back through one-element arrays, which serve as
			// out-parameters here.
			if (!splitReference(currentRange, sheetNameOut, referenceOut))
			{
				error = true;
			}
			sheetName = sheetNameOut[0];
			reference = referenceOut[0];
			// Skip unparsable parts and error references such as "#REF!"
			if (error || ((reference.length() > 0) && (reference.charAt(0) == '#') && (reference.charAt(reference.length() - 1) == '!')))
			{
				continue;
			}
			else
			{
				String aliasFormula = findAlias(reference);
				// A matching alias replaces the whole parse: any ranges already collected from
				// earlier parts are discarded, and the alias formula is parsed recursively
				// instead.
				if (!StringUtil.isEmpty(aliasFormula))
				{
					return parseReferences(aliasFormula);
				}
				int startCol = 0;
				int startRow = 0;
				int endCol = 0;
				int endRow = 0;
				// A reference with a colon is a two-corner range; both corners must parse, or the
				// part is skipped.
				String[] splitRange = StringUtil.split(reference, new char[]{':'}, (short) 1);
				if (splitRange.length > 1)
				{
					int[] startColOut = {startCol};
					int[] startRowOut = {startRow};
					int[] endColOut = {endCol};
					int[] endRowOut = {endRow};
					if (parseCellAddress(splitRange[0], startColOut, startRowOut) && parseCellAddress(splitRange[1], endColOut, endRowOut))
					{
						startCol = startColOut[0];
						startRow = startRowOut[0];
						endCol = endColOut[0];
						endRow = endRowOut[0];
					}
					else
					{
						continue;
					}
				}
				else
				{
					int[] startColOut = {startCol};
					int[] startRowOut = {startRow};
					if (parseCellAddress(reference, startColOut, startRowOut) == false)
					{
						continue;
					}
					startCol = startColOut[0];
					startRow = startRowOut[0];
					// A single cell becomes a one-by-one range with equal start and end.
					endCol = startCol;
					endRow = startRow;
				}
				// The constructor takes the columns before the rows: sheet name, start column, end
				// column, start row, end row.
				parsedRangeList.addItem(new CellRangeInfo(sheetName, startCol, endCol, startRow, endRow));
			}
		}
		return parsedRangeList;
	}

	/**
	 * Checks the formula in qpChartRange[0] against the number of points the series caches and
	 * returns its ranges. Each range counts the larger of its row and column counts, so
	 * "Sheet1!$B$2:$B$4" counts 3. If that total is below the point count (compared as unsigned
	 * 32-bit), or if the text is unparsable or repeats a range, the formula is replaced in the
	 * array. For instance, a count of 5 with letter 'A' becomes "Repared!$A$1:$A$5", and the
	 * letter then moves to 'B'.
	 */
	final ItemList<CellRangeInfo> resolveReferences(long _pActualValuesCount, String[] qpChartRange)
	{
		String sheetName = null;
		String reference = null;
		ItemList<CellRangeInfo> resolvedRanges = new ItemList<CellRangeInfo>();
		boolean duplicatedRange = hasDuplicateRange(qpChartRange[0]);
		ItemList<CellRangeInfo> parsedRanges = parseReferences(qpChartRange[0]);
		{
			String[] sheetNameOut = {sheetName};
			String[] referenceOut = {reference};
			// Splits the unsplit formula once more only to obtain its reference part for the alias
			// check below; the result of the split is ignored.
			splitReference(qpChartRange[0], sheetNameOut, referenceOut);
			sheetName = sheetNameOut[0];
			reference = referenceOut[0];
		}
		int actualCount = 0;
		{
			Iterator<CellRangeInfo> iterator = parsedRanges.iterateItems();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeInfo parsedRange = iterator.next();
					// A vertical or horizontal range counts its long side, so a 3-row by 1-column
					// range adds 3.
					actualCount += MathUtils.maxInt(parsedRange.getRowCount(), parsedRange.getColCount());
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
		// An unusable range is replaced by a generated column on the repair sheet
		if (duplicatedRange || parsedRanges.size() == 0 || (actualCount < (_pActualValuesCount & 0xffffffffL)))
		{
			String sampleSheet = "Repared";
			String replacement = StringUtil.concatObjects("$", Character.valueOf(nextSheetLetter), "$1:$", Character.valueOf(nextSheetLetter), "$", UInt32.formatUnsigned(_pActualValuesCount));
			qpChartRange[0] = StringUtil.concat(sampleSheet, "!", replacement);
			parsedRanges = parseReferences(qpChartRange[0]);
			if (StringUtil.isEmpty(reference))
			{
				addAlias(reference, qpChartRange[0]);
			}
			// Advances only when a replacement was made, so each repaired series gets its own
			// column letter.
			++nextSheetLetter;
		}
		return parsedRanges;
	}

	private boolean hasDuplicateRange(String range)
	{
		// Only parts containing ':' are checked, so "A1:B2,A1:B2" counts as a duplicate while
		// "A1,A1" does not. Parts are compared by their raw text.
		String[] argumentParts = StringUtil.split(range, new char[]{',', ';'}, (short) 1);
		ItemList<String> checkList = new ItemList<String>();
		for (int argumentIndex = 0; argumentIndex < argumentParts.length; argumentIndex++)
		{
			if (StringUtil.indexOf(argumentParts[argumentIndex], ":") >= 0)
			{
				if (checkList.containsItem(argumentParts[argumentIndex]))
				{
					return true;
				}
			}
			// Every part is recorded, including single cells, so a later range can match an
			// earlier single-cell text only if the texts are identical.
			checkList.addItem(argumentParts[argumentIndex]);
		}
		return false;
	}

	final ItemList<CellRangeInfo> resolveQpRange(SeriesNameReference series)
	{
		// Uses the point count from the series' string cache; resolveEnRange does the same with
		// the numeric cache.
		ItemList<CellRangeInfo> qpChartRangeList = new ItemList<CellRangeInfo>();
		long _pActualValuesCount = series.getStringCache().getStringData().getPointCount();
		String[] qpChartRange = {series.getFormula()};
		qpChartRangeList = resolveReferences(_pActualValuesCount, qpChartRange);
		if (qpChartRangeList.size() > 0)
		{
			// The possibly rewritten formula is stored back only when at least one range resolved.
			series.setFormula(qpChartRange[0]);
		}
		return qpChartRangeList;
	}

	final ItemList<CellRangeInfo> resolveEnRange(ChartSeriesReference series)
	{
		ItemList<CellRangeInfo> enChartRangeList = new ItemList<CellRangeInfo>();
		long _pActualValuesCount = series.getNumCache().getNumericData().getPointCount();
		String[] enChartRange = {series.getFormula()};
		enChartRangeList = resolveReferences(_pActualValuesCount, enChartRange);
		if (enChartRangeList.size() > 0)
		{
			series.setFormula(enChartRange[0]);
		}
		return enChartRangeList;
	}

	/**
	 * Returns false as soon as any parsable part names a sheet that does not exist. Parts that
	 * fail to split are skipped, so text with no parsable parts counts as resolvable. A matching
	 * alias ends the scan, and the alias formula's result is returned instead.
	 */
	final boolean isResolvable(String range)
	{
		String[] foldedArgs = StringUtil.split(range, new char[]{',', ';'}, (short) 1);
		for (String foldedArgRange : foldedArgs)
		{
			boolean error = false;
			String sheetName = null;
			String reference = null;
			String[] sheetNameOut = {sheetName};
			String[] referenceOut = {reference};
			error = !splitReference(foldedArgRange, sheetNameOut, referenceOut);
			sheetName = sheetNameOut[0];
			reference = referenceOut[0];
			if (error)
			{
				continue;
			}
			else
			{
				String aliasFormula = findAlias(reference);
				if (!StringUtil.isEmpty(aliasFormula))
				{
					return isResolvable(aliasFormula);
				}
				Worksheet worksheet = sheets.findSheet(sheetName);
				if (worksheet == null)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Compares the argument against alias keys by exact string equality and returns the first
	 * match's formula, or null when no key matches.
	 */
	private String findAlias(String sheetName)
	{
		{
			Iterator<KeyValuePair2<String, String>> iterator = aliases.iterateItems();
			try
			{
				while (iterator.hasNext())
				{
					KeyValuePair2<String, String> pair = iterator.next();
					if (StringUtil.equals(pair.getKey(), sheetName))
					{
						return pair.getValue();
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
		return null;
	}

	private NamedItem getSheet(int sheetIndex)
	{
		// Appends sheets until the index is valid. For example, with one sheet and index 3, the
		// difference is 3 - 0 = 3, three sheets are added, and the size becomes 4.
		if (sheetIndex > getSheets().size() - 1)
		{
			int difference = sheetIndex - (getSheets().size() - 1);
			for (int i = 0; i < difference; i++)
			{
				sheets.addSheet();
			}
		}
		return getSheets().getWorksheet(sheetIndex);
	}

	final void updateChartRange()
	{
		// A chart whose root node has a data source keeps its sheet unchanged, and no table is
		// added.
		if (getWorkbookRoot() != null && getWorkbookRoot().getTarget().getRootNode().getDataSource() != null)
			return;

		int chartRangeStartCol = 0;
		int chartRangeEndCol = 0;
		int chartRangeStartRow = 0;
		int chartRangeEndRow = 0;
		Worksheet chartSheet = null;
		chartSheet = findChartSheet(getWorkbookRoot());
		int[] minColOut = {0};
		int[] minRowOut = {0};
		int[] maxColOut = {0};
		int[] maxRowOut = {0};
		// The bounds come back through one-element arrays and are zero when no cells contributed.
		computeDataBounds(minColOut, minRowOut, maxColOut, maxRowOut);
		chartRangeStartCol = minColOut[0];
		chartRangeStartRow = minRowOut[0];
		chartRangeEndCol = maxColOut[0];
		chartRangeEndRow = maxRowOut[0];
		// A table needs a chart sheet, a span of at least two columns and at least two rows, and
		// no active range on that sheet.
		if ((chartSheet != null) && (chartRangeEndCol - chartRangeStartCol > 0) && (chartRangeEndRow - chartRangeStartRow > 0) && chartSheet.getFormatting().getActiveRange() == null
				)
		{
			// A table is added only when no existing table part matches the bounds test below
			boolean isTableOverlapping = false;
			{
				Iterator<RangeRef> iterator = chartSheet.getTableParts().getEnumerator();
				try
				{
					while (iterator.hasNext())
					{
						RangeRef validation = iterator.next();
						if ((validation.getStartCol() <= chartRangeEndCol) || (validation.getEndCol() >= chartRangeStartCol) || (validation
								.getStartRow() <= chartRangeEndRow) || (validation.getEndRow() >= chartRangeEndRow))
						{
							isTableOverlapping = true;
							break;
						}
					}
				}
				finally
				{
					if (TypeUtil.isAssignable(iterator, Disposable.class))
						((Disposable) iterator).dispose();
				}
			}
			if (!isTableOverlapping)
			{
				// Series names are checked before the table is added, so a duplicate-name
				// exception leaves the table parts unchanged.
				validateSeriesNames();
				RangeRef workbookRange = chartSheet.getTableParts().addNew();
				workbookRange.setStartCol(chartRangeStartCol);
				workbookRange.setEndCol(chartRangeEndCol);
				workbookRange.setStartRow(chartRangeStartRow);
				workbookRange.setEndRow(chartRangeEndRow);
			}
		}
	}

	final Worksheet findChartSheet(SheetRange chartRoot)
	{
		Worksheet chartSheet = null;
		// Locate the chart's sheet
		if (getWorkbookRoot().getFooter().size() > 0)
		{
			ChartSeries3 chartSeries = (ChartSeries3) getWorkbookRoot().getFooter().getSeriesAt(0).getDataPointCollection();
			if (chartSeries.size() > 0)
			{
				if (chartSeries.getValuesSourceType() == 0 && chartSeries.getDataPoint(0).getValues().getCell() != null)
				{
					chartSheet = (Worksheet) chartSeries.getDataPoint(0).getValues().getCell().getFormat();
				}
				else if (chartSeries.getXValuesSourceType() == 0 && chartSeries.getDataPoint(0).getXValues().getCell() != null)
				{
					chartSheet = (Worksheet) chartSeries.getDataPoint(0).getXValues().getCell().getFormat();
				}
				else if (chartSeries.getYValuesSourceType() == 0 && chartSeries.getDataPoint(0).getYValues().getCell() != null)
				{
					chartSheet = (Worksheet) chartSeries.getDataPoint(0).getYValues().getCell().getFormat();
				}
				else if (chartSeries.getBubbleSizesSourceType() == 0 && chartSeries.getDataPoint(0).getBubbleSizes().getCell() != null)
				{
					chartSheet = (Worksheet) chartSeries.getDataPoint(0).getBubbleSizes().getCell().getFormat();
				}
				else if (ElementTypeUtils.isSpecialA(chartRoot.getFooter().getSeriesAt(0).getType()))
				{
					chartSheet = (Worksheet) chartSeries.getDataPoint(0).getAlternateValues().getCell().getFormat();
				}
				else if (chartRoot.getFooter().getSeriesAt(0).getType() == 81)
				{
					chartSheet = (Worksheet) chartSeries.getDataPoint(0).getExtendedValues().getCell().getFormat();
				}
			}
		}
		return chartSheet;
	}

	/**
	 * Starts from opposite sentinels so the first cell seen sets both ends. Cells are read only
	 * when every level-0 series has at least one cell; otherwise nothing is collected. Any
	 * sentinel still in place becomes 0. For example, cells at (row 1, col 1) and (row 4, col 2)
	 * give columns 1 to 2 and rows 1 to 4.
	 */
	final void computeDataBounds(int[] minCol, int[] minRow, int[] maxCol, int[] maxRow)
	{
		minCol[0] = minRow[0] = Integer.MAX_VALUE;
		maxCol[0] = maxRow[0] = Integer.MIN_VALUE;
		boolean readingDataFromCells = true;
		{
			Iterator<ChartSeries4> iterator = getWorkbookRoot().getFooter().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					ChartSeries4 series = iterator.next();
					// A single level-0 series without cells turns off collection for the whole
					// chart.
					if (series.getAxisGroup().getLevel() == 0 && series.getAxisGroup().getCells().getCount() == 0)
					{
						readingDataFromCells = false;
						break;
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
		if (readingDataFromCells)
		{
			collectBounds(minCol, minRow, maxCol, maxRow);
			collectSeriesBounds(minCol, minRow, maxCol, maxRow);
		}
		if (minCol[0] == Integer.MAX_VALUE)
		{
			minCol[0] = 0;
		}
		if (minRow[0] == Integer.MAX_VALUE)
		{
			minRow[0] = 0;
		}
		if (maxCol[0] == Integer.MIN_VALUE)
		{
			maxCol[0] = 0;
		}
		if (maxRow[0] == Integer.MIN_VALUE)
		{
			maxRow[0] = 0;
		}
	}

	/**
	 * Widens the bounds with every level cell of each category, for the root's fill collection
	 * when it is multi-level, and for its padding collection only when the root is hidden and that
	 * collection is multi-level.
	 */
	private void collectBounds(int[] minCol, int[] minRow, int[] maxCol, int[] maxRow)
	{
		RowState root = getWorkbookRoot();
		if (root.getFill().isMultiLevel())
		{
			Iterator<ChartCategory> iterator = root.getFill().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					ChartCategory category = iterator.next();
					for (int arg = 0; arg < root.getFill().getLevelCount(); arg++)
					{
						expandBounds(category.getLevels().getItem(arg), minCol, minRow, maxCol, maxRow);
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
		if (root.isHidden() && root.getPadding().isMultiLevel())
		{
			Iterator<ChartCategory> iterator = root.getPadding().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					ChartCategory category = iterator.next();
					for (int arg = 0; arg < root.getPadding().getLevelCount(); arg++)
					{
						expandBounds(category.getLevels().getItem(arg), minCol, minRow, maxCol, maxRow);
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Maps each level-0 series name to the first reference seen for it. A later series with the
	 * same non-empty name but a different reference throws DuplicateNameException, while the same
	 * name with the same reference is accepted.
	 */
	private void validateSeriesNames()
	{
		Dictionary2<String, String> uniqueSeries = new Dictionary2<String, String>();
		{
			Iterator<ChartSeries4> iterator = getWorkbookRoot().getFooter().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					ChartSeries4 series = iterator.next();
					if (series.getAxisGroup().getLevel() == 0)
					{
						String value = series.getAxisGroup().toString();
						String reference = series.getAxisGroup().getReference();
						if ((!StringUtil.isEmpty(value) && uniqueSeries.containsKey(value)))
						{
							if (!StringUtil.equals((String) uniqueSeries.get_Item(value), reference))
							{
								if (!ElementTypeUtils.isRangeOne(series.getType()) || !StringUtil.equals(reference, (String) uniqueSeries.get_Item(value)))
								{
									throw new DuplicateNameException(StringUtil.concat("Chart series names must be unique. More than one series named as \"", series
											.getAxisGroup().toString(), "\"."));
								}
							}
						}
						// Only the first reference for each name is kept, and an empty name is
						// recorded once like any other.
						if (!uniqueSeries.containsKey(value))
						{
							uniqueSeries.addItem(value, reference);
						}
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
	}

	private void collectSeriesBounds(int[] minCol, int[] minRow, int[] maxCol, int[] maxRow)
	{
		Dictionary2<String, String> uniqueSeries = new Dictionary2<String, String>();
		{
			Iterator<ChartSeries4> iterator = getWorkbookRoot().getFooter().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					ChartSeries4 series = iterator.next();
					// Cells of the series' own axis group count only for level-0 series.
					if (series.getAxisGroup().getLevel() == 0)
					{
						{
							Iterator<Cell> iterator2 = series.getAxisGroup().getCells().getEnumerator();
							try
							{
								while (iterator2.hasNext())
								{
									Cell value = iterator2.next();
									expandBounds(value, minCol, minRow, maxCol, maxRow);
								}
							}
							finally
							{
								if (TypeUtil.isAssignable(iterator2, Disposable.class))
									((Disposable) iterator2).dispose();
							}
						}
					}
					{
						// Data point cells count for every series, but each kind of value only
						// when the collection's source type for it is 0.
						Iterator<RowNode> iterator2 = series.getDataPointCollection().getEnumerator();
						try
						{
							while (iterator2.hasNext())
							{
								RowNode point = iterator2.next();
								if (series.getDataPointCollection().getValuesSourceType() == 0)
								{
									expandBounds(point.getValues().getCell(), minCol, minRow, maxCol, maxRow);
								}
								if (series.getDataPointCollection().getXValuesSourceType() == 0)
								{
									expandBounds(point.getXValues().getCell(), minCol, minRow, maxCol, maxRow);
								}
								if (series.getDataPointCollection().getYValuesSourceType() == 0)
								{
									expandBounds(point.getYValues().getCell(), minCol, minRow, maxCol, maxRow);
								}
								if (series.getDataPointCollection().getBubbleSizesSourceType() == 0)
								{
									expandBounds(point.getBubbleSizes().getCell(), minCol, minRow, maxCol, maxRow);
								}
							}
						}
						finally
						{
							if (TypeUtil.isAssignable(iterator2, Disposable.class))
								((Disposable) iterator2).dispose();
						}
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Null cells are ignored, so points without a cell leave the bounds unchanged.
	 */
	private static void expandBounds(CellValue cell, int[] minCol, int[] minRow, int[] maxCol, int[] maxRow)
	{
		if (cell == null)
			return;

		if (cell.getColumn() < minCol[0])
		{
			minCol[0] = cell.getColumn();
		}
		if (cell.getRowIndex() < minRow[0])
		{
			minRow[0] = cell.getRowIndex();
		}
		if (cell.getColumn() > maxCol[0])
		{
			maxCol[0] = cell.getColumn();
		}
		if (cell.getRowIndex() > maxRow[0])
		{
			maxRow[0] = cell.getRowIndex();
		}
	}

	/**
	 * Converts an A1-style address to zero-based column and row through out-arrays, ignoring '$'
	 * signs. For "$B$3", the trailing digits give row part "3" and column part "B"; B is 66 - 64 =
	 * 2, minus 1 gives column 1, and row 3 - 1 gives 2. "AA1" gives 26 * 1 + 1 - 1 = 26. Returns
	 * false when either part is empty, but the out-values are still written.
	 */
	static boolean parseCellAddress(String coordinate, int[] column, int[] row)
	{
		String uppercase = StringUtil.toUpper(coordinate);
		int i;
		// Walks back from the end over digits; i stops on the last non-digit, so everything after
		// it is the row part.
		for (i = uppercase.length() - 1; i >= 0 && CharUtils.isDigit(uppercase.charAt(i)); i--)
		{
		}
		// StringUtil.substring takes a start and a length here, so this keeps characters 0 through
		// i, and the '$' marks become spaces that trim removes.
		String columnPart = StringUtil.trim(StringUtil.replaceChar(StringUtil.substring(uppercase, 0, i + 1), '$', ' '));
		String rowPart = StringUtil.substring(uppercase, i + 1, uppercase.length() - (i + 1));
		// Column letters form a one-based base-26 number
		column[0] = 0;
		for (i = 0; i < columnPart.length(); i++)
		{
			column[0] += TypeUtil.toInt(MathUtils.pow(26.0, columnPart.length() - i - 1.0) * ((columnPart.charAt(i) - 64)), 14);
		}
		column[0]--;

		int rowNumber = 0;
		if (rowPart.length() > 0)
		{
			boolean negative = rowPart.charAt(0) == '-';
			int j = negative ? 1 : 0;
			for (; j < rowPart.length(); j++)
			{
				char chr = rowPart.charAt(j);
				if (chr < '0' || chr > '9')
				{
					rowNumber = 0;
					break;
				}
				rowNumber = 0xA * rowNumber + (chr - 48);
			}
			if (negative)
			{
				rowNumber *= -1;
			}
		}
		// The row is made zero-based, so an empty row part leaves -1.
		row[0] = rowNumber - 1;
		return !("".equals(columnPart)) && !("".equals(rowPart));
	}

	/**
	 * Splits "Sheet!Ref" into sheet name and reference after removing parentheses and the first
	 * bracketed section. For "'My Sheet'!$A$1:$B$4", the last quote sits at index 9, so the split
	 * index is 10, which is the '!'. The quotes are then stripped to give "My Sheet", and the
	 * reference becomes "$A$1:$B$4". Returns false, with both outputs set to empty, when there is
	 * no '!' after a non-empty name, or when a quoted name never closes.
	 */
	private static boolean splitReference(String sRef, String[] sheetName, String[] reference)
	{
		sRef = StringUtil.replace(StringUtil.replace(sRef, ")", StringUtil.EMPTY), "(", StringUtil.EMPTY);
		// Drop a bracketed part such as an external workbook index
		int sqStart = StringUtil.indexOfChar(sRef, '[');
		int sqEnd = StringUtil.indexOfChar(sRef, ']');
		if ((sqStart > -1) && (sqEnd > sqStart))
		{
			sRef = StringUtil.remove(sRef, sqStart, sqEnd - sqStart + 1);
		}
		boolean error = false;
		int quoteIndex;
		int endQuoteIndex = sRef.length() - 1;
		if ((sRef.length() > 2) && (sRef.charAt(0) == '\''))
		{
			// With a leading quote, the split point is the character after the last quote, which
			// is expected to be '!'.
			quoteIndex = StringUtil.lastIndexOfChar(sRef, '\'') + 1;
			if (quoteIndex == 1) // has quote, but not ending quote
			{
				sheetName[0] = reference[0] = StringUtil.EMPTY;
				return false;
			}
		}
		else
		{
			// Without a leading quote, the first '!' splits the text; -1 (no '!') and 0 (nothing
			// before it) both fall to the error branch below.
			quoteIndex = StringUtil.indexOfChar(sRef, '!');
		}
		if (quoteIndex > 0)
		{
			sheetName[0] = StringUtil.substring(sRef, 0, quoteIndex);
			if (sheetName[0].length() > 2 && sheetName[0].charAt(0) == '\'' && sheetName[0].charAt(sheetName[0].length() - 1) == '\'')
			{
				// Removes the surrounding quotes, since the length argument len - 2 drops the
				// first and last characters.
				sheetName[0] = StringUtil.substring(sheetName[0], 1, sheetName[0].length() - 2);
			}
			quoteIndex++;
			// Skips the separator, then takes the rest of the text as the reference.
			reference[0] = StringUtil.substring(sRef, quoteIndex, sRef.length() - quoteIndex);
		}
		else
		{
			sheetName[0] = reference[0] = StringUtil.EMPTY;
			error = true;
		}
		return !error;
	}
	private Chart sharedCache;

	final Chart getSharedCache()
	{
		// Looks for the nearest Chart ancestor of the parent on first use and caches it. If none
		// is found, the field stays null and the lookup runs again on the next call.
		if (sharedCache == null)
		{
			Chart[] nodeTmp = {sharedCache};
			AncestorLookup.findAncestorOfType(Chart.class, parentValue, nodeTmp);
			sharedCache = nodeTmp[0];
		}
		return sharedCache;
	}

	final SheetRange getWorkbookRoot()
	{
		return parentValue;
	}
	private final static StringIndexMap vmlContentType = new StringIndexMap("application/vnd.openxmlformats-officedocument.vmlDrawing");
}
