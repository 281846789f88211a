/*
 * Extends the flagged proxy-object reader, so the optional bit is still read. It takes the end of
 * the binary data from getHandler().getDataEnd() instead of from the handle. It also wraps read,
 * write, beforeRead and readXdata with extra handle or stream calls, and it uses readString2 and
 * writeString for text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;

public class XdataSizedEntityWriter extends XdataFlaggedEntityWriter {
	@Override
	public void read() {
		this.rewindHandle();
		super.read();
	}

	@Override
	public void write(BitBuffer builder) {
		this.writeOwnerReferences();
		super.write(builder);
		this.syncStreamState();
	}

	@Override
	protected long getEndOffset() {
		return this.getHandler().getDataEnd();
	}

	@Override
	public String getText() {
		return this.readString2();
	}

	@Override
	public void setText(String value) {
		this.writeString(value);
	}

	@Override
	protected void beforeRead() {
		this.seekToHandle();
		super.beforeRead();
	}

	@Override
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}

	public XdataSizedEntityWriter(CadProxyObject entity, int bit, DrawingHeader header) {
		super(entity, bit, header);
	}
}
