/*
 * Reads a stream of typed records for one embedded picture, keeping the latest anchor and image
 * index. When the terminating record arrives, it adds a picture shape to the sheet's rows from
 * that anchor and the image bytes read from the workbook.
 */
package com.belvovio.viewer.internal.shapes;

class ImageRecordHandler {

	private AnchorRecord anchorRecord = new AnchorRecord();
	private int imageIndex = -1;
	private WorkbookReader reader;
	private Worksheet2 sheet;

	ImageRecordHandler(WorkbookReader Parent, Worksheet2 Sheet) {
		this.reader = Parent;
		this.sheet = Sheet;
	}

	private void addImage() throws Exception {
		// No picture is added when no type-11 record set an index, or when the workbook has no
		// entry at that index.
		if (imageIndex == -1)
			return;

		FontRecord Entry = (FontRecord) reader.entries.get(imageIndex);
		if (Entry == null)
			return;

		ClientAnchor Anchor = anchorRecord.anchor;
		byte[] ImageData = reader.readData(Entry);

		// Anchor position and size are converted to EMU in the CellNames unit before the shape is
		// created.
		sheet.getRows().addShapeOfType(8, UnitConverter.toEmu(Anchor.position.left, CellNames.getUnit()),
				UnitConverter.toEmu(Anchor.position.top, CellNames.getUnit()), UnitConverter.toEmu(Anchor.size.width, CellNames.getUnit()),
				UnitConverter.toEmu(Anchor.size.height, CellNames.getUnit()), ImageData, false);
	}

	void readRecords(ChartReader Reader) throws Exception {
		// Reads records until the terminating record of type 0
		for (;;) {
			RecordHeader Entry = Reader.readHeader();
			switch (Entry.x) {
			case 1:
				anchorRecord.readRecord(Reader);
				break;

			case 11:
				PropertySet Record = PropertySet.read(Reader);
				// A later type-11 record replaces the index, so only the last one read before type
				// 0 is used.
				imageIndex = Record.mode;
				break;

			case 0:
				addImage();
				return;

			default:
				Reader.skip(Entry.y);
				break;
			}
		}
	}
}
