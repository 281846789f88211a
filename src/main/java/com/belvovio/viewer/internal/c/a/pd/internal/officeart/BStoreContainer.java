/*
 * Reads and writes the container of FBSE records. readHeader accepts the stream only if it matches
 * the signature from createHeader2 and throws otherwise. createHeader builds the outgoing header
 * by serializing every child into a scratch stream to measure the payload length, and by counting
 * records to fill the instance field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;

/**
 * Specifies a collection of FBSE records for the document.
 */
public class BStoreContainer extends ContainerRecord {
    
    public static OfficeArtRecordSignature createHeader2() {
        OfficeArtRecordSignature _s = new OfficeArtRecordSignature();
        _s.setInstance(((short) ((short) 0x00f)));
        _s.setInt(61441);
        return _s;
    }
    
    @Override
    protected void readHeader(BinaryReader reader) {
        // A match returns at once. Any mismatch falls through to the exception.
        if (OfficeArtRecordSignature.matches(createHeader2(), reader)) {
            return;
        }
        
        throw new InvalidStructureException("'OfficeArtBStoreContainer' structure is not valid");
    }
    
    // Counts the block itself and, for an FBSE entry, the chain of blips it holds.
    private void countRecords(short[] def, BStoreContainerFileBlock record) {
        // def is a one-element array so that the recursion can increment a count the caller sees.
        def[0]++;
        if (!(record.getInner() instanceof OfficeArtFileBlockEntry)) {
            return;
        }
        
        OfficeArtFileBlockEntry blipRecord = TypeHelper.cast(record.getInner(), OfficeArtFileBlockEntry.class);
        if (blipRecord.getBlip() == null) {
            return;
        }
        
        // Recurses into the embedded blip. For example, one FBSE holding a blip plus one bare blip
        // gives 2 + 1 = 3.
        countRecords(def, blipRecord.getBlip());
    }
    
    @Override
    protected OfficeArtRecordHeader createHeader() {
        OfficeArtRecordHeader header = createHeader2().toRecordHeader();
        // Children are written to a memory stream only to learn the total payload length.
        BinaryWriter writer = new BinaryWriter(new MemoryStream2());
        short def = (short) 0;
        for (AbstractMlWriter record : getChildren()) {
            short[] ref_def = new short[] { ((short) (def)) };
            // The cast requires every child to be a BStoreContainerFileBlock, as createChild
            // produces. Any other child type throws.
            countRecords(ref_def, (BStoreContainerFileBlock) record);
            def = ref_def[0];
            ((BStoreContainerFileBlock) record).visitBinary(writer);
        }
        
        header.setLength(writer.getBaseStream().getLength());
        // The record count replaces the 0x00F instance that createHeader2 set.
        header.setInstance(def);
        writer.close();
        return header;
    }
    
    @Override
    protected AbstractMlWriter createChild() {
        return new BStoreContainerFileBlock();
    }
}
