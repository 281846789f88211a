/*
 * Reads a TransformedShape record: a counted array of float triples stored as the matrix, a
 * counted block of extra floats, a flags byte, and up to two optional normal triples. When flag
 * 0x10 is set, PixelDataReader's parse continues reading from the same stream onto the same shape.
 * Count, size, flags, extras and normals live in fields that each parse overwrites, so one
 * instance holds the values of the last record it read. Finishing adds the shape to the top
 * layer's effects before the superclass finish.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.TransformedShape;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Intermediate parser for polygon-like primitives. Initializes arrays.
 */
public class PolygonReader extends PixelDataReader {
    /**
     * Number of triples in the matrix array of the last record parsed.
     */
    private int count;


    final int getCount() {
        return count;
    }


    private void setCount(int value) {
        count = value;
    }

    private int size;


    final int getSize() {
        return size;
    }


    private void setSize(int value) {
        size = value;
    }

    private float[] extra;


    private void setExtra(float[] value) {
        extra = value;
    }

    private byte flags;


    final byte getFlags() {
        return flags;
    }


    private void setFlags(byte value) {
        flags = value;
    }

    /**
     * Six slots: 0 to 2 are filled under flag 0x04 and 3 to 5 under flag 0x08; slots not read stay
     * zero.
     */
    private float[] normals;


    final float[] getNormals() {
        return normals;
    }


    private void setNormals(float[] value) {
        normals = value;
    }


    final int getNormalsLength() {
        return 6;
    }

    @Override
    public StyleElement createElement() {
        return new TransformedShape();
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        TransformedShape polygon = TypeHelper.castAs(element, TransformedShape.class);
        if (polygon == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }

        try {
            // Fresh zeroed normals on every call keep values from a previous record out of this
            // one.
            setNormals(new float[getNormalsLength()]);

            setCount(state.getColorSpace().readInt());
            if (!isValidCount(getCount())) {
                return false;
            }
            // 3 * count floats; this cannot overflow because count was capped at 1 << 24.
            polygon.setMatrix(state.getColorSpace().readFloats(3 * getCount()));

            setSize(state.getColorSpace().readInt());
            if (!isValidCount(getSize())) {
                return false;
            }
            setExtra(state.getColorSpace().readFloats(getSize()));

            setFlags(state.getColorSpace().readBytes(1)[0]);
            // Example: flags 0x0C reads six normal floats and, lacking 0x10, returns true right
            // after.
            if (((int) getFlags() & 0xff & 0x04) != 0) {
                for (int ii = 0; ii < 3; ++ii) {
                    getNormals()[ii] = state.getColorSpace().readFloat();
                }
            }
            if (((int) getFlags() & 0xff & 0x08) != 0) {
                for (int ii = 0; ii < 3; ++ii) {
                    getNormals()[ii + 3] = state.getColorSpace().readFloat();
                }
            }
            // Without 0x10 the record ends here; with it, the remaining data is read by
            // PixelDataReader.parse.
            if (((int) getFlags() & 0xff & 0x10) == 0) {
                return true;
            }

            return super.parse(state, polygon);
        } catch (RuntimeException e) {
            return false;
        }
    }


    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        TransformedShape polygon = TypeHelper.castAs(element, TransformedShape.class);
        if (polygon == null) {
            return false;
        }

        if (state.getLayers().size() > 0) {
            LayerNode layer = state.getLayers().peek();
            layer.getEffects().addItem(polygon);
        }

        return super.finishRecord(state, polygon);
    }
}
