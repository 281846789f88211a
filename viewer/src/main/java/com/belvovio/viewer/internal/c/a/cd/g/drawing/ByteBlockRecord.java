/*
 * Block holding four separate byte arrays, each set independently. Every setter keeps the caller's
 * array reference, so later edits to that array show up in the record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class ByteBlockRecord extends AbstractBlock {
    private byte[] dataA;
    private byte[] dataB;
    private byte[] dataC;
    private byte[] dataD;

    public final void setDataA(byte[] value) {
        dataA = value;
    }

    public final void setDataB(byte[] value) {
        dataB = value;
    }

    public final void setDataC(byte[] value) {
        dataC = value;
    }

    public final void setDataD(byte[] value) {
        dataD = value;
    }
}
