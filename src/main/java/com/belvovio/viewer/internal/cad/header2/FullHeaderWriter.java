/*
 * Extends ExtendedHeaderWriter with a class section holding REQUIREDVERSIONS and one more handle,
 * the light list dictionary, which is recorded after the handles the parent classes add in
 * beforeWrite.
 */
package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * <p>
 * Full variant of header writer
 * </p>
 */
public class FullHeaderWriter extends ExtendedHeaderWriter {
    public FullHeaderWriter(OutputSink output, CadImage content, DrawingHeader header) {
        super(output, content, header);
    }

    @Override
    protected void writeClassSection() {
        // Written as a long value, taken from the first entry of the attribute's list.
        writeLongValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.REQUIREDVERSIONS).get(0));
    }

    @Override
    protected void beforeWrite() {
        super.beforeWrite();
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_LIGHTLIST).get(0), CadHeaderAttribute.DICTIONARY_LIGHTLIST);
    }
}
