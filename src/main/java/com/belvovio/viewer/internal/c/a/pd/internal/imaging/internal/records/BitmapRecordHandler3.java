/*
 * Decodes one record kind into a PageLayout, which replaces the generic record in slot 0 of the
 * holder array. Fields are read strictly in stream order: a rectangle, a run of 32-bit integers,
 * two colour values read through two different codecs, and then two groups of four integers. The
 * two groups stay in locals rather than on the record because they only configure two DibRecord
 * readers. Those readers pull the bitmap and the mask using the record's start offset and size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.ColorIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;

public class BitmapRecordHandler3 extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // offset of the record header
        long position = br.getBaseStream().getPosition() - 8L;
        // Building from ht[0] carries over the header the caller already parsed, including the
        // size that both DibRecord readers receive through to.getSize().
        PageLayout to = new PageLayout(ht[0]);
        to.setMatrix(RectangleSerializer.readRectangle(br));
        to.setFlags(br.readInt32());
        to.setX(br.readInt32());
        to.setY(br.readInt32());
        to.setMaxX(br.readInt32());
        to.setPage(new PdfPage(br.readInt32()));
        to.setMaxY(br.readInt32());
        to.setBorder(br.readInt32());
        to.setFillColor(ColorIo.readColor(br));
        to.setLineWidth(ColorCodec.readColor(br));
        to.setBlendMode(br.readInt32());
        int xSrc = br.readInt32();
        int ySrc = br.readInt32();
        int xSize = br.readInt32();
        int ySize = br.readInt32();
        to.setFill(br.readInt32());
        to.setAlpha(br.readInt32());
        to.setBlendMode(br.readInt32());
        int xMask = br.readInt32();
        int yMask = br.readInt32();
        int maskXSize = br.readInt32();
        int maskYSize = br.readInt32();
        // Each DibRecord gets the record start computed above and the record size alongside its
        // own offset/size pair, so the four integers are tied to this record rather than to the
        // current stream position.
        to.setBitmap(new DibRecord(position, to.getSize(), xSrc, ySrc, xSize, ySize).readBitmap(br));
        // The mask is read after the bitmap, from the second group of four integers.
        to.setMask(new DibRecord(position, to.getSize(), xMask, yMask, maskXSize, maskYSize).readBitmap(br));
        // Storing the typed record back into slot 0 is how the result reaches the caller; the
        // method returns true on every path that does not throw.
        ht[0] = to;
        return true;
    }
}
