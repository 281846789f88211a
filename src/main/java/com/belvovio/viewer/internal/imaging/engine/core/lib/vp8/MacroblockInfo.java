/*
 * Holds one macroblock's settings: flags, modes, quantizer and filter values, 16 luma and 4 chroma
 * mode bytes, one motion vector and 16 sub-vectors. The mode arrays and sub-vector array are
 * returned by reference, so callers edit them in place, while getMv hands out a copy.
 * MacroblockInfoStore subclasses this with a view that overrides all these accessors to read and
 * write packed buffers instead of these fields.
 */
package com.belvovio.viewer.internal.imaging.engine.core.lib.vp8;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Information about a single macroblock.
 */

public class MacroblockInfo {

    private boolean skipped;
    /**
     * mode, mbType, refFrame and uvMode have no setter here, so in a plain instance they stay
     * zero.
     */
    private int mode;
    private byte mbType;
    private int refFrame;
    private byte uvMode;
    private byte edgeFlags;

    private final byte[] lumaModes = new byte[16];
    private final byte[] chromaModes = new byte[4];
    private MotionVector mv = new MotionVector();

    /**
     * The element type is created through TypeHelper, whose MotionVector factory the static block
     * below registers during class initialization, before any instance initializer runs.
     */
    private final MotionVector[] subMvs = (MotionVector[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(MotionVector.class), 16));

    private int qIndex;
    private int filterLevel;
    private byte partition;

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean value) {
        skipped = value;
    }

    public int getMode() {
        return mode;
    }

    public byte getMbType() {
        return mbType;
    }

    public int getRefFrame() {
        return refFrame;
    }

    public byte getUvMode() {
        return uvMode;
    }

    public byte getEdgeFlags() {
        return edgeFlags;
    }

    public void setEdgeFlags(byte value) {
        edgeFlags = value;
    }

    public byte[] getLumaModes() {
        return lumaModes;
    }

    public byte[] getChromaModes() {
        return chromaModes;
    }

    public MotionVector getMv() {
        // Returns a fresh copy, so changing the result leaves this block's vector unchanged.
        return mv.copy();
    }

    public MotionVector[] getSubMvs() {
        return subMvs;
    }

    public int getQIndex() {
        return qIndex;
    }

    public void setQIndex(int value) {
        qIndex = value;
    }

    public int getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(int value) {
        filterLevel = value;
    }

    public byte getPartition() {
        return partition;
    }

    public void setPartition(byte value) {
        partition = value;
    }

    static {
        TypeHelper.registerFactory(MotionVector.class, new Provider2() {
            public MotionVector create() {
                return new MotionVector();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }
}
