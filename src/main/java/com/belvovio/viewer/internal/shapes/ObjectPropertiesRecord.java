/*
 * Encodes a polygon's position, shape type, extent and display flags into a fixed 26-byte record
 * tagged 0x9D, in the order the constructor writes them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.formats.shapes.platform.util.ByteConverter2;

/**
 * Encodes the ObjectProperties (0x9D) record.
 */
class ObjectPropertiesRecord extends RecordEncoder {
	
	/**
	 * Initializes a new instance of the <see cref="ObjectPropertiesRecord"/> class.
	 * @param data The data.
	 */
	ObjectPropertiesRecord(FormatContext2 data) {
		Polygon2 shape = data.polygon;
		
        tag = 0x9D;
        bytes = new byte[26];
        
        int ptr = 0;
        if (!shape.isAutoPosition()) {
			byte[] flags = ByteConverter2.toBytes(NumberParser.toIntBits(shape.getPositionValue()));
			System.arraycopy(flags, 0, bytes, ptr, 4);
		}
        // The offset advances even for automatic positions, which leaves those 4 bytes zero.
        ptr += 4;
        
        switch (shape.getShapeType()) {
	        case 0:
	        	bytes[ptr] = 0x01;
	        	break;
	        case 1:
	        	bytes[ptr] = 0x02;
	        	break;
	        default:
	        	break;
        }
        ptr += 4;
        
        if (shape.hasExtent()) {
            byte[] profileFlags0 = ByteConverter2.toBytes(shape.getExtentX());
            byte[] profileFlags1 = ByteConverter2.toBytes(shape.getExtentY());

            System.arraycopy(profileFlags0, 0, bytes, ptr, 4);
            System.arraycopy(profileFlags1, 0, bytes, ptr + 4, 8);
        }

        // Skips the 12 extent bytes, so the marker byte lands at offset 20 and the flags start at
        // offset 24.
        ptr += 12;
        bytes[ptr] = 1;
        ptr += 4;
        
        // Example: auto-positioned, visible, locked, hidden and nothing else gives 0x01 | 0x40 =
        // 0x41; bits 4 and 7 stay clear.
        int placement = 0;
        
        if (shape.isAutoPosition()) placement |= (1);
        if (!shape.isVisible()) placement |= (1 << 1);
        if (shape.hasExtent()) placement |= (1 << 2);
        if (!shape.isLocked()) placement |= (1 << 3);
        if (shape.isFlipped()) placement |= (1 << 5);
        if (shape.isHidden()) placement |= (1 << 6);
        if (shape.isFrozen()) placement |= (1 << 8);

        System.arraycopy(ByteConverter2.toBytes(placement), 0, bytes, ptr, 2);
	}
}
