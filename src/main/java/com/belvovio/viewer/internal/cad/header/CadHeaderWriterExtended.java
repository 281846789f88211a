/*
 * Supplies CadHeaderWriter's per-section steps for a larger header layout covering PUCS and UCS
 * point groups, dimension settings, text stacking, a packed flags word and dictionary entries.
 * Most sections pass each named attribute to a typed helper in a fixed order, while some
 * attributes go to skipAttribute with a count instead. Section 23 stands apart: it reads one flags
 * word, splits it into eight header values, and adds a handle reference only when the stored
 * CEPSNTYPE value is 3. Because of that check, its INSUNITS and CEPSNTYPE steps must come before
 * the test.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDrawing;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

import java.util.List;

public class CadHeaderWriterExtended extends CadHeaderWriter {
    public CadHeaderWriterExtended(byte[] data, CadDrawing cadDrawing, DrawingHeader cadHeader) {
        super(data, cadDrawing, cadHeader);
    }

    /**
     * Sections 28 and 13 each carry a single handle reference, as in the basic writer.
     */
    @Override
    protected void writeSection28() {
        addHandleRef();
    }

    @Override
    protected void writeSection14() {
        // PSVPSCALE is the one double in this section, passed the second argument 40.
        addDoubleAttribute(CadHeaderAttribute.PSVPSCALE, 40);
    }

    @Override
    protected void writeSection15() {
        // PUCSORTHOREF and PUCSBASE are skipped with count 2 on either side of the PUCSORTHOVIEW
        // short, and six 3D points follow in top, bottom, left, right, front, back order.
        skipAttribute(CadHeaderAttribute.PUCSORTHOREF, 2);
        addShortAttribute(CadHeaderAttribute.PUCSORTHOVIEW);
        skipAttribute(CadHeaderAttribute.PUCSBASE, 2);
        addPoint3D(CadHeaderAttribute.PUCSORGTOP);
        addPoint3D(CadHeaderAttribute.PUCSORGBOTTOM);
        addPoint3D(CadHeaderAttribute.PUCSORGLEFT);
        addPoint3D(CadHeaderAttribute.PUCSORGRIGHT);
        addPoint3D(CadHeaderAttribute.PUCSORGFRONT);
        addPoint3D(CadHeaderAttribute.PUCSORGBACK);
    }

    @Override
    protected void writeSection16() {
        // Same pattern as section 15 for the UCS attributes, with the two dimension post strings
        // added at the end.
        skipAttribute(CadHeaderAttribute.UCSORTHOREF, 2);
        addShortAttribute(CadHeaderAttribute.UCSORTHOVIEW);
        skipAttribute(CadHeaderAttribute.UCSBASE, 2);
        addPoint3D(CadHeaderAttribute.UCSORGTOP);
        addPoint3D(CadHeaderAttribute.UCSORGBOTTOM);
        addPoint3D(CadHeaderAttribute.UCSORGLEFT);
        addPoint3D(CadHeaderAttribute.UCSORGRIGHT);
        addPoint3D(CadHeaderAttribute.UCSORGFRONT);
        addPoint3D(CadHeaderAttribute.UCSORGBACK);
        addStringAttribute(CadHeaderAttribute.DIMPOST, 1);
        addStringAttribute(CadHeaderAttribute.DIMAPOST, 1);
    }

    @Override
    protected void writeSection17() {
        addFlag(CadHeaderAttribute.DIMTOL);
        addFlag(CadHeaderAttribute.DIMLIM);
        addFlag(CadHeaderAttribute.DIMTIH);
        addFlag(CadHeaderAttribute.DIMTOH);
        addFlag(CadHeaderAttribute.DIMSE1);
        addFlag(CadHeaderAttribute.DIMSE2);
        // Unlike the basic writer, DIMTAD and DIMZIN are short attributes here rather than byte
        // values.
        addShortAttribute(CadHeaderAttribute.DIMTAD);
        addShortAttribute(CadHeaderAttribute.DIMZIN);
        addShortAttribute(CadHeaderAttribute.DIMAZIN);
    }

    @Override
    protected void writeSection18() {
        // DIMALTRND is a double with second argument 40, placed ahead of the alternate-unit flag
        // and its precision.
        addDoubleAttribute(CadHeaderAttribute.DIMALTRND, 40);
        addFlag(CadHeaderAttribute.DIMALT);
        addShortAttribute(CadHeaderAttribute.DIMALTD);
        addFlag(CadHeaderAttribute.DIMTOFL);
        addFlag(CadHeaderAttribute.DIMSAH);
        addFlag(CadHeaderAttribute.DIMTIX);
        addFlag(CadHeaderAttribute.DIMSOXD);
    }

    @Override
    protected void writeSection19() {
        // Nineteen values in fixed order; DIMSD1, DIMSD2 and DIMUPT are flags and the rest are
        // shorts.
        addShortAttribute(CadHeaderAttribute.DIMADEC);
        addShortAttribute(CadHeaderAttribute.DIMDEC);
        addShortAttribute(CadHeaderAttribute.DIMTDEC);
        addShortAttribute(CadHeaderAttribute.DIMALTU);
        addShortAttribute(CadHeaderAttribute.DIMALTTD);
        addShortAttribute(CadHeaderAttribute.DIMAUNIT);
        addShortAttribute(CadHeaderAttribute.DIMFRAC);
        addShortAttribute(CadHeaderAttribute.DIMLUNIT);
        addShortAttribute(CadHeaderAttribute.DIMDSEP);
        addShortAttribute(CadHeaderAttribute.DIMTMOVE);
        addShortAttribute(CadHeaderAttribute.DIMJUST);
        addFlag(CadHeaderAttribute.DIMSD1);
        addFlag(CadHeaderAttribute.DIMSD2);
        addShortAttribute(CadHeaderAttribute.DIMTOLJ);
        addShortAttribute(CadHeaderAttribute.DIMTZIN);
        addShortAttribute(CadHeaderAttribute.DIMALTZ);
        addShortAttribute(CadHeaderAttribute.DIMALTTZ);
        addFlag(CadHeaderAttribute.DIMUPT);
        addShortAttribute(CadHeaderAttribute.DIMATFIT);
    }

    @Override
    protected void writeSection20() {
        // All five attributes are skipped rather than written: DIMTXSTY with count 7 and the four
        // block attributes with count 1.
        skipAttribute(CadHeaderAttribute.DIMTXSTY, 7);
        skipAttribute(CadHeaderAttribute.DIMLDRBLK, 1);
        skipAttribute(CadHeaderAttribute.DIMBLK, 1);
        skipAttribute(CadHeaderAttribute.DIMBLK1, 1);
        skipAttribute(CadHeaderAttribute.DIMBLK2, 1);
    }

    @Override
    protected void writeSection21() {
        // Two shorts, DIMLWD then DIMLWE.
        addShortAttribute(CadHeaderAttribute.DIMLWD);
        addShortAttribute(CadHeaderAttribute.DIMLWE);
    }

    @Override
    protected void writeSection22() {
        // Two stacking shorts come before two strings that take the second argument 1.
        addShortAttribute(CadHeaderAttribute.TSTACKALIGN);
        addShortAttribute(CadHeaderAttribute.TSTACKSIZE);
        addStringAttribute(CadHeaderAttribute.HYPERLINKBASE, 1);
        addStringAttribute(CadHeaderAttribute.STYLESHEET, 1);
    }

    @Override
    protected void writeSection23() {
        // Several header values are packed into a single flags word
        int flags = readFlags();

        // Line weight is decoded from the word by decodeLineWeight, bits 5 and 6 give ENDCAPS and
        // bits 7 and 8 give JOINSTYLE; for flags 0x2A0, endCaps is (0x2A0 & 0x60) >> 5 = 1 and
        // joinStyle is (0x2A0 & 0x180) >> 7 = 1.
        short celWeight = (short) decodeLineWeight(flags);
        short endCaps = (short) ((flags & 0x60) >> 5);
        short joinStyle = (short) ((flags & 0x180) >> 7);
        // LWDISPLAY and XEDIT are true when their bits are clear, so 0x2A0 gives lwDisplay false.
        // EXTNAMES, PSTYLEMODE and OLESTARTUP are true when bits 0x800, 0x2000 and 0x4000 are set,
        // and bit 0x1000 is not read.
        boolean lwDisplay = (flags & 0x200) != 0x200;
        boolean xEdit = (flags & 0x400) != 0x400;
        boolean extNames = (flags & 0x800) == 0x800;
        boolean pStyleMode = (flags & 0x2000) == 0x2000;
        boolean oleStartup = (flags & 0x4000) == 0x4000;

        // Each unpacked value is added as an object with a second argument: 370 for the weight,
        // 280 for the two shorts and 290 for the five booleans.
        addObjectAttribute(celWeight, CadHeaderAttribute.CELWEIGHT, 370);
        addObjectAttribute(endCaps, CadHeaderAttribute.ENDCAPS, 280);
        addObjectAttribute(joinStyle, CadHeaderAttribute.JOINSTYLE, 280);
        addObjectAttribute(lwDisplay, CadHeaderAttribute.LWDISPLAY, 290);
        addObjectAttribute(xEdit, CadHeaderAttribute.XEDIT, 290);
        addObjectAttribute(extNames, CadHeaderAttribute.EXTNAMES, 290);
        addObjectAttribute(pStyleMode, CadHeaderAttribute.PSTYLEMODE, 290);
        addObjectAttribute(oleStartup, CadHeaderAttribute.OLESTARTUP, 290);

        addShortAttribute(CadHeaderAttribute.INSUNITS);
        addIntAttribute(CadHeaderAttribute.CEPSNTYPE, 380);

        // Reads the first entry recorded for CEPSNTYPE in the header properties as a
        // CadShortParameter, so that entry must already be present when this runs; the handle
        // reference is added only when its value is 3.
        if (((CadShortParameter) ((List) getHeader2().getHeaderProperties().get(CadHeaderAttribute.CEPSNTYPE)).get(0)).getValue() == 3) {
            addHandleRef();
        }

        // Both GUID strings take the second argument 2.
        addStringAttribute(CadHeaderAttribute.FINGERPRINTGUID, 2);
        addStringAttribute(CadHeaderAttribute.VERSIONGUID, 2);
    }

    @Override
    protected void writeSection38() {
        // The three dictionary attributes are skipped with count 5 rather than written.
        skipAttribute(CadHeaderAttribute.DICTIONARY_LAYOUTS, 5);
        skipAttribute(CadHeaderAttribute.DICTIONARY_PLOTSETTINGS, 5);
        skipAttribute(CadHeaderAttribute.DICTIONARY_PLOTSTYLES, 5);
    }

    @Override
    protected void writeSection13() {
        addHandleRef();
    }
}
