/*
 * Discards a record's data. Instead of decoding it, read moves the underlying stream by the
 * record's getOffset value and leaves record[0] unchanged, so callers keep the untyped record. No
 * write is defined here.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public final class SeekOperator extends EmfPlusRecordHandler
{
	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		// Skip past the record's data without reading it.
		reader.getBaseStream().seek(record[0].getOffset(), 1);
		return true;
	}
}
