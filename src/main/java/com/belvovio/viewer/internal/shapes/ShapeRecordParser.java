/*
 * Reads tagged records for a worksheet until tag 0. The name goes to the worksheet, and property
 * sets go to entries or fallbackEntry. Orientation, margins and page order go to the page settings
 * object fetched from the worksheet at construction. Each header holds the tag in x and, in y, the
 * amount skipped for unhandled tags.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ShapeRecordParser {
	private PageSettings2 pageSettings;
	Worksheet2 shape;
	ArrayList entries;
	DocumentContext context;
	PropertySet fallbackEntry;

	ShapeRecordParser(Worksheet2 shape,
					  DocumentContext context) {
		this.shape = shape;
		this.pageSettings = shape.getCellStorage();
		this.entries = new ArrayList();
		this.context = context;
	}

	void parseRecords(RecordReader4 reader) {
		boolean setFooter = false;
		// setFooter and footerType are applied only when tag 0 arrives, so records 11 and 12 may
		// come in either order; if 12 is absent, -1 is passed.
		int footerType = -1;
		while (true) {
			Point2 record = reader.readHeader();
			switch (record.x) {
				case 1:
					// shape name
					String name = shape.sanitizeName(reader.readString(), false);
					shape.setName(name);
					break;
				case 3:
					// Landscape switch
					pageSettings.setOrientation(reader.readBoolean() ? 1 : 0);
					break;
				case 2:
					// Property sets
					entries.add(PropertySet.read(reader));
					break;
				case 17:
					// Fallback property set
					fallbackEntry = PropertySet.read(reader);
					break;
				case 10:
					parseLineEnds(reader);
					break;
				case 13:
					// Footer margin in points
					pageSettings.setFooterMarginInches(UnitConverter.pointsToInches(reader.readDouble()));
					break;
				case 14:
					// Header margin in points
					pageSettings.setHeaderMarginInches(UnitConverter.pointsToInches(reader.readDouble()));
					break;
				case 11:
					setFooter = reader.readBoolean();
					break;
				case 12:
					footerType = reader.readInt();
					break;
				case 15:
				// Tags 15 and 16 are passed over without reading or skipping, so the next header
				// is read straight after theirs.
				case 16:
					break;
				case 8:
					// Page order
					pageSettings.setPageOrder(reader.readShort() == 0 ? 0 : 1);
					break;
				case 0:
					// End of records
					if (setFooter) {
						pageSettings.setCopies(footerType);
					}
					return;
				default:
					reader.skip(record.y);
					break;
			}
		}
	}

	private void parseLineEnds(RecordReader4 reader) {
		// The group starts with a length that is read and discarded. Its records then set the four
		// margins until a tag of 0 ends this group alone.
		reader.readLength();
		while (true) {
			Point2 record = reader.readHeader();
			switch (record.x) {
				case 1:
					pageSettings.setTopMarginInches(UnitConverter.pointsToInches(reader.readDouble()));
					break;
				case 3:
					pageSettings.setBottomMarginInches(UnitConverter.pointsToInches(reader.readDouble()));
					break;
				case 2:
					pageSettings.setLeftMarginInches(UnitConverter.pointsToInches(reader.readDouble()));
					break;
				case 4:
					pageSettings.setRightMarginInches(UnitConverter.pointsToInches(reader.readDouble()));
					break;
				case 0:
					return;
				default:
					reader.skip(record.y);
					break;
			}
		}
	}
}
