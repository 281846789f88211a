/*
 * Reads a surface record into a ScalePrimitive: a flags byte, u and v degrees, u and v counts,
 * then a grid of 3 * uCount * vCount floats. Optional blocks follow, chosen by flag. Flag 0x01
 * adds one float per grid point into the end-point array. Flag 0x02 adds u and v parameter arrays
 * of degree + count + 1 floats each. Flag 0x04 adds trim nodes, parsed by TrimTreeReader until a
 * zero type byte. Degrees, counts, parameter arrays and the trim chain live in fields reset by
 * each parse, so one instance holds the last record's data. Finishing adds the surface to the top
 * layer's effects before the base reset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.LinkedNode;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ScalePrimitive;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Intermediate parser for surface-like primitives. Initializes arrays and linking
 * trims.
 */
public class SurfaceReader extends BaseReader {
    /**
     * Most recently created trim node; earlier ones are reached through each node's parent link.
     */
    private LinkedNode head;


    private LinkedNode getHead() {
        return head;
    }


    private void setHead(LinkedNode value) {
        head = value;
    }

    /**
     * Trim node waiting to be parsed; null means the next type byte must be read first.
     */
    private LinkedNode current;


    private LinkedNode getCurrent() {
        return current;
    }


    private void setCurrent(LinkedNode value) {
        current = value;
    }

    /**
     * Trim type bytes above 3 are rejected; 0 is the end marker, so 1 to 3 are accepted.
     */
    private byte maxTrimType = (byte) 3;

    // options flags
    private byte flags;


    private byte getFlags() {
        return flags;
    }


    private void setFlags(byte value) {
        flags = value;
    }

    private byte trimFlag = (byte) 0x04;
    /**
     * Length vDegree + vCount + 1, allocated in initMesh and filled only under the texture flag.
     */
    private float[] vParams;


    private float[] getVParams() {
        return vParams;
    }


    private void setVParams(float[] value) {
        vParams = value;
    }

    /**
     * Same length rule as vParams, using the u degree and count.
     */
    private float[] uParams;


    private float[] getUParams() {
        return uParams;
    }


    private void setUParams(float[] value) {
        uParams = value;
    }


    private byte getColorFlag() {
        return (byte) 0x01;
    }


    private byte getTextureFlag() {
        return (byte) 0x02;
    }

    // Degrees, by [u, v]
    private byte[] degrees;


    private byte[] getDegrees() {
        return degrees;
    }


    private void setDegrees(byte[] value) {
        degrees = value;
    }


    private int getDegreeCount() {
        return 2;
    }

    private int[] counts;


    private int[] getCounts() {
        return counts;
    }


    private void setCounts(int[] value) {
        counts = value;
    }


    private int getCountSize() {
        return 2;
    }

    private byte endMarker = (byte) 0;


