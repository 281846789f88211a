/*
 * Supplies the per-section steps of CadHeaderWriter for one header layout. Each writeSectionN
 * override names the values its section covers, and the calls in each method run in the listed
 * order, which fixes the order in which the section's values are handled. Most calls pair a header
 * attribute with a value kind such as a flag, a short, a byte, a string or a handle reference, and
 * a few handle a bare value with no attribute named. Section 38 does nothing in this layout.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDrawing;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadHeaderWriterBasic extends CadHeaderWriter {
    public CadHeaderWriterBasic(byte[] data, CadDrawing cadDrawing, DrawingHeader cadHeader) {
        super(data, cadDrawing, cadHeader);
    }

    @Override
    protected void writeSection1() {
        // A single bit-short value with no attribute named.
        addBitShort();
    }

    @Override
    protected void writeSection28() {
        addHandleRef();
    }

    @Override
    protected void writeSection2() {
        addBit();
    }

    @Override
    protected void writeSection3() {
        // BLIPMODE alone forms this section.
        addFlag(CadHeaderAttribute.BLIPMODE);
    }

    @Override
    protected void writeSection4() {
        // Two flags, ATTREQ then ATTDIA.
        addFlag(CadHeaderAttribute.ATTREQ);
        addFlag(CadHeaderAttribute.ATTDIA);
    }

    @Override
    protected void writeSection5() {
        addBit();
    }

    @Override
    protected void writeSection6() {
        addBit();
    }

    @Override
    protected void writeSection7() {
        // DRAGMODE, OSMODE and COORDS each get their own section with one short value apiece.
        addShortAttribute(CadHeaderAttribute.DRAGMODE);
    }

    @Override
    protected void writeSection8() {
        addShortAttribute(CadHeaderAttribute.OSMODE);
    }

    @Override
    protected void writeSection9() {
        addShortAttribute(CadHeaderAttribute.COORDS);
    }

    @Override
    protected void writeSection10() {
        addBitShort();
    }

    /**
     * Mixes flags, byte values passed the second argument 280 and short values. addByteCompact
     * sits between DIMJUST and DIMUPT with no attribute, and a handle reference closes the
     * section.
     */
    @Override
    protected void writeSection11() {
        addFlag(CadHeaderAttribute.DIMTOL);
        addFlag(CadHeaderAttribute.DIMLIM);
        addFlag(CadHeaderAttribute.DIMTIH);
        addFlag(CadHeaderAttribute.DIMTOH);
        addFlag(CadHeaderAttribute.DIMSE1);
        addFlag(CadHeaderAttribute.DIMSE2);
        addFlag(CadHeaderAttribute.DIMALT);
        addFlag(CadHeaderAttribute.DIMTOFL);
        addFlag(CadHeaderAttribute.DIMSAH);
        addFlag(CadHeaderAttribute.DIMTIX);
        addFlag(CadHeaderAttribute.DIMSOXD);
        addByteAttribute(CadHeaderAttribute.DIMALTD, 280);
        addByteAttribute(CadHeaderAttribute.DIMZIN, 280);
        addFlag(CadHeaderAttribute.DIMSD1);
        addFlag(CadHeaderAttribute.DIMSD2);
        addByteAttribute(CadHeaderAttribute.DIMTOLJ, 280);
        addByteAttribute(CadHeaderAttribute.DIMJUST, 280);
        addByteCompact();
        addFlag(CadHeaderAttribute.DIMUPT);
        addByteAttribute(CadHeaderAttribute.DIMTZIN, 280);
        addByteAttribute(CadHeaderAttribute.DIMALTZ, 280);
        addByteAttribute(CadHeaderAttribute.DIMALTTZ, 280);
        addByteAttribute(CadHeaderAttribute.DIMTAD, 280);
        addShortAttribute(CadHeaderAttribute.DIMUNIT);
        addShortAttribute(CadHeaderAttribute.DIMAUNIT);
        addShortAttribute(CadHeaderAttribute.DIMDEC);
        addShortAttribute(CadHeaderAttribute.DIMTDEC);
        addShortAttribute(CadHeaderAttribute.DIMALTU);
        addShortAttribute(CadHeaderAttribute.DIMALTTD);
        addHandleRef();
    }

    @Override
    protected void writeSection12() {
        // The five dimension strings all take the second argument 1, in post, alternate post, then
        // block order.
        addStringAttribute(CadHeaderAttribute.DIMPOST, 1);
        addStringAttribute(CadHeaderAttribute.DIMAPOST, 1);
        addStringAttribute(CadHeaderAttribute.DIMBLK, 1);
        addStringAttribute(CadHeaderAttribute.DIMBLK1, 1);
        addStringAttribute(CadHeaderAttribute.DIMBLK2, 1);
    }

    @Override
    protected void writeSection13() {
        addHandleRef();
    }

    /**
     * Nothing is handled for section 38 here, whereas the extended writer skips three dictionary
     * attributes in it.
     */
    @Override
    protected void writeSection38() {

    }
}
