/*
 * Converts one region part to and from the stream: an int type code followed by an element whose
 * layout depends on that code. Codes 1 to 5 are ranges, and RangeCodec receives a mode equal to
 * the code minus one. Code 0x10000000 is a rectangle and 0x10000001 is a path. Any other code
 * carries no further data, so read leaves the element null and write emits only the code. Both
 * methods must stay in step with each other so that records written by one can be read by the
 * other.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionElement;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionPart;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionPath;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionRange;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionRect;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.casting.Casts;

public final class ObjectCodec {

    private ObjectCodec() {
    }

    public static RegionPart read(BinaryReader binaryReader) {
        RegionPart regionPart = new RegionPart();
        regionPart.setType(binaryReader.readInt());
        RegionElement regionElement = null;
        switch (regionPart.getType()) {
            // Codes 1 to 5 map to range modes 0 to 4. For example, code 3 calls readRange(2, ...).
            case 0x00000001:
                regionElement = RangeCodec.readRange(0, binaryReader);
                break;
            case 0x00000002:
                regionElement = RangeCodec.readRange(1, binaryReader);
                break;
            case 0x00000003:
                regionElement = RangeCodec.readRange(2, binaryReader);
                break;
            case 0x00000004:
                regionElement = RangeCodec.readRange(3, binaryReader);
                break;
            case 0x00000005:
                regionElement = RangeCodec.readRange(4, binaryReader);
                break;
            case 0x10000000: {
                regionElement = new RegionRect();
                ((RegionRect) regionElement).setRect(RectangleFCodec.readRectangleF(binaryReader));
                break;
            }
            case 0x10000001: {
                regionElement = PathObjectCodec.readPathObject(binaryReader);
                break;
            }
        }
        // An unrecognised type still gives a part, with a null element and no further bytes
        // consumed.
        regionPart.setElement(regionElement);
        return regionPart;
    }

    public static void write(RegionPart regionPart, BinaryWriter binaryWriter) {
        binaryWriter.writeInt(regionPart.getType());
        switch (regionPart.getType()) {
            // All five range codes share one writer, because the mode is only needed when reading
            // and the type code already carries it.
            case 0x00000001:
            case 0x00000002:
            case 0x00000003:
            case 0x00000004:
            case 0x00000005:
                RangeCodec.writeRange(Casts.cast(regionPart.getElement(), RegionRange.class), binaryWriter);
                break;
            case 0x10000000: {
                RectangleFCodec.writeRectangleF(Casts.cast(regionPart.getElement(), RegionRect.class).getRect(), binaryWriter);
                break;
            }
            case 0x10000001: {
                // The element must be a RegionPath for this code, just as it must be a RegionRange
                // or RegionRect for the cases above.
                PathObjectCodec.writePathObject(Casts.cast(regionPart.getElement(), RegionPath.class), binaryWriter);
                break;
            }
        }
    }

}
