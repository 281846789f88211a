/*
 * Reads a line cap style attribute, which is accepted only in the kind-1 layout, as a name string
 * mapped to a DwfWhipCapStyleID value.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipStream;

public class DwfWhipLineCapStyle extends DwfWhipAttribute {
    private static final StringIndexMap CAP_STYLE_NAMES = new StringIndexMap("butt", "square", "round", "diamond");
    /**
     * Holds 0 until a read sets it; 0 equals DwfWhipCapStyleID.Butt.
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
        String capStyleString = stream.readTerminatedString(0x10000, false);
        this.setStyle(parseCapStyle(capStyleString));
        dwfReader.skipPending(stream);
        this.setDirty(true);
    }

    private int parseCapStyle(String capStyleString) {
        // The name's position in CAP_STYLE_NAMES becomes the ID, so "round" is index 2 and maps to
        // Round (2). Any index outside 0 to 3 throws, so Capstyle and Undefined are never
        // returned.
        int capStyle = CAP_STYLE_NAMES.indexOf(capStyleString);
        switch (capStyle) {
            case 0:
                return DwfWhipCapStyleID.Butt;
            case 1:
                return DwfWhipCapStyleID.Square;
            case 2:
                return DwfWhipCapStyleID.Round;
            case 3:
                return DwfWhipCapStyleID.Diamond;
            default:
                throw new InvalidFormatException("Corrupted File");
        }
    }
}
