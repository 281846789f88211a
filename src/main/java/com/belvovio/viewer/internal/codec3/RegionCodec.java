/*
 * Reads and writes a region as a length int followed by a path that PathCodec handles with its
 * boolean argument set to true.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.RegionData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class RegionCodec {
    private RegionCodec() {
    }

    public static RegionData readRegion(BinaryReader reader) {
        RegionData region = new RegionData();
        region.setPath(PathCodec.readPath(reader, true, reader.readInt()));
        return region;
    }

    public static void writeRegion(RegionData region, BinaryWriter writer) {
        // The length written is the path's raw data length, the same value readRegion hands to
        // readPath.
        writer.writeInt(region.getPath().getRawData().length);
        PathCodec.writePath(region.getPath(), writer, true);
    }
}
