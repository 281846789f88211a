/*
 * Keeps the attachment-aware leader layout and adds one flag, whether the leader extends to its
 * text, through the writeExtendedFlags hook at the end of the content.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MLeaderWriterWithExtendedText extends MLeaderWriterWithAttachment {
	public MLeaderWriterWithExtendedText(BitBuffer stream, CadMLeader entity, DrawingHeader drawingHeader) {
		super(stream, entity, drawingHeader);
	}

	@Override
	protected void writeExtendedFlags() {
		// Written after the three text attachment directions, because the base content step calls
		// this hook last.
		writeBitBoolean(leader.getLeaderExtendedToText());
	}
}
