/*
 * Reads and writes the body of a text style table entry into a shared style object and links it to
 * its owning style table. readBody takes two inline flag bits, merges them with two inherited
 * flags into the style flag, then reads the heights, angle, generation byte and font names. Font
 * names pass through readString and writeName, which subclasses override to change string
 * encoding. populateReferences resolves soft pointers to a style table reader and records that
 * table's handle as the soft owner.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;

import java.util.Iterator;

public class TextStyleRecord extends CadOwnedEntity {
    /**
     * This is the same object given to the parent constructor, so fields set here and in the
     * parent act on one style.
     */
    private final CadStyleTableObject styleObject;

    public TextStyleRecord(CadStyleTableObject cadObject, int entityType, DrawingHeader drawingHeader) {
        super(cadObject, entityType, drawingHeader);

        styleObject = cadObject;
    }

    public final CadStyleTableObject getStyleObject() {
        return styleObject;
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // Text styles go to the document's style list.
        cadDocument.getStyles().addItem(getStyleObject());
    }

    @Override
    public boolean readBody() {
        // Each flag bit is read at the current position after the position is moved one bit ahead,
        // so the two reads consume consecutive bits.
        long bitPosition = getBitPosition();
        setBitPosition(bitPosition + 1L);
        final boolean flag1 = getStream().getBit(bitPosition); // 1-flag

        bitPosition = getBitPosition();
        setBitPosition(bitPosition + 1L);
        final boolean flag2 = getStream().getBit(bitPosition); // 4-flag

        // Flags are ORed into the existing style flag instead of replacing it. Starting from 0,
        // with the first inline bit and flag64 set, the result is 0x41.
        if (flag1)
            getStyleObject().setStyleFlag((short) (getStyleObject().getStyleFlag() | 1));

        if (flag2)
            getStyleObject().setStyleFlag((short) (getStyleObject().getStyleFlag() | 4));

        // flag16 and flag64 come from inherited state, not from this method's reads.
        if (flag16)
            getStyleObject().setStyleFlag((short) (getStyleObject().getStyleFlag() | 0x10));

        if (flag64)
            getStyleObject().setStyleFlag((short) (getStyleObject().getStyleFlag() | 0x40));

        getStyleObject().setFixedHeight(readDouble());
        getStyleObject().setWidthFactor(readDouble());
        getStyleObject().setObliqueAngle(readDouble());
        getStyleObject().setTextGenerationFlag((short) (readByteCompact() & 0xFF));
        getStyleObject().setLastHeight(readDouble());
        // Font names go through the overridable readString, so a subclass can change how they are
        // decoded.
        getStyleObject().setPrimaryFontName(readString());
        getStyleObject().setBigFontName(readString());

        // The style name comes from the entry name, not from this body's bits.
        getStyleObject().setStyleName(getEntryName());

        return true;
    }

    @Override
    public boolean writeBody() {
        final int flagA = (getStyleObject().getStyleFlag() & 0x01) != 0 ? 1 : 0; // 1-flag
        final int flagB = (getStyleObject().getStyleFlag() & 0x04) != 0 ? 1 : 0; // 4-flag

        // Values are written in the order readBody reads them, with font names going through the
        // overridable writeName.
        streamHelper.writeDouble(getStyleObject().getFixedHeight());
        streamHelper.writeDouble(getStyleObject().getWidthFactor());
        streamHelper.writeDouble(getStyleObject().getObliqueAngle());
        streamHelper.writeByte((byte) getStyleObject().getTextGenerationFlag());
        streamHelper.writeDouble(getStyleObject().getLastHeight());
        writeName(getStyleObject().getPrimaryFontName());
        writeName(getStyleObject().getBigFontName());

        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);

        // The inherited references are resolved first, then the owned items are scanned here for
        // soft pointers.
        Iterator iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // Only a style table reader yields a soft owner; when the cast gives null, the
                    // entry is skipped.
                    StyleTableObjectReader objectReader = TypeHelper.castTo(objects.getObject(entry.getOffset()), StyleTableObjectReader.class);
                    if (objectReader != null)
                        getStyleObject().setSoftOwner(objectReader.getStyleTable().getObjectHandle());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeName(String name) {
        writeText(name);
    }

    @Override
    protected String getStyleName() {
        return getStyleObject().getStyleName();
    }

    @Override
    protected boolean isFlagA() {
        // Tests the 0x40 bit that readBody sets from flag64, while isFlagB tests the 0x10 bit set
        // from flag16.
        return (getStyleObject().getStyleFlag() & 0x40) != 0;
    }

    @Override
    protected boolean isFlagB() {
        return (getStyleObject().getStyleFlag() & 0x10) != 0;
    }
}
