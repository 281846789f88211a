/*
 * Writes a region node as its type followed by a body chosen by that type. Types 1 to 5 are
 * combining operations, each written through a pair writer that takes the type minus one as its
 * argument. Types 0x10000000 and 0x10000001 have rectangle-style and path bodies.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.RegionNodeData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RegionNodeDataWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        RegionNodeData regdata = (RegionNodeData) obj;
        writer.writeUInt(regdata.getType() & 0xFFFFFFFFL);
        // Example: type 3 builds PairWriter(2). Any type not listed here writes only the type
        // word.
        switch ((int) regdata.getType()) {
            case 1:
                PairWriter and = new PairWriter(0);
                and.write(regdata.getRegionNodeData(), writer);
                break;
            case 2:
                PairWriter or = new PairWriter(1);
                or.write(regdata.getRegionNodeData(), writer);
                break;
            case 3:
                PairWriter xor = new PairWriter(2);
                xor.write(regdata.getRegionNodeData(), writer);
                break;
            case 4:
                PairWriter exclude = new PairWriter(3);
                exclude.write(regdata.getRegionNodeData(), writer);
                break;
            case 5:
                PairWriter complement = new PairWriter(4);
                complement.write(regdata.getRegionNodeData(), writer);
                break;
            // 268435456 is 0x10000000, and the next case is 0x10000001.
            case 268435456:
                ColorWriter rreg = new ColorWriter();
                rreg.write(regdata.getRegionNodeData(), writer);
                break;
            case 268435457:
                RegionPathWriter szw = new RegionPathWriter();
                szw.write(regdata.getRegionNodeData(), writer);
                break;
            default:
                break;
        }

    }
}
