/*
 * Wipeout variant that wraps the inherited read, write, beforeRead and readXdata with handle or
 * stream calls. It uses readString2 and writeString for text and reads the clipping flag from the
 * stream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class WipeoutExtendedWriter extends WipeoutWriter {
	@Override
	public void read() {
		this.rewindHandle();
		super.read();
	}

	@Override
	public void write(BitBuffer builder) {
		// Owner references are written first and syncStreamState last, with the inherited write
		// between them.
		this.writeOwnerReferences();
		super.write(builder);
		this.syncStreamState();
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
	protected boolean isClippingEnabled() {
		// Consumes one bit at the exact point where readFields asks for it. WipeoutBasicWriter
		// overrides this so that the bit is not read.
		return this.readBit();
	}

	@Override
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}

	public WipeoutExtendedWriter(CadWipeout wipeout, int bit, DrawingHeader header) {
		super(wipeout, bit, header);
	}
}
