/*
 * Reads a solid brush, whose only content is one color parsed by RectangleParser.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.SolidBrush2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ListEntryReader extends RecordReader {

	public SizedRecord parse(BinaryReader reader) {
		SolidBrush2 obj = new SolidBrush2();
		obj.setColor((ArgbColor)(new RectangleParser()).parse(reader));
        return obj;
    }

}
