/*
 * Serializes a dimension style table entry by filling the base entry's field-group hooks B, D, E
 * and F with style values in a fixed order, and by adding four hard-pointer handle references.
 * writeFieldsE calls writeDimensionColors partway through its sequence, and subclasses override
 * that method to change only the color section. Subclasses extend linkHandles by calling this
 * version first, so these four references come before their own. Moving any field changes the
 * position of every field after it.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class DimensionStyleWriter extends DimStyleTableEntry {
    public DimensionStyleWriter(BitBuffer buffer, CadDimensionStyleTable entity, DrawingHeader header) {
        super(buffer, entity, header);
    }

    @Override
    protected void writeFieldsB() {
        // The two strings go through writeString, which subclasses may override, so their encoding
        // depends on the concrete writer.
        writeString(getDimStyleTable().getDimpost());
        writeString(getDimStyleTable().getDimapost());
        writeDouble(getDimStyleTable().getDimscale());
        writeDouble(getDimStyleTable().getDimasz());
        writeDouble(getDimStyleTable().getDimexo());
        writeDouble(getDimStyleTable().getDimdli());
        writeDouble(getDimStyleTable().getDimexe());
        writeDouble(getDimStyleTable().getDimrnd());
        writeDouble(getDimStyleTable().getDimdle());
        writeDouble(getDimStyleTable().getDimtp());
        writeDouble(getDimStyleTable().getDimtm());
    }

    @Override
    protected void writeFieldsD() {
        // These short switches are reduced to bits: any positive value writes true, while 0 and
        // negative values write false.
        writeBitBoolean(getDimStyleTable().getDimtol() > 0);
        writeBitBoolean(getDimStyleTable().getDimlim() > 0);
        // Dimtih and dimtoh may be null. A null writes false through the explicit check, and
        // coalescing to 0 gives the same result.
        writeBitBoolean(getDimStyleTable().getDimtih() != null && Coalescer.coalesce(getDimStyleTable().getDimtih(), (short) 0) > 0);
        writeBitBoolean(getDimStyleTable().getDimtoh() != null && Coalescer.coalesce(getDimStyleTable().getDimtoh(), (short) 0) > 0);
        writeBitBoolean(getDimStyleTable().getDimse1() > 0);
        writeBitBoolean(getDimStyleTable().getDimse2() > 0);
        // Text placement and zero-suppression settings are written as full shorts, not as bits.
        writeShort(getDimStyleTable().getDimtad());
        writeShort(getDimStyleTable().getDimzin());
        writeShort(getDimStyleTable().getDimazin());
    }

    @Override
    protected void writeFieldsE() {
        writeDouble(getDimStyleTable().getDimtxt());
        writeDouble(getDimStyleTable().getDimcen());
        writeDouble(getDimStyleTable().getDimtsz());
        writeDouble(getDimStyleTable().getDimaltf());
        writeDouble(getDimStyleTable().getDimlfac());
        writeDouble(getDimStyleTable().getDimtvp());
        writeDouble(getDimStyleTable().getDimtfac());
        writeDouble(getDimStyleTable().getDimgap());
        writeDouble(getDimStyleTable().getDimaltrnd());
        // Here the test is != 0, so unlike writeFieldsD a negative value writes true; a dimalt of
        // -1 gives true.
        writeBitBoolean(getDimStyleTable().getDimalt() != 0);
        writeShort(getDimStyleTable().getDimaltd());
        writeBitBoolean(getDimStyleTable().getDimtofl() != 0);
        writeBitBoolean(getDimStyleTable().getDimsah() != 0);
        writeBitBoolean(getDimStyleTable().getDimtix() != 0);
        writeBitBoolean(getDimStyleTable().getDimsoxd() != 0);
        // The color section sits between the dimsoxd bit and dimdec. The base version also writes
        // dimadec, so an override that leaves it out makes this group one short smaller.
        writeDimensionColors();
        writeShort(getDimStyleTable().getDimdec());
        writeShort(getDimStyleTable().getDimtdec());
        writeShort(getDimStyleTable().getDimaltu());
        writeShort(getDimStyleTable().getDimalttd());
        writeShort(getDimStyleTable().getDimaunit());
        writeShort(getDimStyleTable().getDimfrac());
        writeShort(getDimStyleTable().getDimlunit());
        writeShort(getDimStyleTable().getDimdsep());
        writeShort(getDimStyleTable().getDimtmove());
        writeShort(getDimStyleTable().getDimjust());
        writeBitBoolean(getDimStyleTable().getDimsd1() != 0);
        writeBitBoolean(getDimStyleTable().getDimsd2() != 0);
        writeShort(getDimStyleTable().getDimtolj());
        writeShort(getDimStyleTable().getDimtzin());
        writeShort(getDimStyleTable().getDimaltz());
        writeShort(getDimStyleTable().getDimalttz());
        writeBitBoolean(getDimStyleTable().getDimupt() != 0);
        // dimfit closes this group, after the dimupt bit.
        writeShort(getDimStyleTable().getDimfit());
    }

    @Override
    protected void writeFieldsF() {
        writeShort(getDimStyleTable().getDimlwd());
        writeShort(getDimStyleTable().getDimlwe());
    }

    /**
     * Writes the three colors as color indices followed by dimadec. DimensionStyleSimpleWriter
     * replaces this with default pairs and no dimadec.
     */
    protected void writeDimensionColors() {
        writeColorIndex(getDimStyleTable().getDimclrd());
        writeColorIndex(getDimStyleTable().getDimclre());
        writeColorIndex(getDimStyleTable().getDimclrt());
        writeShort(getDimStyleTable().getDimadec());
    }

    @Override
    public void linkHandles(HandleEntityCollection entitiesChain) {
        // The base references come first, and then these four are appended in the order dimldrblk,
        // dimblk, dimblk1, dimblk2.
        super.linkHandles(entitiesChain);

        // An empty or missing handle string becomes handle 0, so an entry is still appended and
        // the four references stay in place. Other strings are parsed as base 16, so "1F" gives
        // 31.
        long dimldrblkValue = !Strings.isNullOrEmpty(getDimStyleTable().getDimldrblk())
                ? HandleConverter.parseHandle(getDimStyleTable().getDimldrblk(), 16)
                : 0;
        IndexEntry indexDimldrblk = new IndexEntry();
        indexDimldrblk.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        indexDimldrblk.setCount(countHandleBytes(dimldrblkValue));
        indexDimldrblk.setOffset(dimldrblkValue);
        getReferences().addItem(indexDimldrblk);

        long dimblkHandleValue = !Strings.isNullOrEmpty(getDimStyleTable().getDimblkHandle())
                ? HandleConverter.parseHandle(getDimStyleTable().getDimblkHandle(), 16)
                : 0;
        IndexEntry indexDimblkHandle = new IndexEntry();
        indexDimblkHandle.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        indexDimblkHandle.setCount(countHandleBytes(dimblkHandleValue));
        indexDimblkHandle.setOffset(dimblkHandleValue);
        getReferences().addItem(indexDimblkHandle);

        long dimblk1HandleValue = !Strings.isNullOrEmpty(getDimStyleTable().getDimblk1Handle())
                ? HandleConverter.parseHandle(getDimStyleTable().getDimblk1Handle(), 16)
                : 0;
        IndexEntry indexDimblk1Handle = new IndexEntry();
        indexDimblk1Handle.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        indexDimblk1Handle.setCount(countHandleBytes(dimblk1HandleValue));
        indexDimblk1Handle.setOffset(dimblk1HandleValue);
        getReferences().addItem(indexDimblk1Handle);

        long dimblk2HandleValue = !Strings.isNullOrEmpty(getDimStyleTable().getDimblk2Handle())
                ? HandleConverter.parseHandle(getDimStyleTable().getDimblk2Handle(), 16)
                : 0;
        IndexEntry indexDimblk2Handle = new IndexEntry();
        indexDimblk2Handle.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        indexDimblk2Handle.setCount(countHandleBytes(dimblk2HandleValue));
        indexDimblk2Handle.setOffset(dimblk2HandleValue);
        getReferences().addItem(indexDimblk2Handle);
    }
}
