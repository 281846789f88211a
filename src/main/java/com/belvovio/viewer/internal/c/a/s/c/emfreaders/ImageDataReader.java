/*
 * Reads image data into a Block, either starting a new block or continuing one passed in. The
 * block's count picks the payload reader: type 0 skips the body, type 1 reads a bitmap object and
 * type 2 reads a bitmap. A continuation call hands the earlier payload to that reader as its
 * template, so the reader can append to it instead of starting again.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.ImageDataType;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Block;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Marker;
import com.belvovio.viewer.internal.c.a.s.c.drawing.RefRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Section;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ImageDataReader {
    private final Block imageData;
    private final int bodyLength;
    private final int totalLength;

    public ImageDataReader(Block imageData, int bodyLength, int totalLength) {
        this.imageData = imageData;
        this.bodyLength = bodyLength;
        this.totalLength = totalLength;
    }

    public final Block readImageData(BinaryReader binaryReader) {
        Block result = this.imageData;
        int bodySize;
        int totalSize;
        Marker template;
        // A new block begins with a header and an Int32 type value. Both lengths are reduced by 8
        // for the bytes that come before the payload.
        if (result == null) {
            result = new Block();
            result.setMeta(HeaderReader2.readHeader(binaryReader));
            result.setCount(binaryReader.readInt32());
            bodySize = this.bodyLength - 8;
            totalSize = this.totalLength - 8;
            template = null;
        } else {
            bodySize = this.bodyLength;
            totalSize = this.bodyLength;
            // The earlier payload is cast to the type its reader expects. This relies on the
            // stored type value not changing between calls.
            template = this.imageData.getBase();
        }

        Marker section;
        switch (result.getCount()) {
            case 0:
                section = null;
                // Type 0 has no payload to keep, so the body bytes are skipped from the current
                // position and the base is set to null.
                binaryReader.getBaseStream().seek(bodySize, 1);
                break;
            case 1:
                section = new BitmapObjectReader((Section)template, bodySize, totalSize).readBitmapObject(binaryReader);
                break;
            case 2:
                section = new BitmapReader((RefRecord)template, bodySize, totalSize).readBitmap(binaryReader);
                break;
            default:
                // Any other type value stops decoding with a RenderException that names the type.
                throw new RenderException(StringUtil.concat("Unknown image data type: ", EnumHelper.getName(ImageDataType.class, result.getCount())));
        }

        result.setBase(section);
        return result;
    }
}
