package com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.drawing.binary.Element2;

public abstract class DefaultHandler extends Handler<Element2> {

    /**
     * Reads out element from binary reader
     *
     * @param binaryReader - binary reader
     * @return - element
     */
    public static Element2 createFrom(InputStreamReader2 binaryReader) {
        // Kind is read before size because that is their order in the stream; swapping the calls
        // would swap the two values.
        Element2 element = new Element2();
        element.setKind(binaryReader.readValue());
        element.setSize(binaryReader.readValue());
        return element;
    }

    /**
     * Default handling: sets the cursor index to 2
     */
    @Override
    public void apply(Element2 element, BinaryWriter binaryWriter, PageCursor r) {
        // Writes nothing to binaryWriter; the cursor index is the only change.
        r.index = 2;
    }
}
