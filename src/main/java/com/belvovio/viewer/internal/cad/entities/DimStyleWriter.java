/*
 * Implements the hook-based dimension style layout. Each write* hook decodes one block from the
 * stream into the table, and the matching read* hook encodes that block back, so DimStyleBase's
 * two fixed sequences round-trip through these pairs. The stream primitives pair up consistently:
 * readText with writeText, readDouble with writeDouble, readBitShort with writeShort, readBit with
 * writeBit, and readShort with writeIndex. Colours sit inside the format block behind the
 * writeColors and writeColorFlags hooks, which subclasses replace. populateReferences adds a
 * leader block lookup after the base reference pass.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class DimStyleWriter extends DimStyleBase {

    public DimStyleWriter(CadDimensionStyleTable table, int count, DrawingHeader header) {
        super(table, count, header);
    }

    @Override
    protected void writeScales() {
        // Two texts precede the nine doubles, the same order readScales emits.
        getTable().setDimpost(readText());
        getTable().setDimapost(readText());
        getTable().setDimscale(readDouble());
        getTable().setDimasz(readDouble());
        getTable().setDimexo(readDouble());
        getTable().setDimdli(readDouble());
        getTable().setDimexe(readDouble());
        getTable().setDimrnd(readDouble());
        getTable().setDimdle(readDouble());
        getTable().setDimtp(readDouble());
        getTable().setDimtm(readDouble());
    }

    @Override
    protected void writeTolerances() {
        // Six on/off values take one bit each and are widened to 0 or 1. dimtad, dimzin and
        // dimazin follow as full bit shorts.
        getTable().setDimtol((short) (readBit() ? 1 : 0));
        getTable().setDimlim((short) (readBit() ? 1 : 0));
        getTable().setDimtih((short) (readBit() ? 1 : 0));
        getTable().setDimtoh((short) (readBit() ? 1 : 0));
        getTable().setDimse1((short) (readBit() ? 1 : 0));
        getTable().setDimse2((short) (readBit() ? 1 : 0));
        getTable().setDimtad(readBitShort());
        getTable().setDimzin(readBitShort());
        getTable().setDimazin(readBitShort());
    }

    @Override
    protected void writeFormat() {
        // Nine doubles open the format block, followed by flags and unit settings. The colour hook
        // sits between dimsoxd and dimdec.
        getTable().setDimtxt(readDouble());
        getTable().setDimcen(readDouble());
        getTable().setDimtsz(readDouble());
        getTable().setDimaltf(readDouble());
        getTable().setDimlfac(readDouble());
        getTable().setDimtvp(readDouble());
        getTable().setDimtfac(readDouble());
        getTable().setDimgap(readDouble());
        getTable().setDimaltrnd(readDouble());
        getTable().setDimalt((short) (readBit() ? 1 : 0));
        getTable().setDimaltd(readBitShort());
        getTable().setDimtofl((short) (readBit() ? 1 : 0));
        getTable().setDimsah((short) (readBit() ? 1 : 0));
        getTable().setDimtix((short) (readBit() ? 1 : 0));
        getTable().setDimsoxd((short) (readBit() ? 1 : 0));
        writeColors();
        getTable().setDimdec(readBitShort());
        getTable().setDimtdec(readBitShort());
        getTable().setDimaltu(readBitShort());
        getTable().setDimalttd(readBitShort());
        getTable().setDimaunit(readBitShort());
        getTable().setDimfrac(readBitShort());
        getTable().setDimlunit(readBitShort());
        getTable().setDimdsep(readBitShort());
        getTable().setDimtmove(readBitShort());
        getTable().setDimjust(readBitShort());
        getTable().setDimsd1((short) (readBit() ? 1 : 0));
        getTable().setDimsd2((short) (readBit() ? 1 : 0));
        getTable().setDimtolj(readBitShort());
        getTable().setDimtzin(readBitShort());
        getTable().setDimaltz(readBitShort());
        getTable().setDimalttz(readBitShort());
        // dimupt is a single bit here, so only 0 or 1 survives decoding.
        getTable().setDimupt((short) (readBit() ? 1 : 0));
        getTable().setDimfit(readBitShort());
    }

    @Override
    protected void writeLineWeights() {
        getTable().setDimlwd(readBitShort());
        getTable().setDimlwe(readBitShort());
    }

    protected void writeColors() {
        // dimadec is read inside this hook, after the colours. A subclass that replaces the hook
        // therefore also drops or replaces dimadec.
        getTable().setDimclrd(readShort());
        getTable().setDimclre(readShort());
        getTable().setDimclrt(readShort());
        getTable().setDimadec(readBitShort());
    }

    @Override
    public void populateReferences(CadObjectCollection objectCollection) {
        // This second scan of the owned items is independent of the base pass, so it runs even if
        // the base pass stopped early. The first hard pointer with a non-zero offset that resolves
        // to a CadBlockRecordBase sets dimldrblk and ends the scan. The finally block disposes the
        // iterator even after the early return.
        super.populateReferences(objectCollection);

        Iterator iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry value = (IndexEntry) iterator.next();
                if (value.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && value.getOffset() != 0L) {
                    CadBlockRecordBase blockRecord = TypeHelper.castTo(objectCollection.getObject(value.getOffset()), CadBlockRecordBase.class);
                    if (blockRecord != null) {
                        getTable().setDimldrblk(blockRecord.getTableObject().getObjectHandle());
                        return;
                    }
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void readScales() {
        writeText(getTable().getDimpost());
        writeText(getTable().getDimapost());
        streamHelper.writeDouble(getTable().getDimscale());
        streamHelper.writeDouble(getTable().getDimasz());
        streamHelper.writeDouble(getTable().getDimexo());
        streamHelper.writeDouble(getTable().getDimdli());
        streamHelper.writeDouble(getTable().getDimexe());
        streamHelper.writeDouble(getTable().getDimrnd());
        streamHelper.writeDouble(getTable().getDimdle());
        streamHelper.writeDouble(getTable().getDimtp());
        streamHelper.writeDouble(getTable().getDimtm());
    }

    @Override
    protected void readTolerances() {
        // Flags are encoded as value > 0, so 2 writes true and decodes back as 1, and -1 writes
        // false and decodes as 0.
        streamHelper.writeBit(getTable().getDimtol() > 0);
        streamHelper.writeBit(getTable().getDimlim() > 0);
        // dimtih and dimtoh go through Coalescer.coalesce with 0 as the fallback before the
        // comparison.
        streamHelper.writeBit(Coalescer.coalesce(getTable().getDimtih(), (short) 0) > 0);
        streamHelper.writeBit(Coalescer.coalesce(getTable().getDimtoh(), (short) 0) > 0);
        streamHelper.writeBit(getTable().getDimse1() > 0);
        streamHelper.writeBit(getTable().getDimse2() > 0);
        // These three keep their full short values, unlike the six flags before them.
        streamHelper.writeShort(getTable().getDimtad());
        streamHelper.writeShort(getTable().getDimzin());
        streamHelper.writeShort(getTable().getDimazin());
    }

    @Override
    protected void readFormat() {
        streamHelper.writeDouble(getTable().getDimtxt());
        streamHelper.writeDouble(getTable().getDimcen());
        streamHelper.writeDouble(getTable().getDimtsz());
        streamHelper.writeDouble(getTable().getDimaltf());
        streamHelper.writeDouble(getTable().getDimlfac());
        streamHelper.writeDouble(getTable().getDimtvp());
        streamHelper.writeDouble(getTable().getDimtfac());
        streamHelper.writeDouble(getTable().getDimgap());
        streamHelper.writeDouble(getTable().getDimaltrnd());
        // Format flags use != 0, not > 0, so here -1 writes true and decodes back as 1.
        streamHelper.writeBit(getTable().getDimalt() != 0);
        streamHelper.writeShort(getTable().getDimaltd());
        streamHelper.writeBit(getTable().getDimtofl() != 0);
        streamHelper.writeBit(getTable().getDimsah() != 0);
        streamHelper.writeBit(getTable().getDimtix() != 0);
        streamHelper.writeBit(getTable().getDimsoxd() != 0);
        // This is the same position as the writeColors call in writeFormat.
        writeColorFlags();
        streamHelper.writeShort(getTable().getDimdec());
        streamHelper.writeShort(getTable().getDimtdec());
        streamHelper.writeShort(getTable().getDimaltu());
        streamHelper.writeShort(getTable().getDimalttd());
        streamHelper.writeShort(getTable().getDimaunit());
        streamHelper.writeShort(getTable().getDimfrac());
        streamHelper.writeShort(getTable().getDimlunit());
        streamHelper.writeShort(getTable().getDimdsep());
        streamHelper.writeShort(getTable().getDimtmove());
        streamHelper.writeShort(getTable().getDimjust());
        streamHelper.writeBit(getTable().getDimsd1() != 0);
        streamHelper.writeBit(getTable().getDimsd2() != 0);
        streamHelper.writeShort(getTable().getDimtolj());
        streamHelper.writeShort(getTable().getDimtzin());
        streamHelper.writeShort(getTable().getDimaltz());
        streamHelper.writeShort(getTable().getDimalttz());
        streamHelper.writeBit(getTable().getDimupt() != 0);
        streamHelper.writeShort(getTable().getDimfit());
    }

    @Override
    protected void readLineWeights() {
        // These two shorts pair with the two bit shorts that writeLineWeights reads.
        streamHelper.writeShort(getTable().getDimlwd());
        streamHelper.writeShort(getTable().getDimlwe());
    }

    protected void writeColorFlags() {
        // writeIndex pairs with the readShort calls in writeColors, and dimadec comes last as in
        // that hook.
        streamHelper.writeIndex(getTable().getDimclrd());
        streamHelper.writeIndex(getTable().getDimclre());
        streamHelper.writeIndex(getTable().getDimclrt());
        streamHelper.writeShort(getTable().getDimadec());
    }
}
