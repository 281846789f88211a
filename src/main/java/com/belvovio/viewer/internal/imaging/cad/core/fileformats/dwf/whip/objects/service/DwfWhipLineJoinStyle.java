/*
 * Reads a line join style attribute, which is accepted only in the kind-1 layout, as a name string
 * mapped to a DwfWhipJoinstyleID value.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipStream;

public class DwfWhipLineJoinStyle extends DwfWhipAttribute {
    private static final StringIndexMap JOIN_STYLE_NAMES = new StringIndexMap("miter", "bevel", "round", "diamond");
    /**
     * Holds 0 until a read sets it; 0 equals DwfWhipJoinstyleID.Miter.
     */
    private int style;

    public int getStyle() {
        return this.style;
    }

    private void setStyle(int value) {
        this.style = value;
    }

    /**
     Reads common data and operation

     @param dwfReader W2D reader
     @param stream    Stream
     */
    @Override
    public void readOperation(WhipOpcode dwfReader, WhipStream stream) {
        super.readOperation(dwfReader, stream);

        // Only kind 1 is accepted. The name is read as a terminated string with a limit of
        // 0x10000, and then the rest of the record is skipped.
        if (dwfReader.getRecordKind() != 1) {
            throw new InvalidFormatException("Operate is not valid for this object");
        }

        stream.skipPrefix();
        String joinStyleString = stream.readTerminatedString(0x10000, false);
        this.setStyle(parseJoinStyle(joinStyleString));
        dwfReader.skipPending(stream);
        this.setDirty(true);
    }

    private int parseJoinStyle(String joinStyleString) {
        // The name's position in JOIN_STYLE_NAMES becomes the ID, so "bevel" is index 1 and maps
        // to Bevel (1). Any index outside 0 to 3 throws, so Joinstyle and Undefined are never
        // returned.
        int joinStyle = JOIN_STYLE_NAMES.indexOf(joinStyleString);
        switch (joinStyle) {
            case 0:
                return DwfWhipJoinstyleID.Miter;
            case 1:
                return DwfWhipJoinstyleID.Bevel;
            case 2:
                return DwfWhipJoinstyleID.Round;
            case 3:
                return DwfWhipJoinstyleID.Diamond;
            default:
                throw new InvalidFormatException("Corrupted File");
        }
    }
}
