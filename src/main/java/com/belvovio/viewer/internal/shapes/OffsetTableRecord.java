/*
 * A DataRecord2 of type 215 that writes a list of Long stream positions, set through setChildren,
 * relative to the writer's position when writeTo starts. With no entries it writes a four-byte
 * record holding 0.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class OffsetTableRecord extends DataRecord2 {

    private ArrayList children;

    private long baseOffset;

    OffsetTableRecord() {
        setTypeFromInt(215);
    }

    /**
     * Must be called before writeTo, which reads the list's size with no null check.
     */
    void setChildren(ArrayList children) {
        this.children = children;
    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        // Current stream position:
        baseOffset = writer.getPosition();

        int count;
        if ((count = children.size()) > 0) {
            setDataLength((short)(2 * count));

            writer.write(getType5());
            writer.write(getDataLength());

            // Calculate relative saved offsets:
            long offset;
            for (int i = 0, size = count; i < size; i++) {
                // Positions are masked to their low 32 bits, so a base of 0x100 and a first entry
                // of 0x40 write 0xC0.
                offset = ((Long)children.get(i));

                // Save first offset as shift from the current position:
                if (i == 0)
                    writer.write((baseOffset & 0xFFFFFFFFL) - (offset & 0xFFFFFFFFL));
                // Later offsets are deltas relative to the previous child:
                else if (i > 1)
                    writer.writeOffset((int)((offset & 0xFFFFFFFFL) - (((Long)children.get(i - 1)).longValue() & 0xFFFFFFFFL)));
            }
        }
        else {
            writer.write(getType5());
            writer.writeLength(4);
            writer.write(0);
        }
    }

   
}
