/*
 * Writes a multiline style object: extended data, the reactor count, style name and description,
 * remapped flags, fill color, start and end angles in radians, and each line element, followed by
 * the handle references. prepareHandles must run before write, because write ends with
 * beforeWrite, which emits the entries list in insertion order. Two empty hooks let subclasses add
 * fields before and after the reactor count. Writing the elements also rewrites BYLAYER and
 * BYBLOCK linetypes on the model in place.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.helpers.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.core.helpers.ShortConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class MLineStyleWriter2 extends ObjectWriterBase {
    /**
     * Protected and read directly by writeLineElements; the other steps go through getMlineStyle.
     */
    protected CadMLineStyleObject mlineStyle;


    private ItemList<IndexEntry> entries;


    /**
     * @param stream    The stream
     */
    public MLineStyleWriter2(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadMLineStyleObject mlinestyle,
                             DrawingHeader header) {
        super(73, header);
        replaceStream(stream);
        setEntries(new ItemList<IndexEntry>());
        this.mlineStyle = mlinestyle;
    }


    public final CadMLineStyleObject getMlineStyle() {
        return mlineStyle;
    }


    @Override
    public void write() {
        writeXData(getMlineStyle().getXdataContainer());
        writeHeaderHook();
        this.writeModularInt(getMlineStyle().getNumreactors());
        writeExtraHook();
        getStreamWriter().writeBit(false);
        writeString(getMlineStyle().getStyleName());
        writeString(getMlineStyle().getStyleDescription());
        writeRawShort(toDwgFlags(getMlineStyle().getFlags()));
        // A null fill color is written as 0, and null angles become 0 before the degree-to-radian
        // conversion, so for example 90 degrees is written as about 1.5708.
        writeEntityType(Coalescer.coalesce(getMlineStyle().getFillColor(), (short) 0).shortValue());
        writeDouble(AngleConverter.degreesToRadians(Coalescer.coalesce(getMlineStyle().getStartAngle(), 0.0).doubleValue()));
        writeDouble(AngleConverter.degreesToRadians(Coalescer.coalesce(getMlineStyle().getEndAngle(), 0.0).doubleValue()));
        writeLineElements();
        beforeWrite();
    }


    @Override
    public void prepareHandles(HandleEntityCollection handleCollection) {
        super.prepareHandles(handleCollection);

        // Added after whatever the superclass adds, so it comes before any soft owner reference in
        // the output.
        IndexEntry entry = new IndexEntry();
        entry.setIndex(HandleCodes.HANDLE_MINUS_ONE_REFERENCE);
        entry.setCount(0);
        entry.setOffset(0L);
        getEntries().addItem(entry);

        if (!Strings.isNullOrEmpty(getMlineStyle().getSoftOwner())) {
            // Held in a one-element array so the anonymous predicate below can read it.
            long[] softOwnerHandle = {HandleConverter.parseLong(getMlineStyle().getSoftOwner(), 16)};
            ObjectWriterBase ownerWriter = handleCollection.getByHandle(softOwnerHandle[0]);
            IndexEntry existing = (IndexEntry) getEntries().find(
                    new FuncDelegate<IndexEntry>() {
                        @Override
                        public boolean invoke(IndexEntry e) {
                            return (e.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE &&
                                    e.getOffset() == softOwnerHandle[0]);
                        }
                    });
            // The soft owner is added only when the handle collection has a writer for it and no
            // soft pointer to the same handle is already listed, so repeated calls do not
            // duplicate this entry.
            if (ownerWriter != null && existing == null) {
                IndexEntry entry2 = new IndexEntry();
                entry2.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                entry2.setCount(countHandleBytes(softOwnerHandle[0]));
                entry2.setOffset(softOwnerHandle[0]);
                getEntries().addItem(entry2);
            }
        }
    }


    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }


    protected void writeHeaderHook() {

    }


    protected void writeExtraHook() {

    }


    /**
     * Remaps the model's flag bits to the drawing's layout one bit at a time: 1 and 2 swap, 32 and
     * 64 swap, 0x200 and 0x400 swap, and 16 and 256 stay put. Any other bit is dropped. Example:
     * flags 0x21 (1|32) become 2|64 = 0x42.
     */
    private short toDwgFlags(short flags) {
        int destFlags = 0;
        if ((flags & 1) == 1) {
            destFlags |= 2;
        }
        if ((flags & 2) == 2) {
            destFlags |= 1;
        }
        if ((flags & 16) == 16) {
            destFlags |= 16;
        }
        if ((flags & 32) == 32) {
            destFlags |= 64;
        }
        if ((flags & 64) == 64) {
            destFlags |= 32;
        }
        if ((flags & 256) == 256) {
            destFlags |= 256;
        }
        if ((flags & 0x200) == 0x200) {
            destFlags |= 0x400;
        }
        if ((flags & 0x400) == 0x400) {
            destFlags |= 0x200;
        }
        return (short) destFlags;
    }


    protected void writeLineElements() {
        // The element count is cast to a byte, so only its low 8 bits are written; each element
        // then writes its offset, color and linetype.
        writeByte((byte) mlineStyle.getElementsInternal().size());
        Iterator iterator = mlineStyle.getElementsInternal().iterator();
        try {
            while (iterator.hasNext()) {
                CadMLineStyleElement element = (CadMLineStyleElement) iterator.next();
                writeDouble(element.getElementOffset());

                writeEntityType(element.getElementColor());

                // Uppercasing makes the match case-insensitive. The names are replaced with
                // numeric codes on the element itself, so the model keeps those codes after
                // writing.
                if ("BYLAYER".equals(Strings.toUpperCase(element.getElementLinetype()))) {
                    element.setElementLinetype("32767");
                } else if ("BYBLOCK".equals(Strings.toUpperCase(element.getElementLinetype()))) {
                    element.setElementLinetype("32766");
                }
                // The linetype string, numeric after the replacements above, is parsed and written
                // as a raw short.
                writeRawShort(ShortConverter.parse(element.getElementLinetype()));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void beforeWrite() {
        Iterator iterator = this.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeHandleReference((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
