/*
 * Ends DWF parsing: skips the pending bytes, then marks the object finished.
 */
package com.belvovio.viewer.internal.dwf.whip.parser;

import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfWhipObject;

class DwfWhipEndOfDwf extends DwfWhipObject {
    @Override
    public void readOperation(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
        super.readOperation(reader, stream);
        // Skips the byte count that the record reader took from the binary header's leading int.
        reader.skipPending(stream);
        this.setFinished(true);
    }
}
