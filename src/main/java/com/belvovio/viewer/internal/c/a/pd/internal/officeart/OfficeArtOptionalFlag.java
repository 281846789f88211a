/*
 * Reads a one-byte flag and then, if the next record matches the drawing-container header, a
 * drawing container. The flag and the body are independent. Reading creates the body from the
 * signature match, not from the flag, and writing emits the body whenever it is non-null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Optional records flag structure
 */
public class OfficeArtOptionalFlag extends AbstractMlWriter {

    private boolean hasBody;
    private OfficeArtDrawingContainer body;

    public boolean isHasBody() {
        return hasBody;
    }

    public void setHasBody(boolean value) {
        hasBody = value;
    }

    public OfficeArtDrawingContainer getBody() {
        return body;
    }

    public void setBody(OfficeArtDrawingContainer value) {
        body = value;
    }


    @Override
    protected void writeText(BinaryReader stream) {
        // Only the byte value 1 counts as true; 0 or any other value gives false.
        setHasBody(stream.readByte() == (byte)1);
        if (OfficeArtRecordSignature.matches(OfficeArtDrawingContainer.createDgContainerHeader(), stream)) {
            setBody(new OfficeArtDrawingContainer());
            getBody().visitText(stream);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        stream.write((byte)(isHasBody() ? 1 : 0));

        // A null body writes nothing, leaving just the flag byte.
        if (getBody() != null)
            getBody().visitBinary(stream);
    }
}
