package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ShadowData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class MeshNormalsOperator extends BaseReader {
    private int normalCount = 14;

    /**
     * Get base normal count.
     *
     * @return Base normal count.
     */
    final int baseNormalCount() {
        return 11;
    }

    /**
     * Get index of normal flag A.
     *
     * @return Index of normal flag A.
     */
    final int normalFlagIndexA() {
        return 11;
    }

    /**
     * Get index of normal flag B.
     *
     * @return Index of normal flag B.
     */
    final int normalFlagIndexB() {
        return 12;
    }

    /**
     * Get index of normal flag C.
     *
     * @return Index of normal flag C.
     */
    final int normalFlagIndexC() {
        return 13;
    }

    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new ShadowData();
    }

    /**
     * Parse hoops operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the operator was read.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        ShadowData record = TypeHelper.asType(element, ShadowData.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            record.setOffsets(new float[this.normalCount]);
            record.setKind(state.getColorSpace().readBytes(1)[0]);

            for (int i = 0; i < baseNormalCount(); i++) {
                record.getOffsets()[i] = BitConverter2.readSingle(state.getColorSpace().readBytes(4), 0);
            }
            if ((record.getKind() & 0xFF & 4) != 0) {
                record.getOffsets()[normalFlagIndexA()] = BitConverter2.readSingle(state.getColorSpace().readBytes(4), 0);
            }
            if ((record.getKind() & 0xFF & 8) != 0) {
                record.getOffsets()[normalFlagIndexB()] = BitConverter2.readSingle(state.getColorSpace().readBytes(4), 0);
            }
            if ((record.getKind() & 0xFF & 0x10) != 0) {
                record.getOffsets()[normalFlagIndexC()] = BitConverter2.readSingle(state.getColorSpace().readBytes(4), 0);
            }
            state.setDecodeParams(record);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}
