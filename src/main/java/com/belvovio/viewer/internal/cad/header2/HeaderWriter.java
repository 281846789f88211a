/*
 * Writes the basic header sections: a single false bit for the entity section, two runs of three
 * fixed modular integers, an empty width section, and a run of display flags and colors ending
 * with the project name. beforeWrite adds the materials and colors dictionary handles after the
 * base class's own work. Subclasses override the section hooks and writeNamedParameter, so the
 * same calls here may end up in a handle buffer instead of the stream.
 */
package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * <p>
 * Basic header writer
 * </p>
 */
public class HeaderWriter extends CadHeaderVariableLoader {
    public HeaderWriter(OutputSink output, CadImage content, DrawingHeader header) {
        super(output, content, header);
    }

    @Override
    protected void writeEntitySection() {
        // Only a single false bit.
        writeBitBoolean(false);
    }

    @Override
    protected void writeFooterSection() {
        // Fixed marker values
        int[] magicInts = new int[]
                {
                        0x30303030, 0x1D050900, 0x4D353930
                };
        for (int magicInt : magicInts) writeModularInt(magicInt);
    }

    @Override
    protected void writeIndexSection() {
        // Fixed marker values
        int[] magicInts = new int[]
                {
                        0x4D303030, 0x1D000000, 0x30303030
                };
        for (int magicInt : magicInts) writeModularInt(magicInt);
    }

    /**
     * Produces no output for this section.
     */
    @Override
    protected void writeWidthSection() {
    }

    @Override
    protected void writeSortentsSection() {
        // Eight byte values and two short values follow in fixed order, then the project name as a
        // string. Changing the order shifts every later field.
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SORTENTS).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INDEXCTL).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HIDETEXT).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.XCLIPFRAME).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASSOC).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HALOGAP).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.OBSCOLOR).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INTERSECTIONCOLOR).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.OBSLTYPE).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INTERSECTIONDISPLAY).get(0));
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PROJECTNAME).get(0));
    }

    @Override
    protected void beforeWrite() {
        // Materials is recorded before colors. The subclasses call this first and then append
        // their own dictionaries after it.
        super.beforeWrite();
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_MATERIALS).get(0), CadHeaderAttribute.DICTIONARY_MATERIALS);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_COLORS).get(0), CadHeaderAttribute.DICTIONARY_COLORS);
    }


}
