/*
 * Writes the fuller multileader style record layout. It emits an extra short after the reactor
 * data, always includes the two fields that the base writer guards with hasNoVersionData, appends
 * the three text attachment directions, and moves the stream forward and finishes the record
 * before the handle references.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class ExtendedMLeaderStyleWriter extends MLeaderStyleWriter2 {
	public ExtendedMLeaderStyleWriter(BitBuffer stream, CadMLeaderStyleObject leaderStyle, DrawingHeader drawingHeader) {
		super(stream, leaderStyle, drawingHeader);
	}

	@Override
	public void write() {
		beforeWrite();
		super.write();
		alignStream();
	}

	@Override
	public void writeString(String value) {
		writeTextRaw(value);
	}

	@Override
	protected void writeHeaderExtras() {
		// Hook called by the base write right after the association flag is cleared, so this short
		// comes before the leader line type.
		writeRawShort((short) 2);
	}

	@Override
	protected boolean hasNoVersionData() {
		// Forces the text alignment type and the flag from getAttribute297 into the output even
		// when the xdata holds "ACAD_MLEADERVER" data.
		return true;
	}

	@Override
	protected void writeTextAttachments() {
		// Each direction falls back to 0 when null, so all three shorts are always present after
		// the last double of the base layout.
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getTextAttachmentDirection(), (short) 0).shortValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getTopTextAttachmentDirection(), (short) 0).shortValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getBottomTextAttachmentDirection(), (short) 0).shortValue());
	}

	@Override
	protected void writeReferences() {
		// Moves the position forward by one unit and calls finishRecord before the inherited loop
		// writes the handle entries, so references start after that gap.
		getStream().setPosition(getStream().getPosition() + 1L);
		finishRecord();
		super.writeReferences();
	}
}
