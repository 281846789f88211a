/*
 * Wipeout writer that keeps the extended handle and text behavior but reports clipping as off. It
 * does not read the clipping bit from the stream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class WipeoutBasicWriter extends WipeoutExtendedWriter {
	@Override
	protected boolean isClippingEnabled() {
		return false;
	}

	public WipeoutBasicWriter(CadWipeout wipeout, int bit, DrawingHeader header) {
		super(wipeout, bit, header);
	}
}
