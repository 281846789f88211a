/*
 * Section holding four byte arrays, each with a setter only. The arrays are stored by reference,
 * so later writes to a passed array show up here.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class BlockRecord extends BaseSection {

    private byte[] firstBlock;
    private byte[] secondBlock;
    private byte[] thirdBlock;
    private byte[] fourthBlock;

    public final void setFirstBlock(byte[] value) {
        this.firstBlock = value;
    }

    public final void setSecondBlock(byte[] value) {
        this.secondBlock = value;
    }

    public final void setThirdBlock(byte[] value) {
        this.thirdBlock = value;
    }

    public final void setFourthBlock(byte[] value) {
        this.fourthBlock = value;
    }
}
