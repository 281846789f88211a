/*
 * Parses a geometry record whose first byte is a format from 0 to 3 that decides which optional
 * parts follow. A count of entries comes next, and each entry selects a geometry from the parser
 * context, sets tile bounds from a bit mask, and for non-zero formats may carry a table count and
 * weights. The format also decides whether the sample list is replaced, whether the path is closed
 * and whether a tiling reference is stored. Finishing sets the parser's inverted flag and throws
 * if that flag is already set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.converters.drawing.formats.hoops.elements.GeometryElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.converters.drawing.formats.hoops.geometry.GeometryCore;
import com.belvovio.viewer.internal.model.Table;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class GeometryOperator extends BaseReader
{
    @Override
    public StyleElement createElement()
    {
        return new GeometryElement();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            return false;
        }
        GeometryElement ge = TypeHelper.castAs(record, GeometryElement.class);
        if (ge == null) {
            return false;
        }
        if (parser.getReader() == null) {
            return false;
        }
        try {
            ge.setFormat(parser.getReader().readBytes(1)[0]);
            // Formats above 3 are rejected with an exception before anything else is read.
            if ((ge.getFormat() & 255) > 3) {
                throw new BaseException("Error format value.");
            }
            int length;
            // Formats 2 and 3 carry an unsigned 16-bit count followed by that many 32-bit samples,
            // which replace the parser's sample list. Formats 0 and 1 leave the list as it is.
            if ((ge.getFormat() & 255) >= 2) {
                length = (parser.getReader().readInt16() & 65535);
                parser.getSamples().clear();
                for (int i = 0; i < length; i++) {
                    parser.getSamples().addItem(parser.getReader().readInt32());
                }
            }
            ge.setTotal(parser.getReader().readInt32());
            ge.setMask((byte) 0);
            while (ge.getIndex() < ge.getTotal()) {
                // Stored indices are relative, and adding the parser's index offset gives the
                // position in the context's geometry list. For example, a stored 4 with an offset
                // of 10 selects entry 14.
                int nl = parser.getReader().readInt32() + parser.getIndexOffset();
                ge.setCurrent((GeometryCore) parser.getContext().getGeometries().get_Item(nl));
                ge.setMask(parser.getReader().readBytes(1)[0]);
                // Format 0 reads one int for each set mask bit and the other formats read two.
                // With a single read, value[1] stays 0.
                int i = ((ge.getFormat() & 255) == 0) ? 1 : 2;
                // each set bit of the mask carries one or two values
                for (int r = 0; r < 8; r++) {
                    // For example, mask 0x05 has bits 0 and 2 set, so tile bounds are set for
                    // slots 0 and 2 against the current geometry's end.
                    if ((ge.getMask() & 255 & (1 << r)) != 0) {
                        int[] value = new int[2];
                        for (int k = 0; k < i; k++)
                            value[k] = parser.getReader().readInt32();
                        parser.setTileBounds(ge.getCurrent().getEnd(), r, value[0], value[1]);
                    }
                }
                // For formats 1 to 3 a table-count byte follows. A count of zero leaves any
                // existing table untouched, while a non-zero count creates the table if needed and
                // stores the count as 0..255.
                if ((ge.getFormat() & 255) > 0) {
                    int tableCount = parser.getReader().readBytes(1)[0];

                    if ((tableCount & 255) != 0) {
                        if (ge.getCurrent().getTable() == null) {
                            ge.getCurrent().setTable(new Table());
                        }
                        ge.getCurrent().getTable().setCount(tableCount & 255);
                    }
                }
                // An odd table count means weights follow, one float for each weight slot the
                // table reports.
                if (((ge.getFormat() & 255) > 0) && (ge.getCurrent().getTable() != null) &&
                        ((ge.getCurrent().getTable().getCount() & 1) != 0)) {
                    for (int k1 = 0; k1 < ge.getCurrent().getTable().getWeightCount(); k1++) {
                        ge.getCurrent().getTable().getWeights()[k1] = parser.getReader().readFloat();
                    }
                }
                // Clearing the current geometry keeps the next entry from seeing the previous one.
                ge.setCurrent((GeometryCore) null);
                ge.setIndex(ge.getIndex() + 1);
            }
            // Only format 3 closes the parser's path, and it does so after all entries have been
            // read.
            if ((ge.getFormat() & 255) == 3) {
                parser.getPath().closePath();
            }
            // Only format 1 ends with a tiling reference, which is inserted at the front of the
            // sample list.
            if ((ge.getFormat() & 255) == 1) {
                int tilingRef = parser.getReader().readInt32();
                parser.getSamples().insertItem(0, tilingRef);
            }
            // Every format ends with a 32-bit value that becomes the parser's padding.
            parser.setPadding(parser.getReader().readInt32());

        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            return false;
        }
        // A second geometry record while the inverted flag is still set is treated as nesting and
        // rejected.
        if (parser.isInverted()) {
            throw new BaseException("Recursive geometry open.");
        }
        parser.setInverted(true);
        return true;
    }
}
