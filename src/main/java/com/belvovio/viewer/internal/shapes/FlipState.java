/*
 * Keeps an ordered list of unsigned 32-bit values that can be loaded from a stream and written
 * back into a new ByteStream. The stream constructor rewinds to position zero and reads length/4
 * values, and serialize writes every value in list order, four bytes each.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.base.system.collections.ListUtils;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.io.BinaryReader;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.io.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.io.ByteStream;
import com.belvovio.viewer.internal.core.engine.shapes.base.system.io.OutputStream2;

import java.util.ArrayList;

class FlipState {
	
	private final ArrayList values = new ArrayList();

	FlipState() {
		
	}
	
	FlipState(OutputStream2 stream) throws Exception {
		stream.setPosition(0L);
		// Integer division drops any partial value; for example, a 10-byte stream yields 2 values
		// and its last 2 bytes are not read.
		int length = (int)stream.getLength() / 4;
		readValues(stream, length);
	}
	
	void readValues(OutputStream2 stream, int length) throws Exception { 
		BinaryReader reader = new BinaryReader(stream, Encoding2.forUnicode()); 
		for (int i = 0; i < length; i++) { 
			ListUtils.add(values, Long.valueOf(reader.readUInt32())); 
		}
	}
	
	ByteStream serialize() throws Exception {
		ByteStream stream = new ByteStream();
		BinaryWriter writer = new BinaryWriter(stream, Encoding2.forUnicode());
		for (long i = 0; (i & 0xffffffffL) < values.size(); i++) {
			// Only the low 32 bits of each stored long are written, so larger values are
			// truncated.
			writer.writeUInt32(getValue(i) & 0xffffffffL);
		}
		return stream;
	}
	
	void addValue(long value) {
		ListUtils.add(values, Long.valueOf(value));
	}

	long getValue(long index) {
		// The index is masked to its low 32 bits before the int cast.
		return ((Long) values.get((int)(index & 0xffffffffL)));
	}
	
	int size() {
		return values.size();
	}
}
