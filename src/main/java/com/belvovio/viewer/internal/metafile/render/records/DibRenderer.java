/*
 * Converts a BlobRecord into a ByteBuffers bitmap and hands it to the canvas. Header fields are
 * copied from the record's HeaderRecord into a new ExtendedRecord, and the record's checksum bytes
 * become the colour data. The result is wrapped in an IndexedTarget at index 0 and passed with the
 * record's kind to the canvas's getRecords().add. There is no clip-only branch, so this runs on
 * every pass.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.colors.ColorTable;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BlobRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.HeaderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DibRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		BlobRecord state = TypeHelper.castTo(context, BlobRecord.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}
		// Build a bitmap from the record's header and data, with a single palette entry
		ByteBuffers byteBuffers = new ByteBuffers();

		ExtendedRecord bitmapInfoHeader = new ExtendedRecord();
		byteBuffers.setHeader(bitmapInfoHeader);
		HeaderRecord checksumBitmapHeader = state.getHeader();

		// Masking keeps the low eight bits, so the stored kind is always 0 to 255; a kind of -1
		// becomes 255.
		bitmapInfoHeader.setKind((short) (checksumBitmapHeader.getKind() & 0xFF));
		bitmapInfoHeader.setValueG((int) checksumBitmapHeader.getReserved());
		bitmapInfoHeader.setValueE(checksumBitmapHeader.getSequence());

		// The subkind gets the same mask, so the ColorTable index is always 0 to 255.
		byteBuffers.getPalette().add(ColorTable.entryAt(state.getHeader().getSubkind() & 0xFF));

		bitmapInfoHeader.setValueB(0);
		bitmapInfoHeader.setValueC(0);
		bitmapInfoHeader.setValueD(0);
		bitmapInfoHeader.setSize(40);

		// ValueF holds how many bytes the checksum array has, for example 64 for a 64-byte array,
		// matching the colour data set on the next line.
		bitmapInfoHeader.setValueF(state.getChecksum().length);
		byteBuffers.setColData(state.getChecksum());

		IndexedTarget indexedTarget = new IndexedTarget();
		indexedTarget.setIndex(0);
		indexedTarget.setTarget(byteBuffers);
		target.getCanvas().getRecords().add(state.getKind(), indexedTarget);
	}
}
