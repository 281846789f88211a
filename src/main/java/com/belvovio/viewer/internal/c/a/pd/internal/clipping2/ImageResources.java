/*
 * Holds a document's image entries, an optional metadata block and an optional thumbnail drawing.
 * read loads the metadata and thumbnail from the table stream at the offsets and lengths recorded
 * in the FIB. write sends each image that still carries data to the header stream as a blip
 * container, then writes the metadata and thumbnail as records. flush and unload forward to the
 * metadata and thumbnail objects without null checks, so both fields must be set before either is
 * called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PageIndexBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlockList;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BlipData;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BlipPng;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtBlipJpeg;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtDrawing;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlockEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines metadata and thumbnail resources, stored in the stream.
 *
 */
public class ImageResources {
    /**
     * Metadata stored as page index block
     */
    public PageIndexBlock metadata = null;

    /**
     * Thumbnail stored as {@link OfficeArtDrawing} object
     */
    public OfficeArtDrawing thumbnail = null;

    /**
     * Created empty in the constructor and returned by getImages as the live list, so entries that
     * callers add there are the ones write sees.
     */
    private List<OfficeArtFileBlockEntry> images;

    public ImageResources() {
        images = new ArrayList<>();
    }

    void flush() {
        metadata.markRemoval();
        thumbnail.markChildren();
    }

    void unload() {
        metadata.applyRemoval();
        thumbnail.truncateChildren();
    }

    /**
     * List of images in the document.
     * @return images
     */

    public List<OfficeArtFileBlockEntry> getImages() {
        return images;
    }

    /**
     * Wraps one entry in a blip record chosen by its type code, 5 for JPEG and 6 for PNG. The
     * entry's bytes go in the first UID field and sixteen zero bytes in the second, and the blip
     * is written inside a container list holding that single block.
     */
    private static void writeImage(OfficeArtFileBlockEntry entry, BinaryWriter stream) {
        BlipData data = null;

        switch (entry.getMacBlipType()) {
            case 5:
                data = new OfficeArtBlipJpeg();
                data.setUid1(entry.getData());
                data.setUid2(new byte[16]);
                data.setTag(null);

                data.getContent().setRecordType((short) 1130);
                ((OfficeArtBlipJpeg) (data)).setInstance((short) 0xFF);
                break;

            case 6:
                data = new BlipPng();
                data.setUid1(entry.getData());
                data.setUid2(new byte[16]);
                data.setTag(null);

                data.getContent().setRecordType((short) 1760);
                ((BlipPng) (data)).setInstance((short) 0xFF);
                break;
        }

        // Any type code other than 5 or 6 leaves data null, and this exception ends the whole
        // write.
        if (data == null)
            throw new UnsupportedFormatException(StringHelper.format("Image format {0} is not supported", entry.getMacBlipType()));

        BStoreContainerFileBlock blip = new BStoreContainerFileBlock();
        blip.setBlip(data);

        BStoreContainerFileBlockList blips = new BStoreContainerFileBlockList();
        blips.getBlocks().add(blip);
        blips.writeTo(stream);

        // Clearing the bytes on the entry matters because write skips entries whose data is null,
        // so a second write does not emit this image again.
        data.setUid1(null);
        entry.setData(null);
    }

    public void write(WordBinaryDocument doc) {
        for (OfficeArtFileBlockEntry image : images) {
            if (image.getData() == null)
                continue;

            // The offset is taken before writing, so it points at the start of this image's
            // container.
            image.setBlipOffset(doc.getHeaderStream().getStream().getPosition());
            writeImage(image, doc.getHeaderStream());
        }

        if (metadata != null)
            doc.writeRecord(metadata);

        if (thumbnail != null)
            doc.writeRecord(thumbnail);
    }

    public void read(WordBinaryDocument doc) {
        // A length of zero means the part is absent, and the field keeps its previous value. The
        // metadata length is passed to its block, while the thumbnail is read from its offset
        // alone.
        if (doc.getFib().metadataLength > 0) {
            doc.getTableStream().getStream().seek(doc.getFib().metadataOffset, 0);
            metadata = new PageIndexBlock(doc.getFib().metadataLength);
            metadata.read(doc.getTableStream());
        }

        if (doc.getFib().thumbnailLength > 0) {
            doc.getTableStream().getStream().seek(doc.getFib().thumbnailOffset, 0);
            thumbnail = new OfficeArtDrawing();
            thumbnail.read(doc.getTableStream());
        }
    }
}
