/*
 * Reads and writes a multiline style object. The object holds a name, a description, flags, a fill
 * color, start and end angles, and a list of elements, each with an offset, a color and a line
 * type. read and write follow one field order, and empty preamble and trailer hooks let subclasses
 * fit other layouts. After the fields, beforeRead gathers the remaining handle references into
 * handles. populateReferences resolves those handles to a soft owner, and readXdata writes them
 * back out. populateOwner registers the object with the document and turns each element's stored
 * line type code into a line type name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.LineTypeCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadMLineStyleSerializer extends CadObjectLoader {
    protected CadMLineStyleObject mLineStyle;
    /**
     * Handle references gathered by beforeRead at the end of read. populateReferences resolves
     * them, and readXdata writes them back in the same order.
     */
    protected ItemList<IndexEntry> handles;

    public final CadMLineStyleObject getStyleObject() {
        return this.mLineStyle;
    }

    public CadMLineStyleSerializer(CadMLineStyleObject mLineStyle, int iVersion, DrawingHeader docHeader) {
        super(mLineStyle, iVersion, docHeader);
        this.mLineStyle = mLineStyle;
        this.handles = new ItemList<IndexEntry>();
    }

    @Override
    public void read() {
        // The object handle and the xdata container link are set before any field is taken from
        // the stream.
        this.getStyleObject().setObjectHandle(CadHandleFactory.create(this.getBaseHandle(), "X"));
        this.setObjectLink(this.getStyleObject().getXdataContainer());
        // From here on the field order must mirror write: preamble, reactor count, trailer, xdata,
        // name, description, flags, fill color, two angles, then elements.
        this.readPreamble();
        this.getStyleObject().setNumreactors(this.readBitLong());
        this.readTrailer();
        this.getXdataHandler().read();
        this.getStyleObject().setStyleName(this.readString());
        this.getStyleObject().setStyleDescription(this.readString());
        this.getStyleObject().setFlags(this.convertFlagsFromFile(readBitShort()));
        this.getStyleObject().setFillColor(this.readShort());
        // Angles are stored in radians and kept on the object in degrees, so a stored value of
        // pi/2 reads as 90. write converts them back.
        this.getStyleObject().setStartAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        this.getStyleObject().setEndAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        this.readElements();
        // beforeRead runs last because it reads handles from the current bit position up to near
        // the end of the stream.
        this.beforeRead();
    }

    @Override
    public void write(BitBuffer streamBuffer) {
        // Xdata goes out first here, while read handles it after the trailer.
        this.builder.writeXdata(this.getStyleObject().getXdataContainer());
        this.writePreamble();
        // A zero goes in the slot where read takes the reactor count, so a written style carries
        // no reactors.
        this.builder.writeInt(0);
        this.writeTrailer();
        this.getObjectHandleRef().setDeferred(false);
        this.writeStringValue(this.getStyleObject().getStyleName());
        this.writeStringValue(this.getStyleObject().getStyleDescription());
        this.builder.writeBitShort(this.convertFlagsToFile(this.getStyleObject().getFlags()));
        // A null fill color or a null angle falls back to zero through Coalescer before writing.
        // The angles are converted from degrees back to radians.
        this.builder.writeShort(Coalescer.coalesce(this.getStyleObject().getFillColor(), (short) 0));
        this.builder.writeDouble(AngleConverter.degreesToRadians(Coalescer.coalesce(this.getStyleObject().getStartAngle(), 0.0)));
        this.builder.writeDouble(AngleConverter.degreesToRadians(Coalescer.coalesce(this.getStyleObject().getEndAngle(), 0.0)));
        this.writeElements();
        // Writes the handles gathered during read after all fields, which is where beforeRead
        // found them.
        this.readXdata(streamBuffer);
    }

    @Override
    public void populateReferences(CadObjectCollection referenceResolver) {
        Iterator<IndexEntry> iterator = this.handles.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = iterator.next();
                if (item.getIndex() != HandleCodes.SOFT_POINTER_REFERENCE) {
                    continue;
                }
                CadObjectLoader loader = referenceResolver.getObject(item.getOffset());
                if (loader == null) {
                    continue;
                }
                this.mLineStyle.setSoftOwner(CadHandleFactory.create(loader.getBaseHandle(), "X"));
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable. Every
            // iterator loop in this class follows the same pattern.
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument document) {
        // The object is added before the null check, so it is registered even when the document
        // has no line type list.
        document.getObjects().addItem(this.mLineStyle);
        ItemList lineTypeNames = document.getLineTypes().items;

        if (lineTypeNames == null) {
            return;
        }
        // Resolves the stored line type codes of the elements to line type names.
        Iterator<CadMLineStyleElement> iterator = this.mLineStyle.getElementsInternal().iterator();
        try {
            while (iterator.hasNext()) {
                CadMLineStyleElement element = iterator.next();
                // The element holds the value that readElements stored through LineTypeCodes, and
                // HandleConverter turns it back into a short index. Example: a code of 2 with five
                // line type names selects the third name.
                short typeCode = HandleConverter.convert(element.getElementLinetype());
                // Two reserved codes map to fixed dictionary entries before any index lookup is
                // tried.
                if (typeCode == 32767) {
                    element.setElementLinetype(CadLineTypesDictionary.SPECIAL_TYPE_B);
                    continue;
                }
                if (typeCode == 32766) {
                    element.setElementLinetype(CadLineTypesDictionary.SPECIAL_TYPE_C);
                    continue;
                }
                // A negative code, or one at or past the list size, ends as an empty name instead
                // of throwing.
                if (typeCode >= 0 && typeCode < lineTypeNames.size()) {
                    element.setElementLinetype((String) lineTypeNames.get_Item(typeCode));
                    continue;
                }
                element.setElementLinetype(Strings.EMPTY);
            }
        } finally {
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }

    /**
     * Empty layout hooks. CadMLineStyleSerializerAlt fills the preamble pair and
     * CadMLineStyleSerializerV2 fills the trailer pair, each keeping its read and write matched.
     */
    protected void readPreamble() {
    }

    protected void writePreamble() {
    }

    protected void readTrailer() {
    }

    protected void writeTrailer() {
    }

    /**
     * Strings use readText and writeText in this layout. CadMLineStyleSerializerExtended switches
     * both directions to readString2 and writeString.
     */
    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void writeStringValue(String value) {
        this.writeText(value);
    }

    // Maps the stored flag bits to the object's flag layout.
    private short convertFlagsFromFile(short fileFlags) {
        // Bits 1 and 2 trade places, as do 32 and 64, and 512 and 1024, while 16 and 256 carry
        // over unchanged. Any other bit is dropped. Example: file flags 33 (1 + 32) become 2 + 64
        // = 66.
        int docFlags = 0;
        if ((fileFlags & 1) == 1) {
            docFlags |= 2;
        }
        if ((fileFlags & 2) == 2) {
            docFlags |= 1;
        }
        if ((fileFlags & 16) == 16) {
            docFlags |= 16;
        }
        if ((fileFlags & 32) == 32) {
            docFlags |= 64;
        }
        if ((fileFlags & 64) == 64) {
            docFlags |= 32;
        }
        if ((fileFlags & 256) == 256) {
            docFlags |= 256;
        }
        if ((fileFlags & 512) == 512) {
            docFlags |= 1024;
        }
        if ((fileFlags & 1024) == 1024) {
            docFlags |= 512;
        }
        return (short) docFlags;
    }

    // Maps the object's flag bits back to the stored flag layout.
    private short convertFlagsToFile(short docFlags) {
        // The exact inverse of convertFlagsFromFile for the eight mapped bits, so 66 becomes 33
        // again. Unmapped bits are dropped here too.
        int fileFlags = 0;
        if ((docFlags & 1) == 1) {
            fileFlags |= 2;
        }
        if ((docFlags & 2) == 2) {
            fileFlags |= 1;
        }
        if ((docFlags & 16) == 16) {
            fileFlags |= 16;
        }
        if ((docFlags & 32) == 32) {
            fileFlags |= 64;
        }
        if ((docFlags & 64) == 64) {
            fileFlags |= 32;
        }
        if ((docFlags & 256) == 256) {
            fileFlags |= 256;
        }
        if ((docFlags & 512) == 512) {
            fileFlags |= 1024;
        }
        if ((docFlags & 1024) == 1024) {
            fileFlags |= 512;
        }
        return (short) fileFlags;
    }

    protected void readElements() {
        // The count is masked to 0–255, so a stored byte of 0xFF reads as 255 and never as a
        // negative count.
        short elementsNumber = (short) (this.readByteCompact() & 255);
        for (short i = 0; i < elementsNumber; ++i) {
            CadMLineStyleElement element = new CadMLineStyleElement();
            element.setElementOffset(this.readDouble());
            element.setElementColor(readShort());
            // The line type is kept in the form LineTypeCodes produces until populateOwner
            // converts it back to an index and then to a name.
            element.setElementLinetype(LineTypeCodes.fromCode(this.readBitShort()));
            this.mLineStyle.getElementsInternal().addItem(element);
        }
        // elementsNumber is taken from the list size after the loop, not from the count that was
        // read.
        this.mLineStyle.setElementsNumber((short) this.mLineStyle.getElementsInternal().size());
    }

    protected void writeElements() {
        // One byte holds the count, matching the 0–255 range readElements accepts. Each element
        // then writes its offset, color and line type code in read order.
        this.builder.writeByte((byte) this.mLineStyle.getElementsInternal().size());

        Iterator<CadMLineStyleElement> iterator = this.mLineStyle.getElementsInternal().iterator();
        try {
            while (iterator.hasNext()) {
                CadMLineStyleElement item = iterator.next();
                this.builder.writeDouble(item.getElementOffset());
                this.builder.writeShort(item.getElementColor());
                this.builder.writeBitShort(LineTypeCodes.toCode(item.getElementLinetype()));
            }
        } finally {
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }

    // Reads handle references until the last 24 bits of the object stream.
    @Override
    protected void beforeRead() {
        // Each pass checks the position before reading, so a handle that starts before the cutoff
        // is read in full even if it ends past it. Example: with a length of 500, handles are read
        // while the position is below 476.
        int pass = 24;

        while (this.getBitPosition() < this.getStream().getLength() - pass) {
            this.handles.addItem(this.readHandleRef());
        }
    }

    @Override
    protected void readXdata(BitBuffer streamBuffer) {
        // Writes every handle collected by beforeRead, in order, so write reproduces the handle
        // list taken from the stream.
        Iterator<IndexEntry> iterator = this.handles.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handle = iterator.next();
                this.builder.writeHandleRef(handle);
            }
        } finally {
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }
}
