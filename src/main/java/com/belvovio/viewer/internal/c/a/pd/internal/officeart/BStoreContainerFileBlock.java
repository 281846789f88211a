/*
 * Wraps one record of a blip store and chooses its inner type from the record type in the header.
 * isFileBlock peeks at the header to test whether the type is one of nine supported values.
 * createFromHeader peeks the same way and returns the matching signature. readPayload creates the
 * matching inner record. Both peeking methods move the stream back 8 bytes after reading the
 * header, so the caller's next read starts at that header again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidStructureException;

/**
 * Specifies a BLIP.
 */
public class BStoreContainerFileBlock extends RecordWrapper {
    
    public static boolean isFileBlock(BinaryReader reader) {
        OfficeArtRecordHeader header = new OfficeArtRecordHeader();
        header.visitText(reader);
        // This list must match the cases in both switches below. A type present in only some of
        // them would be accepted by one method and rejected by another.
        boolean result = header.getType() == 61447 || header.getType() == 61466 || header.getType() == 61467 || header.getType() == 61468 || header.getType() == 61469 || header.getType() == 61470 || header.getType() == 61471 || header.getType() == 61481 || header.getType() == 61482;
        // The stream moves back 8 bytes so that the record can then be read in full from its
        // header.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 8);
        return result;
    }
    
    public static OfficeArtRecordSignature createFromHeader(BinaryReader reader) {
        OfficeArtRecordHeader header = new OfficeArtRecordHeader();
        header.visitText(reader);
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 8);
        switch (header.getType()) {
            case 61447: 
                return OfficeArtFileBlockEntry.createFbseHeader();
            case 61466: 
                return BlipEmf.createEmfHeader();
            case 61467: 
                return BlipWmf.createWmfHeader();
            case 61468: 
                return OfficeArtBlipPict.createPictHeader();
            case 61469: 
                return OfficeArtBlipJpeg.createJpegHeader();
            case 61470: 
                return BlipPng.createPngHeader();
            case 61471: 
                return BlipDib.createDibHeader();
            case 61481: 
                return OfficeArtBlipTiff.createTiffHeader();
            // Both 61469 and 61482 give the JPEG signature, and readPayload also builds
            // OfficeArtBlipJpeg for both.
            case 61482: 
                return OfficeArtBlipJpeg.createJpegHeader();
        }
        
        // An unknown type gets a signature with every field set to -1 instead of null.
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setVersion(((short) (-1)));
        signature.setLong(-1);
        signature.setInt(-1);
        signature.setInstance(((short) (-1)));
        return signature;
    }
    
    @Override
    protected void readPayload(int recordType) {
        switch (recordType) {
            case 61447: 
                setInner(new OfficeArtFileBlockEntry());
                break;
            case 61466: 
                setInner(new BlipEmf());
                break;
            case 61467: 
                setInner(new BlipWmf());
                break;
            case 61468: 
                setInner(new OfficeArtBlipPict());
                break;
            case 61469: 
                setInner(new OfficeArtBlipJpeg());
                break;
            case 61470: 
                setInner(new BlipPng());
                break;
            case 61471: 
                setInner(new BlipDib());
                break;
            case 61481: 
                setInner(new OfficeArtBlipTiff());
                break;
            case 61482: 
                setInner(new OfficeArtBlipJpeg());
                break;
            // Unlike createFromHeader, an unlisted type here throws instead of returning a
            // placeholder.
            default: 
                throw new InvalidStructureException("'OfficeArtBStoreContainerFileBlock' structure is not valid");
        }
    }
}
