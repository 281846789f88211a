/*
 * Reads an opacity record: a float alpha, then an int that enables it only when positive.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.Opacity;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SimpleRecordReader extends RecordReader {

	public SizedRecord parse(BinaryReader reader) {
		Opacity obj = new Opacity();
		obj.setAlpha(reader.readFloat());
		obj.setEnabled(reader.readInt32() > 0);
        return obj;
    }

}
