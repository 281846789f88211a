/*
 * Extracts an image embedded in an OLE2 frame's binary data and supplies the frame's size,
 * projected corner and corner points to the inherited image-entity rendering. getValidFrame gates
 * most paths: only version-2 frames with binary data get an image path, bounds, a corner or a
 * bitmap. loadEmbeddedImage scans the bytes for the patterns tagged bmp, wmf and emf, reads each
 * candidate's size from its header, and converts the first one that decodes into a RasterBitmap,
 * with metafiles first saved as PNG. computeBoundingSize measures the frame's width and height
 * under a Y-flipped transform for createImageBounds, projectCorner and loadEmbeddedImage, while
 * getBounds and getBoundingBoxes transform all four corners.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.InputStreamWrapper;
import com.belvovio.viewer.internal.rendering.adapters.ImageOptionsConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.emf.EmfImage;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.metafile.draw.base.StreamRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.drawing.records3.MetafileReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.cad.entity.convert.CadImageEntityRenderer;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

/// <summary>
/// Renderer for OLE2 frame entities.
/// </summary>
public class Ole2FrameRenderer extends CadImageEntityRenderer {
    /// <summary>
    /// Returns the associated CAD entity type (OLE2FRAME).
    /// </summary>
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.OLE2FRAME;
    }

    /// <summary>
    /// Returns a placeholder path when the image mode is 1 and valid frame data exists.
    /// </summary>
    @Override
    protected String getImagePath(CadEntityBase entity, CadImage image) {
        // Only image mode 1 gets a path; a null path is returned for any other mode or for a frame
        // with no usable data.
        if (image.getMode() != 1) {
            return null;
        }
        if (getValidFrame(entity) == null) {
            return null;
        }
        return "fake_path";
    }

    /// <summary>
    /// Computes OLE2 frame dimensions from upper-left and lower-right corners.
    /// </summary>
    @Override
    protected FloatDimension createImageBounds(CadEntityBase entity, Matrix4x4 placementMatrix, CadLayoutRenderer layoutRenderer, int x1, int y1, int x2, int y2) {
        // An unusable frame yields an empty dimension rather than null.
        CadOle2Frame frame = getValidFrame(entity);
        if (frame == null) {
            return new FloatDimension();
        }
        return computeBoundingSize(frame, placementMatrix);
    }

    /// <summary>
    /// Projects the lower-left corner of an OLE2 frame, scaled by the frame's
    /// width and height under the fitted matrix.
    /// </summary>
    @Override
    protected Vector4 projectCorner(CadEntityBase entity, CadLayoutRenderer layoutRenderer, FloatDimension maxBounds, FloatDimension squareBounds, int cornerIndex, int imageWidth, Matrix4x4 placementMatrix, Matrix4x4 fitScaledMatrix, float squareSize, float scaleX) {
        CadOle2Frame frame = getValidFrame(entity);
        if (frame == null) {
            return null;
        }
        // The lower-left corner combines the upper-left X with the lower-right Y.
        Vector4 lowerLeft = new Vector4(frame.getUpperLeftCorner().getX(), frame.getLowerRightCorner().getY(), 0, 1);
        // The size is measured under the fitted matrix, not the placement matrix, so the width and
        // height match the space the corner is projected into.
        FloatDimension fitted = computeBoundingSize(frame, fitScaledMatrix).copy();
        float maxWidth = fitted.getWidth();
        float maxHeight = fitted.getHeight();
        return projectPoint(new Cad3DPoint(lowerLeft.getX(), lowerLeft.getY()), maxWidth, maxHeight, fitScaledMatrix);
    }

    /**
     * No boundary polygon is supplied for OLE2 frames.
     */
    @Override
    protected ItemList<Vector3> getBoundaryPoints(CadEntityBase entity) {
        return null;
    }

    /// <summary>
    /// Extracts embedded image data (BMP, WMF, EMF) from the OLE2 frame's binary data.
    /// </summary>
    @Override
    protected RasterBitmap loadEmbeddedImage(String imagePath, CadEntityBase entity, CadLayoutRenderer layoutRenderer) {
        CadOle2Frame frame = getValidFrame(entity);
        if (frame == null) {
            return null;
        }
        // The frame's size under the page transform, later fitted to the quality limit by
        // fitToMaxSize.
        FloatDimension frameBounds = computeBoundingSize(frame, layoutRenderer.getPageTransform()).copy().copy();
        IntDimension targetSize = fitToMaxSize(frameBounds, layoutRenderer).copy();

        // Detect embedded image format by scanning for known file signatures
        try {
            // Each offset maps to exactly one format, because the three patterns start with
            // different bytes.
            Dictionary2<Integer, String> signatureOffsets = mapSignatureOffsets(frame.getBinaryData());
            Iterator offsetIt = signatureOffsets.getKeys().iterator();
            try {
                while (offsetIt.hasNext()) {
                    int offset = TypeHelper.cast(offsetIt.next(), int.class);
                    String format = signatureOffsets.get_Item(offset);

                    // BMP candidates are copied from the signature onward using the file size from
                    // the header; a candidate with zero width or height is skipped.
                    if ("bmp".equals(format)) {
                        int bitmapOffset = offset;
                        int[] bmpInfo = readBitmapSizes(frame.getBinaryData(), bitmapOffset);
                        if (bmpInfo == null) {
                            continue;
                        }
                        // Copy the whole BMP file, its size taken from the file header
                        int bmpSize = bmpInfo[0];
                        // The size must be positive and fit in the bytes left after the offset;
                        // for example, with 1000 bytes of data and an offset of 300, at most 700
                        // bytes are accepted.
                        if (bmpSize <= 0 || bmpSize > frame.getBinaryData().length - bitmapOffset) {
                            continue;
                        }
                        byte[] bmpData = new byte[bmpSize];
                        ArrayUtils2.copy(frame.getBinaryData(), bitmapOffset, bmpData, 0, bmpSize);
                        ByteStream ms = new ByteStream(bmpData);
                        try {
                            return new RasterBitmap(ms);
                        } finally {
                            if (ms != null) {
                                ms.dispose();
                            }
                        }
                    }

                    // WMF candidates start at the signature, so the copied block includes the
                    // placeable header that readWmfSize counts.
                    if ("wmf".equals(format)) {
                        int wmfOffset = offset;
                        int wmfSize = readWmfSize(frame.getBinaryData(), wmfOffset);
                        // A nonpositive size, including one made negative by the int arithmetic in
                        // readWmfSize, skips the candidate.
                        if (wmfSize <= 0 || wmfSize > frame.getBinaryData().length - wmfOffset) {
                            continue;
                        }
                        byte[] wmfData = new byte[wmfSize];
                        ArrayUtils2.copy(frame.getBinaryData(), wmfOffset, wmfData, 0, wmfSize);
                        ByteStream ms = new ByteStream(wmfData);
                        try {
                            MetafileReader reader = new MetafileReader(ms);
                            WmfImage wmf = (WmfImage) reader.readHeader();
                            ByteStream stream = new ByteStream();
                            try {
                                // The metafile is converted to PNG in memory, and the bitmap is
                                // built from that PNG stream.
                                wmf.save(stream.toOutputStream(), ImageOptionsConverter.convertPng(new PngOptions2()));
                                return new RasterBitmap(stream);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (ms != null) {
                                ms.dispose();
                            }
                        }
                    }

                    if ("emf".equals(format)) {
                        int emfOffset = offset;
                        int emfSize = readEmfSize(frame.getBinaryData(), emfOffset);
                        // The EMF signature sits 40 bytes into the data that is copied, so the
                        // offset must be at least 40 and the block starting 40 bytes earlier must
                        // fit in the data.
                        if (emfOffset < 40 || emfSize <= 0 || emfSize > frame.getBinaryData().length - (emfOffset - 40)) {
                            continue;
                        }
                        // Check record type at emfOffset + emfSize - 40 - 20 (last record type)
                        if ((frame.getBinaryData()[emfOffset + emfSize - 40 - 10 - 10] & 0xFF) == 14) {
                            byte[] emfData = new byte[emfSize];
                            // The copy starts 40 bytes before the signature, at the start of the
                            // metafile.
                            ArrayUtils2.copy(frame.getBinaryData(), emfOffset - 40, emfData, 0, emfSize);
                            ByteStream ms = new ByteStream(emfData);
                            try {
                                InputStreamWrapper de = new InputStreamWrapper(ms.toInputStream());
                                StreamRecordReader reader = new StreamRecordReader(de);
                                EmfImage emf = (EmfImage) reader.createResult();
                                ByteStream stream = new ByteStream();
                                try {
                                    emf.save(stream.toOutputStream(), ImageOptionsConverter.convertPng(new PngOptions2()));
                                    RasterBitmap result = new RasterBitmap(stream);
                                    // The wrapper is rewound and disposed after the bitmap is
                                    // built; ms is still disposed by the outer finally.
                                    de.seekBegin();
                                    de.dispose();
                                    return result;
                                } finally {
                                    if (stream != null) {
                                        stream.dispose();
                                    }
                                }
                            } finally {
                                if (ms != null) {
                                    ms.dispose();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(offsetIt, Disposable.class)) {
                    ((Disposable) offsetIt).dispose();
                }
            }
        } catch (RuntimeException ex) {
            // Skip if extraction fails
        }

        // Reached when no candidate passes its checks, or when any step throws a RuntimeException,
        // such as a header read past the end of the data; an exception ends the whole scan, so
        // later offsets are not tried.
        return null;
    }

    /// <summary>
    /// Fits the frame size to max render dimensions based on quality level.
    /// </summary>
    private IntDimension fitToMaxSize(FloatDimension size, CadLayoutRenderer layoutRenderer) {
        // Example: a 400 by 200 frame at scale factor 5 gives 2000 by 1000; with the default limit
        // of 1000, the scale becomes 0.5 and the result is 1000 by 500.
        double width = size.getWidth() * layoutRenderer.getScaleFactor();
        double height = size.getHeight() * layoutRenderer.getScaleFactor();
        double maxDimension = getMaxDimension(layoutRenderer.getPageSettings().getRenderSettings().getQualityLevel());

        // Only oversized results are shrunk; smaller ones are never enlarged, and the aspect ratio
        // is kept because both sides share one scale.
        if (width > maxDimension || height > maxDimension) {
            double max = MathOps.max(width, height);
            double scale = maxDimension / max;
            width = width * scale;
            height = height * scale;
        }

        return new IntDimension(TypeHelper.toInt(width), TypeHelper.toInt(height));
    }

    /**
     * Any quality level other than High or Low, including null, gets the middle limit.
     */
    private double getMaxDimension(QualityLevel qualityLevel) {
        if (qualityLevel == QualityLevel.High) {
            return 4000.0;
        }
        if (qualityLevel == QualityLevel.Low) {
            return 500.0;
        }
        return 1000.0;
    }

    /// <summary>
    /// Returns all 4 corners of the OLE2 frame bounds.
    /// </summary>
    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer layoutRenderer) {
        CadOle2Frame entityTyped = (CadOle2Frame) entity;
        // The page transform is combined with a Y-axis flip, the same combination that
        // computeBoundingSize uses.
        Matrix4x4 matrix = Matrix4x4.multiply(layoutRenderer.getPageTransform(), Matrix4x4.scale(1, -1, 1));
        ItemList<Vector3> bounds = new ItemList<Vector3>();

        // Upper left
        Vector4 vertex1 = new Vector4(entityTyped.getUpperLeftCorner().getX(), entityTyped.getUpperLeftCorner().getY(), 0, 1);
        // Z is dropped here; the corners are returned in the order upper-left, lower-right,
        // upper-right, lower-left, not around the perimeter.
        vertex1.transform(matrix);
        bounds.addItem(new Vector3(vertex1.getX(), vertex1.getY()));

        // Lower right
        Vector4 vertex2 = new Vector4(entityTyped.getLowerRightCorner().getX(), entityTyped.getLowerRightCorner().getY(), 0, 1);
        vertex2.transform(matrix);
        bounds.addItem(new Vector3(vertex2.getX(), vertex2.getY()));

        // Upper right
        Vector4 vertex3 = new Vector4(entityTyped.getLowerRightCorner().getX(), entityTyped.getUpperLeftCorner().getY(), 0, 1);
        vertex3.transform(matrix);
        bounds.addItem(new Vector3(vertex3.getX(), vertex3.getY()));

        // Lower left
        Vector4 vertex4 = new Vector4(entityTyped.getUpperLeftCorner().getX(), entityTyped.getLowerRightCorner().getY(), 0, 1);
        vertex4.transform(matrix);
        bounds.addItem(new Vector3(vertex4.getX(), vertex4.getY()));

        return bounds;
    }

    /// <summary>
    /// Returns the four frame corners in 3D as a single bounding box.
    /// </summary>
    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        CadOle2Frame entityTyped = (CadOle2Frame) entity;
        // The corners keep their Z values through this 3D block transform.
        Matrix4x4 matrix = CadViewTransforms.computeBlockTransform(sceneBuilder, true, true, false);
        ItemList<Vector3> bounds = new ItemList<Vector3>();

        // Upper left
        Vector4 vertex1 = new Vector4(entityTyped.getUpperLeftCorner().getX(), entityTyped.getUpperLeftCorner().getY(), entityTyped.getUpperLeftCorner().getZ(), 1);
        vertex1.transform(matrix);
        bounds.addItem(new Vector3(vertex1.getX(), vertex1.getY(), vertex1.getZ()));

        // Lower right
        Vector4 vertex2 = new Vector4(entityTyped.getLowerRightCorner().getX(), entityTyped.getLowerRightCorner().getY(), entityTyped.getLowerRightCorner().getZ(), 1);
        vertex2.transform(matrix);
        bounds.addItem(new Vector3(vertex2.getX(), vertex2.getY(), vertex2.getZ()));

        // Upper right
        Vector4 vertex3 = new Vector4(entityTyped.getLowerRightCorner().getX(), entityTyped.getUpperLeftCorner().getY(), entityTyped.getUpperLeftCorner().getZ(), 1);
        // The mixed corners take Z from the corner that supplies their Y: upper-right uses the
        // upper-left Z, and lower-left uses the lower-right Z.
        vertex3.transform(matrix);
        bounds.addItem(new Vector3(vertex3.getX(), vertex3.getY(), vertex3.getZ()));

        // Lower left
        Vector4 vertex4 = new Vector4(entityTyped.getUpperLeftCorner().getX(), entityTyped.getLowerRightCorner().getY(), entityTyped.getLowerRightCorner().getZ(), 1);
        vertex4.transform(matrix);
        bounds.addItem(new Vector3(vertex4.getX(), vertex4.getY(), vertex4.getZ()));

        ItemList<Vector3[]> boundingBoxes = new ItemList<Vector3[]>();
        // All four corners form one box, so the list always has a single element.
        boundingBoxes.addItem(bounds.toArray(new Vector3[0]));
        return boundingBoxes;
    }

    /// <summary>
    /// Returns the OLE2 frame if version is 2 and binary data is valid.
    /// </summary>
    private CadOle2Frame getValidFrame(CadEntityBase entity) {
        // The cast requires an OLE2 frame entity; any other entity type throws here.
        CadOle2Frame frame = (CadOle2Frame) entity;
        if (frame.getVersionNumber() != 2) {
            return null;
        }
        // Both the stored length and the array itself must be present before any scan or
        // measurement.
        if (frame.getBinaryDataLength2() == 0 || frame.getBinaryData() == null) {
            return null;
        }
        return frame;
    }

    /// <summary>
    /// Computes the frame's width and height after the given transform with the Y axis flipped.
    /// </summary>
    private FloatDimension computeBoundingSize(CadOle2Frame frame, Matrix4x4 matrix) {
        FloatDimension pageSize = new FloatDimension();
        // With the Y axis flipped, the upper-left corner is measured against the two corners that
        // share its Y or its X.
        Matrix4x4 discrepancy = Matrix4x4.multiply(matrix, Matrix4x4.scale(1, -1, 1));
        Vector4 upperLeft = new Vector4(frame.getUpperLeftCorner().getX(), frame.getUpperLeftCorner().getY(), 0, 1);
        upperLeft.transform(discrepancy);
        Vector4 upperRight = new Vector4(frame.getLowerRightCorner().getX(), frame.getUpperLeftCorner().getY(), 0, 1);
        upperRight.transform(discrepancy);
        Vector4 lowerLeft = new Vector4(frame.getUpperLeftCorner().getX(), frame.getLowerRightCorner().getY(), 0, 1).copy();
        lowerLeft.transform(discrepancy);
        // Distances ignore rotation. Example with an identity matrix, upper-left (0,10) and
        // lower-right (4,0): the corners become (0,-10), (4,-10) and (0,0), giving width 4 and
        // height 10.
        pageSize.setWidth((float) Vector4.distance(upperLeft, upperRight));
        pageSize.setHeight((float) Vector4.distance(upperLeft, lowerLeft));
        return pageSize;
    }

    /// <summary>
    /// Maps each offset of a known image signature (BMP, WMF, EMF) to its format.
    /// </summary>
    private static Dictionary2<Integer, String> mapSignatureOffsets(byte[] buffer) {
        int size = buffer.length;
        Dictionary2<byte[], String> signaturesMap = new Dictionary2<byte[], String>();
        signaturesMap.addItem(new byte[]{(byte) 66, (byte) 77}, "bmp");
        signaturesMap.addItem(new byte[]{(byte) 215, (byte) 205, (byte) 198, (byte) 154}, "wmf");
        signaturesMap.addItem(new byte[]{(byte) 32, (byte) 69, (byte) 77, (byte) 70}, "emf");

        // size equals buffer.length, so the search buffer is a full copy of the data.
        int maxSignatureSize = buffer.length < size ? buffer.length : size;
        byte[] searchBuffer = new byte[maxSignatureSize];

        ArrayUtils2.copy(buffer, 0, searchBuffer, 0, maxSignatureSize);
        ItemList<Integer> found = new ItemList<Integer>();
        Dictionary2<Integer, String> signatureOffsets = new Dictionary2<Integer, String>();
        Iterator entry = signaturesMap.getKeys().iterator();
        try {
            while (entry.hasNext()) {
                byte[] signature = (byte[]) entry.next();
                // Each pattern is searched over the whole buffer from index 0, including
                // overlapping matches.
                found = findPatternOffsets(searchBuffer, signature, 0);
                Iterator offset = found.iterator();
                try {
                    while (offset.hasNext()) {
                        int offsetIndex = TypeHelper.cast(offset.next(), int.class);
                        signatureOffsets.addItem(offsetIndex, signaturesMap.get_Item(signature));
                    }
                } finally {
                    if (TypeHelper.isInstance(offset, Disposable.class)) {
                        ((Disposable) offset).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(entry, Disposable.class)) {
                ((Disposable) entry).dispose();
            }
        }
        return signatureOffsets;
    }

    /// <summary>
    /// Finds every offset at or after fromIndex where the pattern occurs in the buffer.
    /// </summary>
    private static ItemList<Integer> findPatternOffsets(byte[] buffer, byte[] pattern, int fromIndex) {
        ItemList<Integer> patternOffsets = new ItemList<Integer>();
        // The search jumps to each occurrence of the pattern's first byte and then checks the full
        // pattern there.
        int index = ArrayUtils2.indexOf(ArrayUtils2.wrap(buffer), pattern[0], fromIndex);
        // Stops once the pattern can no longer fit; with a 10-byte buffer and a 4-byte pattern, 6
        // is the last start tested.
        while ((index >= 0) && (index <= (buffer.length - pattern.length))) {
            byte[] matchedSlice = new byte[pattern.length];
            ArrayCopier.copy(ArrayUtils2.wrap(buffer), index, ArrayUtils2.wrap(matchedSlice), 0, pattern.length);
            if (bytesEqual(matchedSlice, pattern)) {
                patternOffsets.addItem(index);
            }
            // The next search starts one byte further on, so overlapping matches are still found.
            index = ArrayUtils2.indexOf(ArrayUtils2.wrap(buffer), pattern[0], index + 1);
        }
        return patternOffsets;
    }

    private static boolean bytesEqual(byte[] buffer, byte[] pattern) {
        // Bytes are compared one by one; a length mismatch fails at once.
        if (buffer.length != pattern.length) {
            return false;
        }
        for (int i = 0; i < buffer.length; i++) {
            if ((buffer[i] & 0xFF) != (pattern[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Reads file size, width and height from a BMP header; null when width or height is zero.
    /// </summary>
    private int[] readBitmapSizes(byte[] data, int offset) {
        // The first two bytes are read as the signature and then skipped.
        String sB = CharHelper.charToString((char) (data[offset] & 0xFF));
        offset++;
        sB = Strings.concat(sB, CharHelper.charToString((char) (data[offset] & 0xFF)));
        offset++;
        // The file size is read as a 32-bit value two bytes after the signature; it is later
        // narrowed to int by the cast.
        long fileSize = BitConverter2.readUInt32(data, offset);
        offset += 4;
        int reserved1 = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int reserved2 = BitConverter2.readUInt16(data, offset);
        offset += 2;
        long offBits = BitConverter2.readUInt32(data, offset);
        offset += 4;
        long biSize = BitConverter2.readUInt32(data, offset);
        offset += 4;
        // Width and height are read from 18 and 22 bytes past the offset.
        long biWidth = BitConverter2.readUInt32(data, offset);
        offset += 4;
        long biHeight = BitConverter2.readUInt32(data, offset);
        offset += 4;

        // Null means the candidate is skipped; the caller only uses the first element, the file
        // size.
        if (biWidth != 0 && biHeight != 0) {
            return new int[]{(int) fileSize, (int) biWidth, (int) biHeight};
        }

        return null;
    }

    /// <summary>
    /// Returns the size of a placeable WMF: placeable header length plus the metafile size given in words.
    /// </summary>
    private int readWmfSize(byte[] data, int offset) {
        // The reads assume a 22-byte placeable header before the standard metafile header.
        int offsetInit = offset;
        // Skip the signature
        offset += 4;
        int handle = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int boundingBoxLeft = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int boundingBoxTop = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int boundingBoxRight = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int boundingBoxBottom = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int inch = BitConverter2.readUInt16(data, offset);
        offset += 2;
        long reserved = BitConverter2.readUInt32(data, offset);
        offset += 4;
        int checksum = BitConverter2.readUInt16(data, offset);
        offset += 2;
        // 4 + 2 + 8 + 2 + 4 + 2 gives 22 bytes of placeable header.
        int placeableHeaderLength = offset - offsetInit;
        int headerSize = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int version = BitConverter2.readUInt16(data, offset);
        offset += 2;
        int type = BitConverter2.readUInt16(data, offset);
        offset += 2;
        // This 32-bit value, 28 bytes past the signature, holds the metafile size in 16-bit words.
        long wmfSize = BitConverter2.readUInt32(data, offset);
        offset += 4;
        int parameters = BitConverter2.readUInt16(data, offset);
        offset += 2;
        long size = BitConverter2.readUInt32(data, offset);
        offset += 4;
        int objects = BitConverter2.readUInt16(data, offset);
        offset += 2;
        // The word count is doubled into bytes and the 22-byte header is added; 500 words give
        // 1000 + 22 = 1022 bytes.
        int metafileSize = (int) wmfSize * 2;
        int wmfStartSize = placeableHeaderLength + metafileSize;

        return wmfStartSize;
    }

    /// <summary>
    /// Reads the total EMF size; the offset points at the header signature.
    /// </summary>
    private int readEmfSize(byte[] data, int offset) {
        // Skip the signature
        offset += 4;
        long version = BitConverter2.readUInt32(data, offset);
        offset += 4;
        // The 32-bit value 8 bytes past the signature is taken as the total size of the metafile.
        long recordSize = BitConverter2.readUInt32(data, offset);
        offset += 4;

        // A value above the int range becomes negative after the cast, and the caller then skips
        // the candidate.
        return (int) recordSize;
    }
}
