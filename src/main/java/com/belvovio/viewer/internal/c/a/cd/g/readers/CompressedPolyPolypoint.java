package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PointSet;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.BitReader;
import com.belvovio.viewer.internal.c.a.cd.g.state.PixelDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// CompressedPolyPolypoint reads the compressed poly-polypoint opcode data into a <see cref="PointSet"/>.
/// </summary>
public class CompressedPolyPolypoint extends BaseReader {
    private final int BOUNDS_FLOAT_COUNT = 6;
    private final int X_MODE_MASK = 768;
    private final int Y_MODE_MASK = 3072;
    private final int Z_MODE_MASK = 12288;

    private final int QUANTIZED_MASK = 16128;
    /**
     Vertex count
     */
    private int vertexCount;
    /**
     Vertex capacity
     */
    private int vertexCapacity;
    /**
     Point float count
     */
    private int pointFloatCount;
    /**
     Dimensions
     */
    private int dimension;
    /**
     Primitive count
     */
    private int primitiveCount;
    /**
     Primitive capacity
     */
    private int primitiveCapacity;
    /**
     Primitive sizes
     */
    private int[] primitiveSizes;
    /**
     Bounds
     */
    private float[] bounds;
    /**
     Stride
     */
    private int stride;
    private float[] ranges;
    /**
     Compression scheme
     */
    private byte compressionScheme;
    /**
     Compressed data
     */
    private byte[] compressedData;
    /**
     CompressedDataLength
     */
    private int compressedLength;
    /**
     BufferLength
     */
    private int bufferLength;
    /**
     BitDepth
     */
    private int bitDepth;

    final int getVertexCount() {
        return this.vertexCount;
    }

    private void setVertexCount(int value) {
        this.vertexCount = value;
    }

    final int getVertexCapacity() {
        return this.vertexCapacity;
    }

    private void setVertexCapacity(int value) {
        this.vertexCapacity = value;
    }

    final int getPointFloatCount() {
        return this.pointFloatCount;
    }

    private void setPointFloatCount(int value) {
        this.pointFloatCount = value;
    }

    final int getDimension() {
        return this.dimension;
    }

    private void setDimension(int value) {
        this.dimension = value;
    }

    final int getPrimitiveCount() {
        return this.primitiveCount;
    }

    private void setPrimitiveCount(int value) {
        this.primitiveCount = value;
    }

    final int getPrimitiveCapacity() {
        return this.primitiveCapacity;
    }

    private void setPrimitiveCapacity(int value) {
        this.primitiveCapacity = value;
    }

    final int[] getPrimitiveSizes() {
        return this.primitiveSizes;
    }

    private void setPrimitiveSizes(int[] value) {
        this.primitiveSizes = value;
    }

    final float[] getBounds() {
        return this.bounds;
    }

    private void setBounds(float[] value) {
        this.bounds = value;
    }

    final int getStride() {
        return this.stride;
    }

    private void setStride(int value) {
        this.stride = value;
    }

    final float[] getRanges() {
        return this.ranges;
    }

    private void setRanges(float[] value) {
        this.ranges = value;
    }

    final byte getCompressionScheme() {
        return this.compressionScheme;
    }

    private void setCompressionScheme(byte value) {
        this.compressionScheme = value;
    }

    final byte[] getCompressedData() {
        return this.compressedData;
    }

    private void setCompressedData(byte[] value) {
        this.compressedData = value;
    }

    final int getCompressedLength() {
        return this.compressedLength;
    }

    private void setCompressedLength(int value) {
        this.compressedLength = value;
    }

    final int getBufferLength() {
        return this.bufferLength;
    }

    private void setBufferLength(int value) {
        this.bufferLength = value;
    }

    final int getBitDepth() {
        return this.bitDepth;
    }

    private void setBitDepth(int value) {
        this.bitDepth = value;
    }

    final int getBoundsFloatCount() {
        return BOUNDS_FLOAT_COUNT;
    }

    final int getRangeFloatCount() {
        return 2;
    }

    /// <summary>
    /// Creates the point set record filled by this reader.
    /// </summary>
    ///
    @Override
    public StyleElement createElement() {
        return new PointSet();
    }

