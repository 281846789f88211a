/*
 * Builds a complete OfficeArtComplexFopt for a picture from a SortableItem. The picture properties
 * are sized from the item's byte data and placed from its bounds. A blip store entry wraps the
 * same bytes as a JPEG blip. A shape container gets an anchor, client data holding five fixed
 * property entries, and shape flags. The factory keeps no state, and each call builds a new object
 * graph. The item's data and bounds must be non-null because both are dereferenced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtBlipInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtBlipJpeg;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtClientAnchor;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtComplexFopt;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlockEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFopt;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtShapeFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PackedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.pdf.layout.SortableItem;

public class ShapeFactory {
    public OfficeArtComplexFopt createShapeProperties(SortableItem shape) {
        OfficeArtComplexFopt template = new OfficeArtComplexFopt();
        template.getPictureProperties().setFlags((short) 68);
        // The picture's byte length sets this count; the same length feeds the JPEG content and
        // the blip delay below.
        template.getPictureProperties().setCount(shape.getData().length);
        template.getPictureProperties().getSizeInfo().setSize((short) 100);
        // All four packed records are zero-filled.
        template.getPictureProperties().getShapeData().setRecord1(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        template.getPictureProperties().getShapeData().setRecord2(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        template.getPictureProperties().getShapeData().setRecord3(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        template.getPictureProperties().getShapeData().setRecord4(new PackedRecord((short) 0, (short) 0, (short) 0, (byte) 0, false, false));
        // Left and top come from the bounds through AngleMath.toFixed and are narrowed to short,
        // which keeps only the low 16 bits. Right and bottom are fixed at 1000 and do not come
        // from the bounds.
        template.getPictureProperties().getShapeData().setLeft((short) AngleMath.toFixed(shape.getBounds().getLeft()));
        template.getPictureProperties().getShapeData().setTop((short) AngleMath.toFixed(shape.getBounds().getTop()));
        template.getPictureProperties().getShapeData().setRight(1000);
        template.getPictureProperties().getShapeData().setBottom(1000);
        OfficeArtFileBlockEntry blip = new OfficeArtFileBlockEntry();
        blip.setWinBlipType(5);
        blip.setMacBlipType(5);
        blip.setBlipSize(1L);
        blip.setBlip(new BStoreContainerFileBlock());
        // The JPEG blip receives the item's byte array through setPictureData and sits inside the
        // first BStoreContainerFileBlock, which belongs to the blip entry.
        OfficeArtBlipJpeg jpegContent = new OfficeArtBlipJpeg();
        jpegContent.setPictureData(shape.getData());
        jpegContent.setUid(new byte[16]);
        jpegContent.setTag(null);
        jpegContent.getHeaderInfo().setRecordType((short) 1130);
        jpegContent.setInstance((short) 255);
        blip.getBlip().setContent(jpegContent);
        // Derived from the data length plus 25, so a 1000-byte picture gives 1025.
        blip.setBlipDelay((long)(shape.getData().length + 25));
        blip.setUid(new byte[16]);
        blip.setRefCount(255);
        // A second container wraps the blip entry, and that outer container is the one added to
        // the trailer's blip stores.
        BStoreContainerFileBlock container = new BStoreContainerFileBlock();
        container.setEntry(blip);
        template.getTrailer().getBlipStores().add(container);
        template.getTrailer().getShapeContainer().setAnchor(new OfficeArtClientAnchor());
        // Written as a long literal because the value is one past Integer.MAX_VALUE.
        template.getTrailer().getShapeContainer().getAnchor().anchorValue = 2147483648L;
        template.getTrailer().getShapeContainer().setClientData(new OfficeArtFopt());
        // The count 5 matches the five entries appended below. The entries go straight into
        // getEntries because the constructor leaves the list empty.
        template.getTrailer().getShapeContainer().getClientData().setProperties(new ComplexPropertyList(126, 5));
        OfficeArtFileBlock fileBlock = new OfficeArtFileBlock();
        OfficeArtBlipInfo info = new OfficeArtBlipInfo();
        fileBlock = new OfficeArtFileBlock();
        // Only this first entry is marked complex, and no data object is attached to it here. When
        // ComplexPropertyList.writeBinary writes it, any data is written only if it is non-null.
        fileBlock.setIdentifier(1L);
        info = new OfficeArtBlipInfo();
        info.setPropertyId(260);
        info.setComplex(true);
        info.setBid(false);
        fileBlock.setInfo(info);
        template.getTrailer().getShapeContainer().getClientData().getProperties().getEntries().add(fileBlock);
        fileBlock = new OfficeArtFileBlock();
        // The remaining four entries are not complex, so their identifiers are stored as given and
        // no data block is read or written for them.
        fileBlock.setIdentifier(393216L);
        info = new OfficeArtBlipInfo();
        info.setPropertyId(319);
        info.setComplex(false);
        info.setBid(false);
        fileBlock.setInfo(info);
        template.getTrailer().getShapeContainer().getClientData().getProperties().getEntries().add(fileBlock);
        fileBlock = new OfficeArtFileBlock();
        fileBlock.setIdentifier(1048576L);
        info = new OfficeArtBlipInfo();
        info.setPropertyId(447);
        info.setComplex(false);
        info.setBid(false);
        fileBlock.setInfo(info);
        template.getTrailer().getShapeContainer().getClientData().getProperties().getEntries().add(fileBlock);
        fileBlock = new OfficeArtFileBlock();
        fileBlock.setIdentifier(524288L);
        info = new OfficeArtBlipInfo();
        info.setPropertyId(511);
        info.setComplex(false);
        info.setBid(false);
        fileBlock.setInfo(info);
        template.getTrailer().getShapeContainer().getClientData().getProperties().getEntries().add(fileBlock);
        fileBlock = new OfficeArtFileBlock();
        fileBlock.setIdentifier(131072L);
        info = new OfficeArtBlipInfo();
        info.setPropertyId(959);
        info.setComplex(false);
        info.setBid(false);
        fileBlock.setInfo(info);
        template.getTrailer().getShapeContainer().getClientData().getProperties().getEntries().add(fileBlock);
        // Group and background are set after setDefaults, so they are applied on top of the
        // defaults.
        template.getTrailer().getShapeContainer().setShapeFlags(new OfficeArtShapeFlags());
        template.getTrailer().getShapeContainer().getShapeFlags().setDefaults();
        template.getTrailer().getShapeContainer().getShapeFlags().setGroup(true);
        template.getTrailer().getShapeContainer().getShapeFlags().setBackground(true);
        // The template ends with empty text.
        template.setText("");
        return template;
    }
}