    @Override
    public StyleElement createElement() {
        return new ScalePrimitive();
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        ScalePrimitive surface = TypeHelper.castAs(element, ScalePrimitive.class);
        if (surface == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }

        try {
            // The counts array must exist before the loop below writes into it; the degrees array
            // is replaced by the following readBytes call.
            setDegrees(new byte[getDegreeCount()]);
            setCounts(new int[getCountSize()]);

            setFlags(state.getColorSpace().readBytes(1)[0]);
            // The degree bytes are treated as unsigned below, so each degree ranges from 0 to 255.
            setDegrees(state.getColorSpace().readBytes(getDegreeCount()));
            for (int ii = 0; ii < getCountSize(); ++ii) {
                getCounts()[ii] = state.getColorSpace().readInt();
            }

            // Checks the counts before initMesh allocates, so the start-point array never exceeds
            // 1 << 24 floats.
            if (!isValidMeshSize(getCounts()[0], getCounts()[1])) {
                return false;
            }

            // With null for every array, initMesh only allocates and records sizes; none of its
            // copy branches run and the flags are not changed.
            if (!initMesh(getDegrees()[0] & 0xFF, getDegrees()[1] & 0xFF, getCounts()[0], getCounts()[1], null,
                    null, null, null, surface)) {
                return false;
            }

            // Example: degrees 3 and 3 with counts 4 and 4 read 48 floats here, 16 under the 0x01
            // flag, and 8 each for u and v under the texture flag.
            for (int ii = 0; ii < 3 * getCounts()[0] * getCounts()[1]; ++ii) {
                surface.getStartPoint()[ii] = state.getColorSpace().readFloat();
            }

            if ((((int) getFlags() & 0xff) & (getColorFlag() & 0xff)) != 0) {
                for (int ii = 0; ii < getCounts()[0] * getCounts()[1]; ++ii) {
                    surface.getEndPoint()[ii] = state.getColorSpace().readFloat();
                }
            }

            if ((((int) getFlags() & 0xff) & (getTextureFlag() & 0xff)) != 0) {
                // The bound equals the length initMesh gave uParams, so the loop fills the array
                // exactly.
                for (int ii = 0; ii < (int) (int) (getDegrees()[0] & 0xFF) + getCounts()[0] + 1; ++ii) {
                    getUParams()[ii] = state.getColorSpace().readFloat();
                }

                for (int ii = 0; ii < (int) (int) (getDegrees()[1] & 0xFF) + getCounts()[1] + 1; ++ii) {
                    getVParams()[ii] = state.getColorSpace().readFloat();
                }
            }

            // Starting with no pending trim makes the loop read a type byte first.
            setCurrent((LinkedNode) null);
            if ((((int) getFlags() & 0xff) & (trimFlag & 0xff)) != 0) {
                TrimTreeReader reader = new TrimTreeReader();

                while (true) {
                    if (getCurrent() == null) {
                        byte type = state.getColorSpace().readBytes(1)[0];
                        if (type == endMarker) {
                            break;
                        }

                        // Compared as unsigned, so a byte such as 0x80 counts as 128 and is
                        // rejected.
                        if (((int) type & 0xff) > (maxTrimType & 0xff)) {
                            throw new BaseException("Unknown trim type");
                        }

                        // createTrim also links the new node in front of the earlier ones through
                        // head.
                        setCurrent(createTrim((int) type & 0xff));
                    }

                    // A failed trim parse fails the whole surface; nodes already linked stay in
                    // the head chain.
                    if (!reader.parse(state, getCurrent())) {
                        return false;
                    }

                    // Clearing current forces a new type byte on the next pass; the loop ends only
                    // on the end marker or an exception.
                    setCurrent((LinkedNode) null);
                }
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }


    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        ScalePrimitive surface = TypeHelper.castAs(element, ScalePrimitive.class);
        if (surface == null) {
            return false;
        }

        if (state.getLayers().size() > 0) {
            LayerNode layer = state.getLayers().peek();
            layer.getEffects().addItem(surface);
        }

        return super.finishRecord(state, surface);
    }

    /**
     * Initializes internal data structures to support surface rendering.
     */
    private boolean initMesh(int uDegree, int vDegree, int uCount, int vCount, float[] vertices, float[] uvPoints,
                             float[] uKnots, float[] vKnots, ScalePrimitive surface) {
        try {
            // Degrees and counts are written back to the fields, so the later read loops use the
            // values passed here.
            getDegrees()[0] = (byte) uDegree;
            getDegrees()[1] = (byte) vDegree;

            getCounts()[0] = uCount;
            getCounts()[1] = vCount;

            // One float triple per grid point for the start array and one float per point for the
            // end array.
            surface.setStartPoint(new float[3 * uCount * vCount]);
            surface.setEndPoint(new float[uCount * vCount]);

            // Parameter arrays hold degree + count + 1 floats: degree 3 with count 4 gives 8.
            setUParams(new float[(int) uDegree + uCount + 1]);
            setVParams(new float[(int) vDegree + vCount + 1]);

            // A new mesh drops any trim chain left from an earlier record.
            setHead((LinkedNode) null);
            setCurrent((LinkedNode) null);

            if (vertices != null) {
                System.arraycopy(vertices, 0, surface.getStartPoint(), 0, uCount * vCount * 3);
            }

            if (uvPoints != null) {
                System.arraycopy(uvPoints, 0, surface.getEndPoint(), 0, uCount * vCount);

                // Supplied per-point values set the 0x01 flag, as if that block had been read from
                // the stream.
                setFlags((byte) ((byte) ((int) getFlags() & 0xff) | (byte) (getColorFlag() & 0xff)));
            }

            if (uKnots != null) {
                System.arraycopy(getUParams(), 0, uKnots, 0, ((int) uDegree + uCount + 1) * TypeHelper.sizeOf(13));
                setFlags((byte) ((byte) ((int) getFlags() & 0xff) | (byte) (getTextureFlag() & 0xff)));
            }

            if (vKnots != null) {
                System.arraycopy(getVParams(), 0, vKnots, 0, ((int) vDegree + vCount + 1) * TypeHelper.sizeOf(13));
                setFlags((byte) ((byte) ((int) getFlags() & 0xff) | (byte) (getTextureFlag() & 0xff)));
            }
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if both counts and the resulting vertex array size are within range.
     */
    private boolean isValidMeshSize(int uCount, int vCount) {
        if (!isValidCount(uCount) || !isValidCount(vCount)) {
            return false;
        }
        // Computed as a long so 3 * uCount * vCount cannot wrap: counts of 4096 each give
        // 50,331,648, which is above 1 << 24, so the check fails.
        long total = 3L * uCount * vCount;
        return total <= Integer.MAX_VALUE && isValidCount((int) total);
    }

    /**
     * Creates the trim shape node.
     */
    private LinkedNode createTrim(int type) {
        LinkedNode tree = new LinkedNode();

        // The new node's parent is the previous head, giving a chain from newest to oldest.
        tree.setParent(getHead());
        setHead(tree);

        // The type, 1 to 3 when called from parse, becomes the node's flags, which TrimTreeReader
        // uses to choose the layout.
        tree.setFlags((byte) type);

        return tree;
    }
}
