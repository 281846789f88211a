/*
 * Extends the multileader writer for a richer record layout. It wraps write in beforeWrite and
 * alignStream, adds a leading short, drops the arrowhead block, appends three text attachment
 * directions, writes strings raw and finishes the record before the references.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MLeaderWriterWithAttachment extends MLeaderWriter {
	public MLeaderWriterWithAttachment(BitBuffer stream, CadMLeader entity, DrawingHeader drawingHeader) {
		super(stream, entity, drawingHeader);
	}

	@Override
	public void write() {
		beforeWrite();
		super.write();
		alignStream();
	}

	@Override
	protected void writeHeaderExtras() {
		writeRawShort((short) 2);
	}

	@Override
	protected void writeArrowheadIndex() {
	}

	@Override
	protected void writeTextAttachments() {
		writeRawShort(leader.getTextAttachmentDirection());
		writeRawShort(leader.getTopTextAttachmentDirection());
		writeRawShort(leader.getBottomTextAttachmentDirection());
	}

	@Override
	public void writeString(String value) {
		writeTextRaw(value);
	}

	@Override
	protected void writeReferences() {
		// finishRecord runs before the inherited reference output, so the data section is closed
		// before any handle is written.
		finishRecord();
		super.writeReferences();
	}
}
