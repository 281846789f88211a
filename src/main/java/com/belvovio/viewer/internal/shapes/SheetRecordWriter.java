/*
 * Writes record type 91: it opens partName on the sink, then writes an EncryptionRecord for the
 * sheet, one SeriesDataRecord2 per ProtectedItem and finally the integer 403, in that order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

class SheetRecordWriter extends SheetBase
{
	private ProtectionList sheet;

	SheetRecordWriter(ProtectionList sheet)
	{
		this.sheet = sheet;
	}

	@Override
	int getRecordType()
	{
		return 91;
	}

	@Override
	void write(PathSink s) throws Exception 
	{
		XmlReaderFactory.openPart(partName, s);
		new EncryptionRecord(sheet).writeTo(s);

		// The cast requires the ProtectionList to iterate ProtectedItem values.
		for (ProtectedItem item : (Iterable<ProtectedItem>) sheet)
		{
			new SeriesDataRecord2(item).writeTo(s);
		}
		RecordEncoder.writeInt(403, s);
	}
}
