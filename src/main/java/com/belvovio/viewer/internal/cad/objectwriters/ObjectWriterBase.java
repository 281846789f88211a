/*
 * Base of the object writers: it holds the handle, owner handle and index, builds a
 * version-specific stream writer from the document name, and supplies helpers for handle byte
 * counts, record finishing and string output through a string table context.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory.CadObjectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class ObjectWriterBase extends CadDataWriter
{
	private long handle;

	public final long getHandle()
	{
		return handle;
	}

	public final void setHandle(long value)
	{
		handle = value;
	}

	private long ownerHandle;

	public final long getOwnerHandle()
	{
		return ownerHandle;
	}

	public final void setOwnerHandle(long value)
	{
		ownerHandle = value;
	}

	private final int index;

	public final int getIndex()
	{
		return index;
	}

	private final AbstractDataWriter streamWriter;

	public final AbstractDataWriter getStreamWriter()
	{
		return streamWriter;
	}

	public ObjectWriterBase(int index, DrawingHeader document)
	{
		super(document);
		this.index = index;
		streamWriter = CadObjectFactory.forVersion(document.getName())
				.createStreamWriter(this);
	}

	public void linkHandles(HandleEntityCollection r)
	{
	}

	public void clearXdataNames()
	{
	}

	/**
	 * Returns one plus the index of the last non-zero byte in the handle's 8-byte form, so a zero
	 * handle gives 0.
	 */
	protected final int countHandleBytes(long handle)
	{
		int bytesCount = 0;
		byte[] bytes = BitConverter2.getBytesInt64(handle);
		int i = bytes.length - 1;
		while ((i >= 0))
		{
			if ((bytes[i] & 0xFF) > 0)
			{
				bytesCount = i + 1;
				break;
			}

			i--;
		}

		return bytesCount;
	}

	@Override
	protected void finishRecord()
	{
		// Alignment runs first, so the owner handle field receives the aligned stream position
		// plus one.
		alignStream();
		setOwnerHandle(getStream().getPosition() + 1);
	}

	protected final void writeTextEntry(String value)
	{
		writeStringWithDocument(value, getDocument());
	}

	protected final void writeTextRaw(String value)
	{
		// initContext must have set the string table before this is called.
		getContext().writeString(value);
	}

	protected void initContext()
	{
		setContext(new StringTable());
	}
}
