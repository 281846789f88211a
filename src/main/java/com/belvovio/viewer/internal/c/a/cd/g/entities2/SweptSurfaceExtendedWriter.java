/*
 * Swept-surface variant that calls extra handle or stream methods around read, write, beforeRead
 * and readXdata. It reads and writes text with readString2 and writeString.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SweptSurfaceExtendedWriter extends SweptSurfaceDefaultWriter {
	@Override
	public void read() {
		// The handle must be rewound before the inherited read begins.
		this.rewindHandle();
		super.read();
	}

	@Override
	public void write(BitBuffer builder) {
		// Owner references are written first, and syncStreamState follows the inherited write.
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
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}

	public SweptSurfaceExtendedWriter(CadSweptSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
