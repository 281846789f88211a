/*
 * Reads a kind 1 record holding one unsigned short and treats any non-zero value as visible and
 * zero as hidden. It then skips the rest of the record and marks the object loaded. Other record
 * kinds raise BaseException.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

public class VisibilityFlag extends DwfWhipObject {

    private boolean visible;

    private void setVisible(boolean b) {
        this.visible = b;
    }

    @Override
    public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
        super.read(reader, stream);

        if (reader.getRecordKind() != 1)
            throw new BaseException("Operate is not valid for this object");

        // For example 1 and 255 both give visible; only 0 gives hidden.
        if (stream.readUnsignedShort() != 0) {
            setVisible(true);
        } else {
            setVisible(false);
        }
        reader.skipPending(stream);
        setLoaded(true);
    }
}
