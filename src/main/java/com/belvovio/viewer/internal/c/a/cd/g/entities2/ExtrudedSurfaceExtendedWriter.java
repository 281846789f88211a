/*
 * Extends the default extruded-surface handling by adding a handle or stream call around each
 * inherited step. Text is read with readString2 and written with writeString instead of the
 * inherited text methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtrudedSurfaceExtendedWriter extends ExtrudedSurfaceDefaultWriter {
	@Override
	public void read() {
		this.rewindHandle();
		super.read();
	}

	@Override
	public void write(BitBuffer builder) {
		// Owner references are written before the inherited body, and syncStreamState runs only
		// after that body completes.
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
		// seekToHandle has to run before the inherited beforeRead does.
		this.seekToHandle();
		super.beforeRead();
	}

	@Override
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}

	public ExtrudedSurfaceExtendedWriter(CadExtrudedSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
