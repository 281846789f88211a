/*
 * Reads a revision-history record from a raw byte array into a RevHistoryData, hands it to the
 * document, and passes the same values to gSY.c on the writing path. The drawing version, taken
 * from the document header in the constructor, picks the layout on both paths: three 32-bit values
 * up to AC1018 and four from AC1021 on. Reading moves the inherited cursor i_3 forward four bytes
 * per value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fc;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.revhistory.RevHistoryData;
import com.belvovio.viewer.internal.exceptions2.e_2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.A;
import com.belvovio.viewer.internal.c.a.cd.g.bits.aB;
import com.belvovio.viewer.internal.cad.dwg.reader.d;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;

public class RevHistoryWriter extends d {

    private RevHistoryData revHistory;

    private byte[] data;

    private aB cadDocument;

    public RevHistoryWriter(byte[] data, aB cadDocument) {
        revHistory = new RevHistoryData();
        this.data = data;
        // The version must be set here because both b() and b(x) switch on it; any version not
        // listed in those switches throws e_2.
        revHistory.setCadVersion(cadDocument.bYr().getAcadVersion());

        this.cadDocument = cadDocument;
    }

    @Override
    public void b() {
        switch (revHistory.getCadVersion()) {
            default:
                throw new e_2();
            case NONE:
            case AC1006:
            case AC1009:
            case AC1012:
            case AC1014:
            case AC1015:
            case AC1018:
                readR2000Values();
                break;
            case AC1021:
            case AC1024:
            case AC1027:
            case AC1032:
                readR2007Values();
                break;
        }
        // The record is given to the document only after every value for its version has been
        // read.
        cadDocument.a(revHistory);
    }

    private void readR2007Values() {
        revHistory.setVal1(readUInt32());
        revHistory.setVal2(readUInt32());
        revHistory.setVal3(readUInt32());
        revHistory.setVal4(readUInt32());
    }

    private void readR2000Values() {
        revHistory.setVal1(readUInt32());
        revHistory.setVal2(readUInt32());
        revHistory.setVal3(readUInt32());
    }

    protected final long readUInt32() {
        // Masking with 0xFFFFFFFFL keeps the value unsigned, so an int of -1 becomes 4294967295
        // instead of a negative long.
        long result = A.a(this.data, (int) this.i_3) & 0xFFFFFFFFL;
        this.i_3 += 4;

        return result;
    }

    @Override
    public void b(x bitBuffer) {
        switch (revHistory.getCadVersion()) {
            default:
                throw new e_2();
            case NONE:
            case AC1006:
            case AC1009:
            case AC1012:
            case AC1014:
            case AC1015:
            case AC1018:
                writeR2000Values();
                break;
            case AC1021:
            case AC1024:
            case AC1027:
            case AC1032:
                writeR2007Values();
                break;
        }
    }

    private void writeR2007Values() {
        writeR2000Values();

        gSY.c((int) revHistory.getVal4());
    }

    private void writeR2000Values() {
        // The cast back to int keeps the low 32 bits, so 4294967295 is passed as -1, the same bit
        // pattern that readUInt32 turns back into 4294967295.
        gSY.c((int) revHistory.getVal1());
        gSY.c((int) revHistory.getVal2());
        gSY.c((int) revHistory.getVal3());
    }
}
