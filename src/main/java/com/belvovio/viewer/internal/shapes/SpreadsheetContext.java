/*
 * Gathers a workbook, its open options and helper objects into one disposable holder. The
 * constructor reads the hidden flags, load options, cell pool, output folder and external-link
 * table, then wraps each worksheet and each shape. dispose drops these references and clears the
 * pool.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.shapes.platform.core.ColorInfo;
import com.belvovio.viewer.internal.office.cells.shapes.platform.core.Drawable;
import com.belvovio.viewer.internal.office.cells.shapes.platform.core.StringBuilderUtils;

/**
 * Holds the workbook together with wrappers for its sheets and shapes.
 */
class SpreadsheetContext implements Drawable {
	Workbook2 workbook;
	ObjectPool cellPool;
	SheetWrapper[] sheetWrappers;
	ExternalLinkCollector[] shapeWrappers;
	Formula linkTable;
	String documentFolder;
	LoadOptions3 loadOptions;
	Codec sharedStrings;
	Cipher2 tableCache;
	boolean[] hiddenFlags;

	/**
	 * Releases the references held by this context and clears the pool.
	 */
	@Override
	public void dispose() {
		documentFolder = null;
		shapeWrappers = null;
		sheetWrappers = null;
		linkTable = null;
		loadOptions = null;
		sharedStrings = null;
		tableCache = null;
		workbook = null;
		cellPool.clear();
		cellPool = null;
	}

	public SpreadsheetContext(ObjectPool cellPool, Workbook2 workbook, OpenOptions options) {
		this.workbook = workbook;
		this.hiddenFlags = new ValueTypeParser().getFlags(workbook);

		if (options instanceof LoadOptions3) {
			this.loadOptions = (LoadOptions3) options;
		}

		// The pool must be set before the Formula below, which receives this.cellPool; a null
		// argument makes a new pool over the workbook with 5.
		if (cellPool == null)
			this.cellPool = new ObjectPool(workbook, 5);
		else
			this.cellPool = cellPool;

		if (options != null) {
			if (options.getFolderPath() != null) {
				this.documentFolder = options.getFolderPath();
				// Requires a non-empty folder path, since charAt(length - 1) throws on an empty
				// string. A '/' is appended only when the path ends in neither slash, and then a
				// fixed name and the formatted ColorInfo text follow.
				switch (documentFolder.charAt(documentFolder.length() - 1)) {
				case '\\':
				case '/':
					break;

				default:
					this.documentFolder += '/';
					break;
				}
				ColorInfo info = ColorInfo.create();
				this.documentFolder += "Aspose.Cells" + StringBuilderUtils.format(info);
			}

			if (options.externalLinks != null)
				this.linkTable = new Formula(this.cellPool, options.externalLinks);
		}

		loadWorksheets();
		loadShapes();
	}

	private void loadWorksheets() {
		this.sheetWrappers = new SheetWrapper[workbook.getSheets().getCount()];
		int index = 0;
		// The array is sized from getCount(), so iteration is expected to yield that many sheets;
		// fewer leave trailing null slots.
		for (Worksheet2 sheet : (Iterable<Worksheet2>) workbook.getSheets())
			this.sheetWrappers[index++] = new SheetWrapper(sheet);
	}

	private void loadShapes() {
		ShapeCollection shapeCollection = workbook.getSheets().getShapes();
		// shapeWrappers stays null when the collection is null or empty; each wrapper builds its
		// relations with false before it is stored.
		if (shapeCollection != null && shapeCollection.getCount() > 0) {
			shapeWrappers = new ExternalLinkCollector[shapeCollection.getCount()];
			int index = 0;

			for (BaseImage shape : (Iterable<BaseImage>) shapeCollection) {
				ExternalLinkCollector wrapper = new ExternalLinkCollector(shape);
				wrapper.buildRelations(false);
				shapeWrappers[index++] = wrapper;
			}
		}
	}

}
