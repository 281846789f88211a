/*
 * Writes a multileader style record by wrapping the inherited field layout between beforeWrite and
 * alignStream, and writes strings through writeTextRaw instead of writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BasicMLeaderStyleWriter extends MLeaderStyleWriter2 {
	public BasicMLeaderStyleWriter(BitBuffer stream, CadMLeaderStyleObject leaderStyle, DrawingHeader drawingHeader) {
		super(stream, leaderStyle, drawingHeader);
	}

	@Override
	public void write() {
		// beforeWrite runs before any field is emitted and alignStream runs after the references,
		// so both bracket the whole record.
		beforeWrite();
		super.write();
		alignStream();
	}

	@Override
	public void writeString(String value) {
		writeTextRaw(value);
	}
}
