/*
 * Reads one block of image contents. It either starts a new content record from the stream or
 * continues one given at construction, along with its current contents. The record's count selects
 * the handling: 0 skips bytes, 1 hands off to a bitmap reader and 2 to an image attributes reader.
 * Each reader receives the existing contents so it can continue them, and any other count throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.core.shared.imaging.base.arrays.StringHelpers;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile2.ImageDataType;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractBlock;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.ContentRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.PathRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class ImageBlockReader {
    private final ContentRecord imageData;
    private final int srcWidth;
    private final int srcHeight;

    public ImageBlockReader(ContentRecord imageData, int srcWidth, int srcHeight) {
        this.imageData = imageData;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
    }

    public final ContentRecord readImageBlock(RecordReader reader) {
        ContentRecord result;
        AbstractBlock contents = null;
        int contentWidth ;
        int contentHeight ;

        if (imageData == null) {
            result = new ContentRecord();
            result.setRecordHeader(RecordHeaderReader.readRecordHeader(reader));
            result.setCount(reader.readInt32());
            // For a new record, both sizes lose 8 bytes, matching the 4-byte header and 4-byte
            // count just read.
            contentWidth = this.srcWidth - 8;
            contentHeight = this.srcHeight - 8;
        } else {
            result = imageData;
            contents = imageData.getContents();
            // A continued block uses the source width for both sizes and keeps the count of the
            // earlier record.
            contentWidth = contentHeight = srcWidth;
        }

        switch (result.getCount()) {
            case 0: {
                contents = null;
                // Skips contentWidth bytes relative to the current position and drops any earlier
                // contents.
                reader.getBaseStream().seek(contentWidth, 1);
                break;
            }
            case 1: {
                contents = new BitmapReader((PathRecord)contents, contentWidth, contentHeight).readBitmap(reader);
                break;
            }
            case 2: {
                contents = new ImageAttributesReader((BrushRecord)contents, contentWidth, contentHeight).readImageAttributes(reader);
                break;
            }
            default: {
                throw new FormatException2(StringHelpers.concatStrings(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, result.getCount())}));
            }
        }
        result.setContents(contents);
        return result;
    }
}