    @Override
    public boolean parse(RenderState p, StyleElement records) {
        // get the stream parser

        if (null == p)
            throw new BaseException("Null hoops parser.");

        // return if the record is not a point set

        PointSet segCompUnifPoint = TypeHelper.castTo(records, PointSet.class);
        if (null == segCompUnifPoint)
            return false;

        // return if the stream parser has no color space

        if (null == p.getColorSpace())
            return false;

        try {
            setBounds(new float[getBoundsFloatCount()]);
            setRanges(new float[getRangeFloatCount()]);

            // set the flags from the input stream

            segCompUnifPoint.setCount(p.getColorSpace().readShort());


            // figure out the dimension

            int[] dimOut = {0};
            boolean valid = countDimensions(segCompUnifPoint.getCount() & 0xFFFF, dimOut);
            int dim = dimOut[0];
            if (true != valid) {
                return false;
            }
            setDimension(dim);

            // read the vertex count from the input stream

            setVertexCount(p.getColorSpace().readInt());

            // figure out how the primitive data is defined

            if ((segCompUnifPoint.getCount() & 0xFFFF & 6) != 0) {
                // a single primitive

                if ((segCompUnifPoint.getCount() & 0xFFFF & 4) != 0) {
                    setPrimitiveCount(1);
                    setPrimitiveCapacity(getPrimitiveCount());
                    setPrimitiveSizes(new int[getPrimitiveCapacity()]);
                }
                // read this item from the input stream

                else if ((segCompUnifPoint.getCount() & 0xFFFF & 2) != 0) {
                    // read the primitive count from the input stream

                    setPrimitiveCount(p.getColorSpace().readInt());
                    setPrimitiveCapacity(getPrimitiveCount());

                    setPrimitiveSizes(new int[getPrimitiveCapacity()]);
                }
            }

            // have to compute the primitive sizes

            int cnt;
            if ((segCompUnifPoint.getCount() & 0xFFFF & 6) != 0) {
                for (int i = 0; i < getPrimitiveCount(); i++) {
                    // read the primitive size from the input stream

                    getPrimitiveSizes()[i] = p.getColorSpace().readInt();
                }
            }
            // must figure out based on total vertex count
            else {
                // live accumulator

                cnt = 0;

                // count the number of vertices, we use a live accumulator

                for (; cnt < getVertexCount();) {
                    if (getPrimitiveCount() >= getPrimitiveCapacity() && !growPrimitiveSizes()) {
                        return false;
                    }

                    getPrimitiveSizes()[getPrimitiveCount()] = p.getColorSpace().readInt();
                    cnt += getPrimitiveSizes()[getPrimitiveCount()];

                    // increment the primitive count

                    setPrimitiveCount(getPrimitiveCount() + 1);
                }
            }

            // now figure out how much data is required from the input stream

            if (true != computeBufferSizes(segCompUnifPoint)) {
                return false;
            }

            // read the compression scheme (if it isn't there, default to uncompressed)

            boolean hasCompression = (segCompUnifPoint.getCount() & 0xFFFF & 1) != 0;

            if (hasCompression) {
                byte compressionScheme = p.getColorSpace().readBytes(+1)[0];
                setCompressionScheme(compressionScheme);
            } else {
                setCompressionScheme((byte) 0x04);
            }

            // set the vertex count and make room for the points

            if (true != readUncompressedVertices(getVertexCount(), null, segCompUnifPoint))
                return false;

            // read bounds

            if (0x04 != (this.getCompressionScheme() & 0xFF)) {
                if (true != readBoundsValues(p, segCompUnifPoint))
                    return false;
            } else {
                for (int i = 0; i < this.getPointFloatCount(); i++)
                    segCompUnifPoint.getPoints()[i] = p.getColorSpace().readFloat();
            }

            // if not "uncompressed" scheme

            if (0x04 != (this.getCompressionScheme() & 0xFF)) {
                switch (this.getCompressionScheme()) {
                    case 0x01:
                        if (true != readDequantizedPoints(segCompUnifPoint))
                            return false;
                        break;

                    case 0x06:
                        if (true != readPredictedPoints(segCompUnifPoint))
                            return false;
                        break;

                    default:
                        throw new BaseException("unhandled compression scheme in Read");
                }
            }

            // read the ranged floats

            if (0x04 != (this.getCompressionScheme() & 0xFF)) {
                if (true != readRangedPoints(p, segCompUnifPoint))
                    return false;
            }

            // unmangle the points if necessary

            if (true != unmangleVertices(segCompUnifPoint))
                return false;

            // is parsed correctly

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /// <summary>
    /// Finishes reading the object from the stream.
    /// </summary>
    /// <param name="p">The stream parser.</param>
    /// <param name="records">The opcode.</param>
    /// <returns>true or false.</returns>
    @Override
    public boolean finishRecord(RenderState p, StyleElement records) {
        // quit if no parser or no object

        if (null == p)
            return false;

        PointSet pPointSet = TypeHelper.castTo(records, PointSet.class);
        if (null == pPointSet)
            return false;

        // if something is in the current layer

        if (p.getLayers().size() > 0) {
            // just cascade this object into the current layer

            ((LayerNode) p.getLayers().first()).getEffects().addItem(pPointSet);
        }

        // is parsed correctly

        return super.finishRecord(p, pPointSet);
    }

    private boolean hasXBits(int count) {
        // get the x mode

        int x = (short) (count & X_MODE_MASK);
        return x != 0;
    }

    private boolean hasYBits(int count) {
        // get the y mode

        int y = (short) (count & Y_MODE_MASK);
        return y != 0;
    }

    private boolean hasZBits(int count) {
        // get the z mode

        int z = (short) (count & Z_MODE_MASK);
        return z != 0;
    }

    private boolean countDimensions(int count, int[] dOut) {
        try {
            // init the dimension to certainly fail

            dOut[0] = 0;

            // based on the x bits

            if (!hasXBits(count)) {
                dOut[0]++;
            }

            // based on the y bits

            if (!hasYBits(count)) {
                dOut[0]++;
            }

            // based on the z bits

            if (!hasZBits(count)) {
                dOut[0]++;
            }

            // is parsed correctly

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private boolean readBoundsValues(RenderState p, PointSet segCompUnifPoint) {
        try {
            // if global quantization bounds are used

            if ((segCompUnifPoint.getCount() & 0xFFFF & 8) != 0) {
                float[] bnds = p.getMatrix();
                if (null == bnds) {
                    throw new BaseException(
                            "error in ReadCompressedPoints: global quantization requested without bounding");
                }
                System.arraycopy(bnds, 0, this.getBounds(), 0, this.getBoundsFloatCount());
            }

            // read the chunk from the hps segment

            else {
                for (int i = 0; i < 2 * this.getDimension(); i++) {
                    this.getBounds()[i] = p.getColorSpace().readFloat();
                }
            }

            // read the bit depth from the hps segment

            setBitDepth(p.getColorSpace().readInt());

            // read the compressed data length

            setCompressedLength(p.getColorSpace().readInt());

            // if not enough space for compressed data, allocate it

            if (getBufferLength() < getCompressedLength()) {
                setCompressedData(new byte[getCompressedLength()]);
                setBufferLength(getCompressedLength());
            }

            setCompressedData(p.getColorSpace().readBytes(getCompressedLength()));

            // is parsed correctly

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private boolean readDequantizedPoints(PointSet segCompUnifPoint) {
        try {
            float[] out = null;
            boolean isDecoded;
            float[][] outOut1 = {out};
            if (getBitDepth() == 8 && (segCompUnifPoint.getCount() & 0xFFFF & QUANTIZED_MASK) == 0) {
                isDecoded = PixelDecoder.decodeRgb8(this.getVertexCount(), this.getCompressedData(), outOut1,
                        this.getBounds());
                out = outOut1[0];
                if (!isDecoded)
                    return false;

                System.arraycopy(out, 0, segCompUnifPoint.getPoints(), 0, this.getVertexCount() * this.getDimension());
            } else {
                isDecoded = PixelDecoder.decodeIndexed(this.getVertexCount(), this.getDimension(), this.getBitDepth(),
                        this.getBounds(), this.getCompressedData(), outOut1);
                out = outOut1[0];
                if (!isDecoded)
                    return false;
                System.arraycopy(out, 0, segCompUnifPoint.getPoints(), 0, this.getVertexCount() * this.getDimension());
            }

            // is parsed correctly

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private void clampValue(int[] value, int min, int max) {
        if (value[0] < min) {
            value[0] = min;
        } else if (value[0] > max) {
            value[0] = max;
        }
    }

    private void predictValues(int ptCount, int dim, int[] stencil0, int[] stencil1, int[] dataOut) {
        if (ptCount < 2) {
            if (ptCount < 1) {
                for (int i = 0; i < dim; i++) {
                    dataOut[i] = 0;
                }
            } else {
                for (int i = 0; i < dim; i++) {
                    dataOut[i] = stencil0[i];
                }
            }
        } else {
            for (int i = 0; i < dim; i++) {
                dataOut[i] = stencil0[i] + (stencil0[i] - stencil1[i]);
            }
        }
    }

    private boolean readPredictedPoints(PointSet segCompUnifPoint) {
        try {
            float[] scales = new float[3];
            int[] stencils = new int[(3 * 2)];
            int[] rawVal = new int[3];
            int[] predVal = new int[3];

            // read our cursor

            BitReader buff = new BitReader();

            // compute out scales

            float outScale = 1.0f / (int) ((1L << this.getBitDepth()) - 1L);

            for (int i = 0; i < this.getDimension(); i++) {
                scales[i] = (this.getBounds()[this.getDimension() + i] - this.getBounds()[i]) * outScale;
            }

            // compute max value

            int maxValue = (int) ((1L << this.getBitDepth()) - 1L);

            // attach the buffer to our buffer cursor

            buff.load(this.getCompressedLength(), this.getCompressedData());

            float[] pointOut = segCompUnifPoint.getPoints();
            int pointIndex = 0;

            // initialize the stencils and the vectors with the current values

            int[] stencil0 = new int[stencils.length];
            System.arraycopy(stencils, 0, stencil0, 0, stencil0.length);

            int[] stencil1 = new int[stencils.length - 3];
            ArrayUtils2.copyArray(stencils, 3, stencil1, 0, stencil1.length);

            // read every point in the chunk

            for (int ptCount = 0; ptCount < this.getVertexCount(); ptCount++) {
                // predict the current value from the previous values

                predictValues(ptCount, this.getDimension(), stencil0, stencil1, predVal);

                // immediately cycle the stencils

                int[] temp = stencil1;
                stencil1 = stencil0;
                stencil0 = temp;

                // now, take the value and we get the data from the stream and we write
                // the output values

                for (int i = 0; i < this.getDimension(); i++) {
                    // clamp the predicted value to the maximum bounds

                    int[] predValOut = {predVal[i]};
                    clampValue(predValOut, 0, maxValue);
                    predVal[i] = predValOut[0];

                    // read in the next vector from the stream

                    int residual = buff.readBits(this.getBitDepth() + 1);

                    // recover the raw value from the predicted value

                    rawVal[i] = residual - maxValue;

                    // recompute the "predicted value" from the new value

                    stencil0[i] = predVal[i] - rawVal[i];

                    // if the value is not invalid

                    if (stencil0[i] != maxValue) {
                        // rescale using primary range

                        pointOut[pointIndex + i] = (float) stencil0[i] * scales[i] + this.getBounds()[i];
                    } else {
                        // rescale using secondary range

                        pointOut[pointIndex + i] = this.getBounds()[i + this.getDimension()];
                    }
                }

                // move on to the next vector

                pointIndex += this.getDimension();
            }

            // is parsed correctly

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private boolean readRangedPoints(RenderState p, PointSet segCompUnifPoint) {
        try {
            float[] out = null;
            // if we have quantized range data at the end

            if ((segCompUnifPoint.getCount() & 0xFFFF & QUANTIZED_MASK) != 0) {
                setStride(this.getPointFloatCount() - this.getDimension() * this.getVertexCount());
            } else {
                setStride(0);
            }

            if (this.getStride() > 1);
            else if (this.getStride() < 1);
            // if the stride is 1, there is one constant value tacked on the end
            else if (this.getStride() == 1) {
                int cindex = this.getDimension() * this.getVertexCount();
                segCompUnifPoint.getPoints()[cindex] = p.getColorSpace().readFloat();
            }

            // the next byte must be 1

            if (p.getColorSpace().readBytes(+1)[0] != 1)
                return false;

            // if the data wasn't global, then we need to read the ranges

            if ((segCompUnifPoint.getCount() & 0xFFFF & 8) == 0) {
                for (int i = 0; i < 2; ++i) {
                    this.getRanges()[i] = p.getColorSpace().readFloat();
                }
            }

            // read the size from the input stream

            setCompressedLength(p.getColorSpace().readInt());

            // if not enough space for compressed data, allocate it

            if (getBufferLength() < getCompressedLength()) {
                setCompressedData(new byte[getCompressedLength()]);
                setBufferLength(getCompressedLength());
            }

            setCompressedData(p.getColorSpace().readBytes(getCompressedLength()));

            int cindex0 = this.getDimension() * this.getVertexCount();
            float[][] outOut = {out};
            boolean isDecoded = PixelDecoder.decodeIndexed(this.getStride(), 1, this.getBitDepth(), this.getRanges(),
                    this.getCompressedData(), outOut);
            out = outOut[0];

            if (!isDecoded) {
                return false;
            }

            ArrayUtils2.copyArray(out, 0, segCompUnifPoint.getPoints(), cindex0, this.getStride());

            // is parsed correctly

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    // the x,y and z parts of the point data can either be quantized or duplicated
    // if they are quantized and ranged, then they appear as a range value followed by the compressed data
    // and if the entire vector is quantized, then it appears as the compressed data
    // so the quantization value may add some number of compressed data, depending on context
    private boolean isXModeThree(int count) {
        // get the x mode

        int x = (short) (count & X_MODE_MASK);
        if (x == X_MODE_MASK) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isXModeTwo(int count) {
        // get the x mode

        int x = (short) (count & X_MODE_MASK);
        if (x == 0x0200) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isXModeOne(int count) {
        // get the x mode

        int x = (short) (count & X_MODE_MASK);
        if (x == 0x0100) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isYModeOne(int count) {
        // get the y mode

        int y = (short) (count & Y_MODE_MASK);
        if (y == 0x0400) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isYModeTwo(int count) {
        // get the y mode

        int y = (short) (count & Y_MODE_MASK);
        if (y == 0x0800) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isYModeThree(int count) {
        // get the y mode

        int y = (short) (count & Y_MODE_MASK);
        if (y == Y_MODE_MASK) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isZModeOne(int count) {
        // get the z mode

        int z = (short) (count & Z_MODE_MASK);
        if (z == 0x1000) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isZModeTwo(int count) {
        // get the z mode

        int z = (short) (count & Z_MODE_MASK);
        if (z == 0x2000) {
            return true;
        }

        // is not correct

        return false;
    }

    private boolean isZModeThree(int count) {
        // get the z mode

        int z = (short) (count & Z_MODE_MASK);
        if (z == Z_MODE_MASK) {
            return true;
        }

        // is not correct

        return false;
    }

    /// <summary>
    /// Expands the packed point data into x, y, z triples according to the mode bits.
    /// </summary>
    /// <param name="vtxCount">The vertex count.</param>
    /// <param name="dataIn">The packed data.</param>
    /// <param name="uniquePntContourCnt">The primitive count.</param>
    /// <param name="contourSize">The primitive sizes.</param>
    /// <param name="count">The mode flags.</param>
    /// <param name="dataOut">The expanded data.</param>
    /// <returns>true or false.</returns>
    private boolean unmangleFloats(int vtxCount, float[] dataIn, int uniquePntContourCnt, int[] contourSize, int count,
                                   float[] dataOut) {

        try {
            // go until we read all of the vertices

            int dataIndex = 0, xInd = 0, yInd = 0, zInd = 0;
            for (int i = 0; i < vtxCount; i++) {
                // log the index

                if (!hasXBits(count)) {
                    dataOut[i * 3 + 0] = dataIn[dataIndex++];
                }

                // log the index

                if (!hasYBits(count)) {
                    dataOut[i * 3 + 1] = dataIn[dataIndex++];
                }

                // log the index

                if (!hasZBits(count)) {
                    dataOut[i * 3 + 2] = dataIn[dataIndex++];
                }
            }

            // if x is constant scalar, apply value to all points

            if (hasXBits(count)) {
                // if x is individual scalars per point

                if (isXModeThree(count)) {
                    // for every dataIndex register

                    for (int i = 0; i < uniquePntContourCnt; i++) {
                        // write the current value out for the dataIndex contour

                        for (int j = 0; j < contourSize[i]; j++) {
                            dataOut[xInd] = dataIn[dataIndex];
                            xInd += 3;
                        }

                        // move on to the next dataIndex in the input

                        dataIndex++;
                    }

                }
                // if x is scalar per primitive

                else if (isXModeTwo(count)) {
                    // for every point

                    for (int i = 0; i < vtxCount; i++) {
                        // write out the intensity value to every dataIndex associated with the dataIndex

                        dataOut[xInd] = dataIn[dataIndex];
                        xInd += 3;
                    }

                    // move on to the next dataIndex in the input

                    dataIndex++;
                }

                // if x is constant

                else if (isXModeOne(count)) {
                    // for every dataIndex register

                    for (int i = 0; i < vtxCount; i++) {
                        // write out the intensity value to every dataIndex

                        dataOut[xInd] = 0.0f;
                        xInd += 3;
                    }
                } else {
                    throw new BaseException("internal error in UnmangleFloats");
                }
            }

            // if y is constant scalar, apply value to all points

            if (hasYBits(count)) {
                // y values start at offset 1

                yInd++;

                // if y is individual scalars per point

                if (isYModeThree(count)) {
                    // for every dataIndex register

                    for (int i = 0; i < uniquePntContourCnt; i++) {
                        // write the current value out for the dataIndex contour

                        for (int j = 0; j < contourSize[i]; j++) {
                            dataOut[yInd] = dataIn[dataIndex];
                            yInd += 3;
                        }

                        // move on to the next dataIndex in the input

                        dataIndex++;
                    }
                }
                // if y is scalar per primitive

                else if (isYModeTwo(count)) {
                    // for every dataIndex register

                    for (int i = 0; i < vtxCount; i++) {
                        // write out the intensity value to every dataIndex associated with the dataIndex

                        dataOut[yInd] = dataIn[dataIndex];
                        yInd += 3;
                    }

                    // move on to the next dataIndex in the input

                    dataIndex++;
                }
                // if y is constant

                else if (isYModeOne(count)) {
                    // for every dataIndex

                    for (int i = 0; i < vtxCount; i++) {
                        // write out the intensity value to every dataIndex

                        dataOut[yInd] = 0.0f;
                        yInd += 3;
                    }
                } else {
                    throw new BaseException("internal error in UnmangleFloats");
                }
            }

            // if z is constant scalar, apply value to all points

            if (hasZBits(count)) {
                // z values start at offset 2

                zInd += 2;

                // if z is individual scalars per point

                if (isZModeThree(count)) {
                    // for every dataIndex register

                    for (int i = 0; i < uniquePntContourCnt; i++) {
                        // write the current value out for the dataIndex contour

                        for (int j = 0; j < contourSize[i]; j++) {
                            dataOut[zInd] = dataIn[dataIndex];
                            zInd += 3;
                        }

                        // move on to the next dataIndex in the input

                        dataIndex++;
                    }
                }
                // if z is scalar per primitive

                else if (isZModeTwo(count)) {
                    // for every dataIndex register

                    for (int ii = 0; ii < vtxCount; ii++) {
                        // write out the intensity value to every dataIndex associated with the dataIndex

                        dataOut[zInd] = dataIn[dataIndex];
                        zInd += 3;
                    }

                }
                // if z is constant

                else if (isZModeOne(count)) {
                    // for every dataIndex

                    for (int i = 0; i < vtxCount; i++) {
                        // write out the intensity value to every dataIndex

                        dataOut[zInd] = 0.0f;
                        zInd += 3;
                    }
                } else {
                    throw new BaseException("internal error in UnmangleFloats");
                }
            }

            // did fill

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /// <summary>
    /// Helper function that unmangles the vertices (using the contour mode).
    /// </summary>
    /// <param name="points">The <see cref="PointSet"/></param>
    /// <returns>A value indicating wether the call success or not.</returns>
    private boolean unmangleVertices(PointSet points) {
        try {
            // if ALL x,y and z are individual points, then we are done

            int dummy = (short) (points.getCount() & 0xFFFF);
            if (!((dummy & QUANTIZED_MASK) != 0)) {
                return true;
            }

            // expect non-zero vertex count

            if (this.getPointFloatCount() <= 0) {
                throw new BaseException(
                        "internal error: this.PointsNumFloats must be initialized prior to TK_PolyPolypoint::Unmangle");
            }

            // allocate the data

            float[] dataOut = new float[this.getVertexCapacity() * 3];

            // unmangle the data

            if (!unmangleFloats(this.getVertexCount(), points.getPoints(), /* In Contour Count */
                    this.getPrimitiveCount(), /* In Contour List */
                    this.getPrimitiveSizes(), (points.getCount() & 0xFFFF), dataOut)) {
                points.setPoints(null);
                this.setVertexCapacity(0);
                return false;
            }

            // set the pointer

            points.setPoints(dataOut);

            // return success

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private boolean growPrimitiveSizes() {
        try {
            if (getPrimitiveCapacity() > 100) {
                setPrimitiveCapacity(getPrimitiveCapacity() * 2);
            } else {
                setPrimitiveCapacity(getPrimitiveCapacity() + 16);
            }

            // alloc the buffer

            int[] iptr = new int[getPrimitiveCapacity()];

            // copy the data over

            System.arraycopy(getPrimitiveSizes(), 0, iptr, 0, getPrimitiveCount());

            // replace the old data

            setPrimitiveSizes(iptr);

            // return success

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /// <summary>
    /// Computes how many point floats are stored in the stream.
    /// </summary>
    /// <param name="p">The <see cref="PointSet"/></param>
    /// <returns>A value indicating wether the call success or not.</returns>
    private boolean computeBufferSizes(PointSet p) {
        try {
            // expect non-zero

            if (getPrimitiveCount() <= 0) {
                throw new BaseException(
                        "internal error: m_primitive count must be initialized prior to calling figure_this.PointsNumFloats");
            }

            // init to 0 (current value is garbage)

            this.setPointFloatCount(0);

            // if x is constant scalar, apply value to all points

            switch ((short) (p.getCount() & 0xFFFF) & X_MODE_MASK) {
                case 0:
                    this.setPointFloatCount(this.getPointFloatCount() + this.getVertexCount());
                    break;
                case 0x0200:
                    this.setPointFloatCount(this.getPointFloatCount() + 1);
                    break;
                case 0x0300:
                    this.setPointFloatCount(this.getPointFloatCount() + this.getPrimitiveCount());
                    break;
            }

            // if y is constant scalar, apply value to all points

            switch ((short) (p.getCount() & 0xFFFF) & Y_MODE_MASK) {
                case 0:
                    this.setPointFloatCount(this.getPointFloatCount() + this.getVertexCount());
                    break;

                case 0x0800:
                    this.setPointFloatCount(this.getPointFloatCount() + 1);
                    break;

                case 0x0C00:
                    this.setPointFloatCount(this.getPointFloatCount() + this.getPrimitiveCount());
                    break;
            }

            // if z is constant scalar, apply value to all points

            switch ((short) (p.getCount() & 0xFFFF) & Z_MODE_MASK) {
                case 0:
                    this.setPointFloatCount(this.getPointFloatCount() + this.getVertexCount());
                    break;

                case 0x2000:
                    this.setPointFloatCount(this.getPointFloatCount() + 1);
                    break;

                case 0x3000:
                    this.setPointFloatCount(this.getPointFloatCount() + this.getPrimitiveCount());
                    break;
            }

            // did succeed

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /// <summary>
    /// Sets the vertex count, makes room for the points and copies the given data.
    /// </summary>
    private boolean readUncompressedVertices(int vtxcnt, float[] data, PointSet p) {
        try {
            // set the vertex count

            this.setVertexCount(vtxcnt);

            // if we need to expand the buffer

            if (this.getVertexCount() > this.getVertexCapacity()) {
                // set the new count

                this.setVertexCapacity(this.getVertexCount());

                // obtain the points

                p.setPoints(new float[3 * getVertexCapacity()]);
            }

            // copy by points (fastest)

            if (data != null) {
                System.arraycopy(data, 0, p.getPoints(), 0, this.getVertexCount() * 3);
            }

            // encoding succeeded

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}
