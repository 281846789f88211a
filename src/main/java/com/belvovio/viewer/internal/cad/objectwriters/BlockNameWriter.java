/*
 * Writes a block name entity as a framed record and adds a soft-owner handle reference before the
 * inherited handle linking runs. write wraps the base output between beginRecord and alignStream,
 * and beforeWrite calls finishRecord before the base hook. Strings are written with writeTextRaw
 * in place of the inherited string method.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class BlockNameWriter extends GreetingLineField
{
	public BlockNameWriter(BitBuffer stream, CadBlockNameEntity entity, DrawingHeader header)
	{
		super(stream, entity, header);
	}

	@Override
	public void write()
	{
		beginRecord();
		super.write();
		alignStream();
	}

	@Override
	public void linkHandles(HandleEntityCollection entitiesChain)
	{
		if (!Strings.isNullOrEmpty(entity.getSoftOwner()))
		{
			// The soft owner string is parsed as a base-16 handle.
			final long[] softOwnerHandle = new long[] { HandleConverter.parseHandle(entity.getSoftOwner(), 16)};
			final ObjectWriterBase ownerEntity = entitiesChain.getByHandle(softOwnerHandle[0]);

			IndexEntry findOwner = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getOffset() == softOwnerHandle[0];
				}
			});
			// A reference is added only when the owner exists in the chain and no existing entry
			// already carries that handle as its offset, so linking a second time adds no
			// duplicate.
			if (ownerEntity != null && findOwner == null)
			{
				// When this handle is exactly one more than the owner's, the offset is 0 and the
				// minus-one code is used; otherwise the difference is stored, so handle 0x50 with
				// owner 0x40 gives offset 0x10 and the minus-offset code.
				long handleOffset = getHandle() - 1 != softOwnerHandle[0] ? getHandle() - softOwnerHandle[0] : 0;
				IndexEntry indexDocument = new IndexEntry();
				indexDocument.setIndex(handleOffset == 0
						? HandleCodes.HANDLE_MINUS_ONE_REFERENCE
						: HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE);
				indexDocument.setCount(countHandleBytes(handleOffset));
				indexDocument.setOffset(handleOffset);
				handleReferences.addItem(indexDocument);
			}
		}
		// The base references are linked after the owner entry, so that entry comes first in
		// handleReferences.
		super.linkHandles(entitiesChain);
	}

	@Override
	public void writeString(String value)
	{
		writeTextRaw(value);
	}

	@Override
	protected void beforeWrite()
	{
		finishRecord();
		super.beforeWrite();
	}
}
