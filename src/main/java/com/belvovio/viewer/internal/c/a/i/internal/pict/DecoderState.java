/*
 * Holds the working objects of one decode as plain get/set slots: a short code array, a Sequence,
 * a ShortMatrix tree, three jagged int block arrays, a DataPool, and ContextState, FrameInfo and
 * CodecState parts. Nothing is allocated here, so each slot is null until a caller sets it, and
 * each getter hands back the stored reference itself. clear() drops every slot at once so the same
 * holder can be filled again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.lib.image.core.helpers.io.buffers.DataPool;
import com.belvovio.viewer.internal.lib.image.core.internal.util.Sequence;
import com.belvovio.viewer.internal.lib.image.core.internal.util.ShortMatrix;

import java.util.Arrays;

public class DecoderState {
    private short[] codes;
    private Sequence sequence;
    private ShortMatrix tree;
    private int[][] blocksA;
    private int[][] blocksB;
    private int[][] blocksC;
    private DataPool pool;
    private ContextState scan;
    private FrameInfo tables;
    private CodecState codec;

    public short[] getCodes() {
        return codes;
    }

    public void setCodes(short[] codes) {
        this.codes = codes;
    }

    public Sequence getSequence() {
        return sequence;
    }

    public void setSequence(Sequence seq) {
        this.sequence = seq;
    }

    public ShortMatrix getTree() {
        return tree;
    }

    public void setTree(ShortMatrix tree) {
        this.tree = tree;
    }

    public int[][] getBlocksA() {
        return blocksA;
    }

    public void setBlocksA(int[][] blocksA) {
        this.blocksA = blocksA;
    }

    public int[][] getBlocksB() {
        return blocksB;
    }

    public void setBlocksB(int[][] blocksB) {
        this.blocksB = blocksB;
    }

    public int[][] getBlocksC() {
        return blocksC;
    }

    public void setBlocksC(int[][] blocksC) {
        this.blocksC = blocksC;
    }

    public DataPool getPool() {
        return pool;
    }

    public void setPool(DataPool pool) {
        this.pool = pool;
    }

    public ContextState getScan() {
        return scan;
    }

    public void setScan(ContextState scan) {
        this.scan = scan;
    }

    public FrameInfo getTables() {
        return tables;
    }

    public void setTables(FrameInfo tables) {
        this.tables = tables;
    }

    public CodecState getCodec() {
        return codec;
    }

    public void setCodec(CodecState codec) {
        this.codec = codec;
    }

    /**
     * Reset all buffers back to null state.
     */
    public void clear() {
        // The rows of each block array are nulled before the field is dropped, so a caller still
        // holding the outer array from getBlocksA, getBlocksB or getBlocksC sees only null rows
        // afterwards; the null checks let clear run on a fresh or already cleared state.
        if (this.blocksA != null) {
            Arrays.fill(this.blocksA, null);
            this.blocksA = null;
        }

        // The other slots are only unlinked; the objects they pointed to are left unchanged.
        this.tree = null;
        this.codec = null;
        this.tables = null;
        this.pool = null;

        if (this.blocksB != null) {
            Arrays.fill(this.blocksB, null);
            this.blocksB = null;
        }

        if (this.blocksC != null) {
            Arrays.fill(this.blocksC, null);
            this.blocksC = null;
        }

        this.codes = null;
        this.sequence = null;
        this.scan = null;
    }
}
