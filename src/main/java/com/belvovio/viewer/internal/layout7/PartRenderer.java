/*
 * Reads up to three sections (fill, line, shape) from the reader using the header's table entries.
 * A section is skipped when its entry length is zero, and all three are skipped when hasSections
 * is false, which leaves the empty defaults.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class PartRenderer
{
	PlcfList fillSection = new PlcfList(0);
	StringRow lineSection = new StringRow();
	RepeatedValueReader shapeSection = new RepeatedValueReader();

	PartRenderer(RecordHeader5 header, BinaryReader reader) throws Exception
	{
		if (!header.hasSections) return;

		if (header.table.fillEntry.length > 0) fillSection.readInto(reader, header.table.fillEntry);
		if (header.table.lineEntry.length > 0) lineSection.read(reader, header.table.lineEntry.offset, header
				.table.lineEntry.length);
		if (header.table.shapeEntry.length > 0) shapeSection.read(reader, header.table.shapeEntry.offset, header
				.table.shapeEntry.length);
	}
}
