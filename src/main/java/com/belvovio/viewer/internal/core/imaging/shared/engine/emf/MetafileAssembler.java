/*
 * Scans a sequence of metafile records for runs of consecutive escape records whose options value
 * is 15 and whose payload passes the EnhancedMetafileEscape signature check, and turns each run
 * into one EmfMetafile. The chunks of a run are kept in arrival order and checked against the
 * count and length declared by the first chunk. They are then copied back to back into one byte
 * array, which is wrapped in a ByteArrayInputStream. Any other record ends the current run, and
 * records outside runs are skipped.
 */
package com.belvovio.viewer.internal.core.imaging.shared.engine.emf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.engine.shared.formats.wmfescape.EnhancedMetafileEscape;
import com.belvovio.viewer.internal.core.engine.shared.formats.wmfescape.EscapeDataRecord;
import com.belvovio.viewer.internal.metafile3.EmfMetafile;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;

public final class MetafileAssembler {
    /*
     * Assembles multiple META_ESCAPE_ENHANCED_METAFILE records to {@link EmfMetafile}.
     * 
     * @param metafileRecords Metafile records.
     * @return Assembled metafiles.
     */
    public static java.util.List<EmfMetafile> assembleMetafiles(java.util.Collection<MetafileRecord> metafileRecords) {
        boolean isReadingSequence = false;

        java.util.ArrayList<EnhancedMetafileEscape> sequenceChunks = new java.util.ArrayList<EnhancedMetafileEscape>();
        java.util.ArrayList<EmfMetafile> assembledMetafiles = new java.util.ArrayList<EmfMetafile>();

        for ( MetafileRecord metafileRecord : metafileRecords ) {
            EscapeDataRecord escapeRecord = null;
            if ( metafileRecord instanceof EscapeDataRecord ) {
                escapeRecord = (EscapeDataRecord) metafileRecord;
            }

            // The null test comes first, so records of other types never reach getOptions; the
            // signature is checked before an EnhancedMetafileEscape is built from the payload.
            if ( escapeRecord != null && escapeRecord.getOptions() == 15 
                            && EnhancedMetafileEscape.hasSignature( escapeRecord.getPayload() ) ) {
                EnhancedMetafileEscape enhancedMetafile = new EnhancedMetafileEscape( (escapeRecord.getPayload()) );
                if ( !enhancedMetafile.isValid() ){ 
                    // Metafile record has invalid data.
                    throw new ViewerException( "META_ESCAPE_ENHANCED_METAFILE record contains invalid data." );
                }

                sequenceChunks.add( enhancedMetafile );
                isReadingSequence = true;
            } else if ( isReadingSequence ) {
                assembledMetafiles.add( concatenateRecords( sequenceChunks ) );
                sequenceChunks.clear();
                isReadingSequence = false;
            }
        }
        // A run still open when the input ends is assembled too; empty input gives an empty list.
        if ( isReadingSequence ) {
            assembledMetafiles.add( concatenateRecords( sequenceChunks ) );
        }

        return assembledMetafiles;
    }

    private static EmfMetafile concatenateRecords(java.util.List<EnhancedMetafileEscape> chunks) {
        // The list is never empty here, because this method is called only after at least one
        // chunk was added. The first chunk's dataSize must equal the number of chunks in the run,
        // and its offsetY sets the combined length.
        EnhancedMetafileEscape first = chunks.get( 0 );
        if ( chunks.size() != first.dataSize ){ 
            // Sequence of META_ESCAPE_ENHANCED_METAFILE records is broken.
            throw new ViewerException( "Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long totalLength = 0;
        for ( EnhancedMetafileEscape chunk : chunks ) {
            totalLength += chunk.dataLength;
        }
        // The Integer.MAX_VALUE test guards the int cast below. Example: chunks of 100, 100 and 40
        // bytes with offsetY 240 are copied to positions 0, 100 and 200; offsetY 300 fails here,
        // and offsetY 200 passes here but the third chunk fails the check below.
        if ( first.offsetY < 0 || first.offsetY > totalLength || first.offsetY > Integer.MAX_VALUE ){ 
            // Sequence of META_ESCAPE_ENHANCED_METAFILE records is broken.
            throw new ViewerException( "Invalid size of a META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] combinedData = new byte[(int) first.offsetY ];
        int offset = 0;
        for ( EnhancedMetafileEscape chunk : chunks ) {
            // The sum is done in long so it cannot overflow before the comparison.
            if ( (long) offset + chunk.dataLength > combinedData.length ){ 
                // Sequence of META_ESCAPE_ENHANCED_METAFILE records is broken.
                throw new ViewerException( "Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy( chunk.data, 0, combinedData, offset, (int) chunk.dataLength );

            offset += chunk.dataLength;
        }

        return new EmfMetafile( new java.io.ByteArrayInputStream( combinedData ) );
    }
}
