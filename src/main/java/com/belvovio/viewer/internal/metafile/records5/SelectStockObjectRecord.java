/*
 * Record with type code 104 that reads a small fixed layout into a Descriptor and, at render time,
 * sets the metafile's pixel format according to the descriptor's length field. Reading must come
 * before rendering, since the render step only inspects what read stored.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.Descriptor;

public class SelectStockObjectRecord extends Record {
	/**
	 * Created once with the record, so a second read overwrites its fields in place rather than
	 * replacing the object.
	 */
	private Descriptor header = new Descriptor();

	@Override
	public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
        this.header.left = DataReader.readShort(data, offset);
        offset += 2;
        this.header.top = DataReader.readShort(data, offset);
        offset += 2;
        this.header.offset = DataReader.readInt(data, offset);
        offset += 4;
        this.header.length = DataReader.readUnsignedByte(data, offset);
        offset += 1;	
	}
	
    @Override public int getRecordType() {
        return 104;
    } 
    /**
     * Compares length with KIND_SET first, then KIND_NONE; a value matching neither leaves the
     * metafile's pixel format unchanged, and the context is not touched in any case.
     */
    @Override public void renderContent(final EmfRenderContext ctx, final Metafile2 metafile, final int dx) throws EmfException {
        // The descriptor kind selects the metafile's pixel format.
    	if(this.header.length == Descriptor.KIND_SET){
    		metafile.setPixelFormat(198659);
    	}
    	else if(this.header.length == Descriptor.KIND_NONE){
    		metafile.setPixelFormat(2498570);
    	}
    }
}
