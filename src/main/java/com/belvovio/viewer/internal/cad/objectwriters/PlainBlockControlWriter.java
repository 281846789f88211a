/*
 * Adds nothing to BlockControlWriter. It exposes that package-private writer as a public class,
 * which the Flagged, Extended and Alternate variants build on.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;

/**
 * Writes the BLOCK_CONTROL_OBJECT.
 */
public class PlainBlockControlWriter extends BlockControlWriter {

    public PlainBlockControlWriter(BitStream stream, CadBlockTableObject blockTableObject, FileHeader header) {
        super(stream, blockTableObject, header);
    }
}
