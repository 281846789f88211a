/*
 * Builds a shape's geometry from its stored shape properties and writes the result into a
 * ShapeContainer sink. Each constructor reads the path bounds, the optional source size, the path
 * type and five array properties, then calls build(), which decodes them in a fixed order. That
 * order produces adjust-value rows, formulas, paths, connector ranges and connection points.
 * Coordinates and formula operands are kept as longs, and any value below -27273042329600 refers
 * to a slot: slots 0 to 10 start out resolved, and slot 11+n holds guide formula n. resolveFlags
 * evaluates formulas whose operands are all known, and reorderElements sorts the formulas so each
 * one follows its operands, rewriting every stored reference to match. The vertex array, the
 * formula list and the flag array are shared by these steps, so build() must keep its call order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes3.common.helpers.ByteConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.api.shapes3.common.records.ArrayProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.EscapePathRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PathInfo;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordSgfHeader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes3.errors.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Every constructor runs the whole decode through build(), so a finished instance has already
 * filled its sink; the package-private fields keep the inputs and the computed box for code in the
 * same package.
 */
final class ShapeGeometry7 {
    /**
     * Receives every decoded result: template index, formulas, paths, rows, connectors and
     * connection points.
     */
    private ShapeContainer sink;

    final ShapeContainer getSink() {
        return sink;
    }

    final void setSink(ShapeContainer value) {
        sink = value;
    }

    /**
     * Guide formulas in guide order; entry n is addressed by the slot reference for index 11+n.
     */
    private ItemList<ShapeFormula> elements;

    final ItemList<ShapeFormula> getElements() {
        return elements;
    }

    final void setElements(ItemList<ShapeFormula> value) {
        elements = value;
    }

    /**
     * One byte per slot: 0x10 marks a resolved slot, and the low bits 1, 2, 4 and 8 record a
     * dependency on slots 7, 8, 9 and 10 respectively.
     */
    private byte[] flags;

    final byte[] getFlags() {
        return flags;
    }

    final void setFlags(byte[] value) {
        flags = value;
    }

    /**
     * Raw right and bottom values read from properties 322 and 323; the first constructor defaults
     * them to 21600.
     */
    int width;
    int height;
    /**
     * Raw values of properties 339 and 340, or -1 when a property is missing; when both are
     * present and the box is square, the aspect ratio is corrected.
     */
    int sourceWidth;
    int sourceHeight;
    /**
     * Chooses how vertices are joined when no segment records exist; 0 to 3 are handled, and 4 is
     * the first constructor's default.
     */
    int pathType;
    /**
     * Raw array properties: vertices (325), segments (326), guides (342), complex records (343)
     * and connection points (337).
     */
    ArrayProperty vertexData;
    ArrayProperty segmentData;
    ArrayProperty guideData;
    ArrayProperty complexData;
    ArrayProperty connectionData;
    /**
     * Decoded left and top of the path box; whenever a value is non-zero, every vertex is shifted
     * by it through formula type 1.
     */
    long offsetX;
    long offsetY;
    /**
     * Width and height of the path box after decoding and aspect correction; slots 9 and 10
     * evaluate to these values.
     */
    long scaledWidth;
    long scaledHeight;

    /**
     * Reads every input from the property holder returned by getChildRecord3, so that holder must
     * not be null.
     */
    ShapeGeometry7(ShapeContainer sink, PresentationContext pcl) {
        setSink(sink);
        PropertyHolder childRecord3 = pcl.getChildRecord3();
        int left = 0;
        int top = 0;
        // Used when property 322 or 323 is absent, so the path box defaults to 21600 by 21600 from
        // origin 0.
        width = 21600;
        height = 21600;
        IntProperty shapePathRight = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(322), IntProperty.class);
        if (shapePathRight != null) {
            width = (int) shapePathRight.getValue();
        }

        IntProperty shapePathBottom = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(323), IntProperty.class);
        if (shapePathBottom != null) {
            height = (int) shapePathBottom.getValue();
        }

        IntProperty shapePathLeft = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(320), IntProperty.class);
        if (shapePathLeft != null) {
            left = (int) shapePathLeft.getValue();
        }

        IntProperty shapePathTop = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(321), IntProperty.class);
        if (shapePathTop != null) {
            top = (int) shapePathTop.getValue();
        }

        IntProperty shapeWidth = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(339), IntProperty.class);
        if (shapeWidth != null) {
            sourceWidth = (int) shapeWidth.getValue();
        } else {
            // -1 records that the property is absent and turns off the aspect correction below.
            sourceWidth = -1;
        }

        IntProperty shapeHeight = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(340), IntProperty.class);
        if (shapeHeight != null) {
            sourceHeight = (int) shapeHeight.getValue();
        } else {
            sourceHeight = -1;
        }

        // Offsets and extents pass through decodeCoordinate, so a value that refers to a formula
        // becomes a slot reference rather than a plain number.
        offsetX = (left != 0) ? decodeCoordinate(left) : 0;
        offsetY = (top != 0) ? decodeCoordinate(top) : 0;
        // The extent is the decoded right edge minus the decoded left edge; for example, left 100
        // and right 21700 give 21600.
        scaledWidth = decodeCoordinate(width) - offsetX;
        scaledHeight = decodeCoordinate(height) - offsetY;
        // A square path box is stretched to the rank-to-length ratio of the first present child
        // record, either 7 or 6; with neither present, num and num2 both equal scaledWidth and
        // nothing changes.
        if (sourceWidth > -1 && sourceHeight > -1 && scaledWidth == scaledHeight) {
            long num = scaledWidth;
            long num2 = scaledHeight;
            if (pcl.getChildRecord7() != null) {
                num = pcl.getChildRecord7().getRank();
                num2 = pcl.getChildRecord7().getLength();
            } else if (pcl.getChildRecord6() != null) {
                num = pcl.getChildRecord6().getRank();
                num2 = pcl.getChildRecord6().getLength();
            }

            // The longer side grows and the other side stays fixed: with scaled 21600 by 21600,
            // rank 200 and length 100, scaledWidth becomes 21600*200/100 = 43200.
            if (num < num2) {
                scaledHeight = (scaledWidth * num2) / num;
            } else {
                scaledWidth = (scaledHeight * num) / num2;
            }
        }

        // The path type defaults to 4 when property 324 is absent; in buildSegments, type 4 adds
        // no lines or curves after the first point.
        pathType = 4;
        IntProperty shapePathLayout = (IntProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(324), IntProperty.class);
        if (shapePathLayout != null) {
            pathType = (int) shapePathLayout.getValue();
        }

        // A cast can give null, and each decode step treats a null array as having no data.
        vertexData = (ArrayProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(325), ArrayProperty.class);
        segmentData = (ArrayProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(326), ArrayProperty.class);
        guideData = (ArrayProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(342), ArrayProperty.class);
        complexData = (ArrayProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(343), ArrayProperty.class);
        connectionData = (ArrayProperty) TypeUtil
                .cast(childRecord3.getProperties().getProperty(337), ArrayProperty.class);
        // Runs only after every field above is set, because build() reads offsets, extents, path
        // type and arrays.
        build();
    }

    /**
     * Takes the box size and the segment, guide and complex arrays from pair; a non-null pcl can
     * override the bounds, source size, path type, vertices and connection points.
     */
    ShapeGeometry7(ShapeContainer sink, PairOperandsB pair, PropertyHolder pcl) {
        setSink(sink);
        // The pair's counts are used as the extents unless properties 322 and 323 replace them
        // below.
        scaledWidth = pair.getPrimaryCount();
        scaledHeight = pair.getSecondaryCount();
        if (pcl != null) {
            long left = 0;
            long top = 0;
            IntProperty sPinX = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(320), IntProperty.class);
            if ((sPinX != null)) {
                int sPinX2 = (int) sPinX.getValue();
                // Unlike the first constructor, each bound is applied only when its own property
                // is present, so a missing left keeps offsetX at 0.
                left = (sPinX2 != 0) ? decodeCoordinate(sPinX2) : 0;
                offsetX = left;
            }

            IntProperty sPinY = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(321), IntProperty.class);
            if ((sPinY != null)) {
                int sPinY2 = (int) sPinY.getValue();
                top = (sPinY2 != 0) ? decodeCoordinate(sPinY2) : 0;
                offsetY = top;
            }

            IntProperty sRight = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(322), IntProperty.class);
            if ((sRight != null)) {
                width = (int) sRight.getValue();
                // The left offset decoded above is subtracted, so a right edge read before the
                // left one would not be shifted; property 320 must therefore be handled first.
                scaledWidth = decodeCoordinate(width) - left;
            }

            IntProperty sBottom = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(323), IntProperty.class);
            if ((sBottom != null)) {
                height = (int) sBottom.getValue();
                scaledHeight = decodeCoordinate(height) - top;
            }

            IntProperty shapeShadow2 = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(339), IntProperty.class);
            if (shapeShadow2 != null) {
                sourceWidth = (int) shapeShadow2.getValue();
            } else {
                sourceWidth = -1;
            }

            IntProperty shapeShadow3 = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(340), IntProperty.class);
            if (shapeShadow3 != null) {
                sourceHeight = (int) shapeShadow3.getValue();
            } else {
                sourceHeight = -1;
            }

            // The aspect correction uses the pair's counts instead of a child record's rank and
            // length; for example, counts 100 and 300 turn a square 21600 box into 21600 by 64800.
            if (sourceWidth > -1 && sourceHeight > -1 && scaledWidth == scaledHeight) {
                if (pair.getPrimaryCount() < pair.getSecondaryCount()) {
                    scaledHeight = (long) (scaledWidth * (long) (pair.getSecondaryCount()) / pair.getPrimaryCount());
                } else {
                    scaledWidth = (long) (scaledHeight * (long) (pair.getPrimaryCount()) / pair.getSecondaryCount());
                }
            }

            pathType = 4;
            IntProperty pathDefinition = (IntProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(324), IntProperty.class);
            if ((pathDefinition != null)) {
                pathType = (int) pathDefinition.getValue();
            }
        }

        // The holder's vertex array overrides the pair's only when property 325 exists.
        if (pcl != null && pcl.getProperties().getProperty(325) != null) {
            vertexData = (ArrayProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(325), ArrayProperty.class);
        } else {
            vertexData = pair.getVertexData();
        }

        // Segments, guides and complex records always come from the pair, even when pcl is
        // present.
        segmentData = pair.getSegmentData();
        guideData = pair.getGuideData();
        complexData = pair.getComplexData();
        if (pcl != null && (pcl.getProperties().getProperty(337)) != null) {
            connectionData = (ArrayProperty) TypeUtil
                    .cast(pcl.getProperties().getProperty(337), ArrayProperty.class);
        } else {
            connectionData = pair.getConnectionData();
        }

        // Every field above must be set before this call.
        build();
    }

    /**
     * Runs the decode steps in dependency order. Vertices come before segments, and guides before
     * segments because segment code calls applyFormula on the list. Flags are resolved after the
     * sink has paths to check. Formulas are published once their operands are evaluated. Complex
     * records, which need flags and formulas, follow, and reorderElements runs last because it
     * rewrites references in everything before it.
     */
    private void build() {
        getSink().setTemplateIndex(0);
        decodeVertices();
        decodeGuides();
        buildSegments();
        resolveFlags();
        // Formula operands are evaluated in place by resolveFlags just before this copy, so the
        // sink receives the evaluated values.
        getSink().setFormulas(getElements().toArray(new ShapeFormula[0]));
        decodeComplex();
        decodeConnectionPoints();
        // Runs last, because it remaps slot references held by paths, connectors, connection
        // points and styles that the earlier steps created.
        reorderElements();
    }

    /**
     * Interleaved x,y pairs: point i sits at indexes 2i and 2i+1. The array is null when vertex
     * data is missing or has an unsupported size, and buildSegments rewrites its entries in place
     * as it applies offsets.
     */
    private long[] decodedVertices;

    private void decodeVertices() {
        if (vertexData == null) {
            return;
        }

        // Only element sizes 4, 8 and 0xFFF0 are decoded; any other size leaves decodedVertices
        // null, and buildSegments then makes no paths.
        if (((vertexData.getElementSize() & 0xFFFF) != 4 && (vertexData.getElementSize() & 0xFFFF) != 8) && (vertexData.getElementSize() & 0xFFFF) != 0xFFF0) {
            decodedVertices = null;
            return;
        }

        // The element count is masked to 16 bits, so the array holds at most 65535 points.
        decodedVertices = new long[(vertexData.getElementCount() & 0xFFFF) * 2];
        // Sizes 4 and 0xFFF0 pack x into the low 16 bits and y into the next 16 bits of each
        // element.
        if ((vertexData.getElementSize() & 0xFFFF) == 4 || (vertexData.getElementSize() & 0xFFFF) == 0xFFF0) {
            for (int i = 0; i < (vertexData.getElementCount() & 0xFFFF); i++) {
                // The element is masked to 32 bits before the halves are split. For example,
                // 0x00640032 gives x 0x32 (50) and y 0x64 (100), and both halves stay between 0
                // and 65535.
                long num = vertexData.getLong(i) & 0xFFFFFFFFL;
                decodedVertices[2 * i] = decodeCoordinate((int) (num & 0xFFFF));
                decodedVertices[2 * i + 1] = decodeCoordinate((int) (num >> 16));
            }

            return;
        }

        // Size 8 holds x in the low 32 bits and y in the high 32 bits; the int casts keep only
        // those 32 bits, so each half is signed and negative values can become slot references.
        for (int j = 0; j < (vertexData.getElementCount() & 0xFFFF); j++) {
            long longVal = vertexData.getLong(j);
            decodedVertices[2 * j] = decodeCoordinate((int) longVal);
            decodedVertices[2 * j + 1] = decodeCoordinate((int) (longVal >> 32));
        }
    }

    /**
     * Rebuilds the formula list from the guide array, one ShapeFormula per 8-byte record, in
     * record order. It also records the highest adjust-value index any operand uses, and the
     * sink's row array is sized from that.
     */
    private void decodeGuides() {
        // The list is replaced even when there are no guides, so later steps always have a
        // non-null, possibly empty list.
        setElements(new ItemList<ShapeFormula>());
        if (guideData == null || (guideData.getElementCount() & 0xFFFF) == 0) {
            return;
        }

        // Stays -1 when no operand refers to an adjust value, and then no row array is set.
        int num = -1;
        // Any record size other than 8 throws RenderException before the list is filled.
        if ((guideData.getElementSize() & 0xFFFF) != 8) {
            throw new RenderException("Wrong SG structure size in IMsoArray.");
        }

        // Pre-filling with nulls lets set_Item place each formula at its own index.
        for (int i = 0; i < (guideData.getElementCount() & 0xFFFF); i++) {
            getElements().addItem(null);
        }

        for (int j = 0; j < (guideData.getElementCount() & 0xFFFF); j++) {
            RecordSgfHeader recordSgfHeader = new RecordSgfHeader(guideData.getBytes(j));
            // the holder array carries the highest adjust value index back out of decodeOperand
            int[] numHolder = new int[]{num};
            // When a record's flag A, B or C is set, the matching 16-bit field is a reference and
            // goes through decodeOperand; otherwise it is kept as a plain value from 0 to 65535.
            long operand = recordSgfHeader.isFlagA() ? decodeOperand(recordSgfHeader.getSize() & 0xFFFF, numHolder) : recordSgfHeader.getSize() & 0xFFFF;
            num = numHolder[0];
            numHolder[0] = num;
            long operand2 = recordSgfHeader.isFlagB() ? decodeOperand(recordSgfHeader.getOffset() & 0xFFFF, numHolder) : recordSgfHeader.getOffset() & 0xFFFF;
            num = numHolder[0];
            numHolder[0] = num;
            long operand3 = recordSgfHeader.isFlagC() ? decodeOperand(recordSgfHeader.getCount() & 0xFFFF, numHolder) : recordSgfHeader.getCount() & 0xFFFF;
            num = numHolder[0];
            // Formulas are named G0, G1, and so on by index.
            String name = StringUtil.formatName("G", IntUtils.toStringInvariant(j));
            // The record version chooses the ShapeFormula type byte. Some versions also
            // pre-compute one operand through applyFormula at decode time, using the list as it
            // stands so far.
            switch (recordSgfHeader.getVersion()) {
                case 0: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 1, operand, operand2, operand3));
                    break;
                }
                case 1: {
                    // A zero third operand is stored as 1 for this version.
                    if (operand3 == 0) {
                        operand3 = 1;
                    }

                    getElements().set_Item(j, new ShapeFormula(name, (byte) 0, operand, operand2,
                            operand3));
                    break;
                }
                case 2: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 2, operand, operand2, 2));
                    break;
                }
                case 3: {
                    getElements().set_Item(j,
                            new ShapeFormula(name, (byte) 4, operand, 0, 0));
                    break;
                }
                case 4: {
                    getElements().set_Item(j,
                            new ShapeFormula(name, (byte) 9, operand, operand2, 0));
                    break;
                }
                case 5: {
                    getElements().set_Item(j,
                            new ShapeFormula(name, (byte) 8, operand, operand2, 0));
                    break;
                }
                case 6: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 3, operand, operand2,
                            operand3));
                    break;
                }
                case 7: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 10, operand, operand2,
                            operand3));
                    break;
                }
                // Versions 8, 9, 10, 14, 15 and 16 nest applyFormula calls with fixed constants,
                // so the stored operand is a value already computed from the raw operands, not a
                // reference to them.
                case 8: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 0,
                            applyFormula(getElements(), (byte) 5, operand, operand2, 0)
                            , 65536, 60000));
                    break;
                }
                case 9: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 13, operand,
                            applyFormula(getElements(), (byte) 0, operand2, 60000, 65536), 0));
                    break;
                }
                case 10: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 7, operand,
                            applyFormula(getElements(), (byte) 0, operand2, 60000, 65536), 0));
                    break;
                }
                case 11: {
                    getElements().set_Item(j,
                            new ShapeFormula(name, (byte) 6, operand, operand2, operand3));
                    break;
                }
                case 12: {
                    getElements().set_Item(j,
                            new ShapeFormula(name, (byte) 12, operand, operand2, operand3));
                    break;
                }
                case 13: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 14, operand, 0, 0));
                    break;
                }
                case 14: {
                    getElements().set_Item(j,
                            new ShapeFormula(name, (byte) 1, operand,
                                    applyFormula(getElements(), (byte) 0, 65536,
                                            applyFormula(getElements(), (byte) 1,
                                                    operand2, 0,
                                            operand3), 1), 0));
                    break;
                }
                // num3 is computed once and used twice in the nested formula.
                case 15: {
                    long num3 = applyFormula(getElements(), (byte) 0,
                            operand, 1, operand2);
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 0, operand3,
                            applyFormula(getElements(), (byte) 14,
                                    applyFormula(getElements(), (byte) 1, 1, 0,
                                            applyFormula(getElements(), (byte) 0, num3, num3, 1)),
                                    0, 0), 1));
                    break;
                }
                case 16: {
                    getElements().set_Item(j, new ShapeFormula(name, (byte) 15,
                            operand, applyFormula(getElements(), (byte) 0,
                            operand2, 60000, 65536), 0));
                    break;
                }
                // An unknown version leaves the pre-filled null at index j.
                default:
                    break;
            }
        }

        // Rows are sized to the highest adjust index plus one; for example, operands 327 and 330
        // give indexes 0 and 3, so four rows are set.
        if (num >= 0) {
            getSink().setRows(new AdjustValue2[num + 1]);
        }
    }

    /**
     * Turns decodedVertices into PresetPath objects, either from the path type alone or from
     * segment records. The byte list holds one code per segment, and the coordinate list holds
     * that segment's values in order. Code 1 carries 2 values, codes 2 and 5 carry 2 and 6 per
     * segment through appendSegments, code 3 carries 4, code 4 carries 4, and code 0 carries none.
     */
    private void buildSegments() {
        if (decodedVertices == null) {
            return;
        }

        // Paths that are finished go into shapes; byteList and coordinates gather the path under
        // construction.
        ItemList<PresetPath> shapes = new ItemList<PresetPath>();
        ItemList<Long> coordinates = new ItemList<Long>(decodedVertices.length + 16);
        ItemList<Byte> byteList = new ItemList<Byte>();
        // Path attributes: escape codes 10 and 11 clear them, and a type 4 record resets them
        // after each path.
        int fillMode = 1;
        boolean stroke = true;
        boolean fill = true;
        // Coordinate count when the path was last flushed; it is set only right after a clear, so
        // it is always 0 when read at the end.
        int num10 = 0;
        // num12 is the read position in decodedVertices, num13 the index of the next segment
        // record, and flag is true while the current path still needs its code-1 start point.
        int num12 = 0;
        int num13 = 0;
        boolean flag = true;
        // With no segment records, the path type alone decides how every vertex after the first is
        // joined.
        if (segmentData == null || (segmentData.getElementCount() & 0xFFFF) == 0) {
            // At least two points are required; otherwise the method returns without calling
            // setPaths.
            if (decodedVertices.length < 4) {
                return;
            }

            // The first vertex is always emitted as the start point, shifted by the offsets when
            // they are non-zero.
            byteList.addItem((byte) 1);
            coordinates.addItem(offsetX == 0 ? decodedVertices[num12] :
                    applyFormula(getElements(), (byte) 1, decodedVertices[num12], 0, offsetX));
            coordinates.addItem(offsetY == 0 ? decodedVertices[num12 + 1] :
                    applyFormula(getElements(), (byte) 1, decodedVertices[num12 + 1], 0, offsetY));
            num12 += 2;
            // Types 0 and 1 consume the remaining vertices two values per segment, and types 2 and
            // 3 consume them six per segment; types 1 and 3 add a closing code 0. For example, 7
            // remaining points (14 values) under type 2 give 14/6 = 2 segments and leave 2 values
            // unused.
            switch (pathType) {
                case 0: {
                    int num = (decodedVertices.length - num12) / 2;
                    appendSegments((byte) 2, byteList, coordinates,
                            decodedVertices, num, num12, 2, false);
                    break;
                }
                case 1: {
                    int num = (decodedVertices.length - num12) / 2;
                    appendSegments((byte) 2, byteList, coordinates,
                            decodedVertices, num, num12, 2, true);
                    break;
                }
                case 2: {
                    int num = (decodedVertices.length - num12) / 6;
                    appendSegments((byte) 5, byteList, coordinates,
                            decodedVertices, num, num12, 6, false);
                    break;
                }
                case 3: {
                    int num = (decodedVertices.length - num12) / 6;
                    appendSegments((byte) 5, byteList, coordinates,
                            decodedVertices, num, num12, 6, true);
                    break;
                }
                // Any other path type adds no segments, so only the start point remains.
                default: {
                    byteList.setCapacity(decodedVertices.length / 2);
                    break;
                }
            }

            // For types other than 4, the path is emitted here and the buffers are cleared, so the
            // end-of-method check adds nothing more; type 4 leaves the start point for that check
            // to emit as a one-point path.
            if (pathType != 4) {
                shapes.addItem(new PresetPath(CommonUtil.byteListToArray(byteList),
                        coordinates, 0, coordinates.size(), scaledWidth,
                        scaledHeight, (byte) fillMode, stroke, fill));
                byteList.clear();
                coordinates.clear();
                num10 = coordinates.size();
            }
        } else {
            // Each record is read from the low 16 bits of its element. num13 is advanced inside
            // the parse call, so a record that throws is skipped, and the next pass reads the
            // following record.
            while (num13 < (this.segmentData.getElementCount() & 0xFFFF)) {
                try {
                    PathInfo pathInfo = PathInfo.parse(
                            (int) (this.segmentData.getLong(num13++) & 0xFFFFL));
                    // Running out of vertices on a record of type 0, 1 or 2 that has segments
                    // discards every path built so far, and the sink then gets an empty path
                    // array.
                    if (num12 >= this.decodedVertices.length - 1 && (pathInfo.getSegments() & 0xFF) > 0 &&
                            pathInfo.getPathType() < 3) {
                        coordinates.clear();
                        shapes.clear();
                        break;
                    }

                    switch (pathInfo.getPathType()) {
                        case 0: {
                            // Lines are skipped only when the byte list already has more than one
                            // entry and its last code is 4.
                            if (byteList.size() <= 1 || byteList.get_Item(byteList.size() - 1) != 4) {
                                // A start point is emitted once per path, before its first line,
                                // when the path does not yet have one; this start point is shifted
                                // in place like the others.
                                if (flag) {
                                    byteList.addItem((byte) 1);
                                    this.decodedVertices[num12] = offsetX == 0 ? this.decodedVertices[num12] :
                                            applyFormula(getElements(), (byte) 1,
                                                    this.decodedVertices[num12], 0, offsetX);
                                    this.decodedVertices[num12 + 1] = offsetY == 0 ? this.decodedVertices[num12 + 1] :
                                            applyFormula(getElements(), (byte) 1,
                                                    this.decodedVertices[num12 + 1], 0, offsetY);
                                    appendValues(coordinates, this.decodedVertices, num12, 2);
                                    num12 += 2;
                                    flag = false;
                                }

                                appendSegments((byte) 2, byteList, coordinates,
                                        this.decodedVertices, pathInfo.getSegments() & 0xFF, num12, 2, false);
                                // Each line segment consumes one point, two values.
                                num12 += (pathInfo.getSegments() & 0xFF) * 2;
                            }
                            break;
                        }
                        // Curves need a start point too; each curve segment consumes three points,
                        // six values.
                        case 1: {
                            if (flag) {
                                byteList.addItem((byte) 1);
                                this.decodedVertices[num12] = offsetX == 0 ? this.decodedVertices[num12] :
                                        applyFormula(getElements(), (byte) 1,
                                                this.decodedVertices[num12], 0, offsetX);
                                this.decodedVertices[num12 + 1] = offsetY == 0 ? this.decodedVertices[num12 + 1] :
                                        applyFormula(getElements(), (byte) 1,
                                                this.decodedVertices[num12 + 1], 0, offsetY);
                                appendValues(coordinates, this.decodedVertices, num12, 2);
                                num12 += 2;
                                flag = false;
                            }

                            appendSegments((byte) 5, byteList, coordinates,
                                    this.decodedVertices, pathInfo.getSegments() & 0xFF, num12, 6, false);
                            num12 += (pathInfo.getSegments() & 0xFF) * 6;
                            break;
                        }
                        // Type 2 always starts a new subpath at the next vertex, even when a start
                        // point already exists.
                        case 2: {
                            byteList.addItem((byte) 1);
                            this.decodedVertices[num12] = offsetX == 0 ? this.decodedVertices[num12] :
                                    applyFormula(getElements(), (byte) 1,
                                            this.decodedVertices[num12], 0, offsetX);
                            this.decodedVertices[num12 + 1] = offsetY == 0 ? this.decodedVertices[num12 + 1] :
                                    applyFormula(getElements(), (byte) 1,
                                            this.decodedVertices[num12 + 1], 0, offsetY);
                            appendValues(coordinates, this.decodedVertices, num12, 2);
                            num12 += 2;
                            flag = false;
                            break;
                        }
                        case 3: {
                            // a close before the last segment or before an end marker takes the remaining vertices as lines
                            if (num12 < this.decodedVertices.length - 2 &&
                                    (num13 == (this.segmentData.getElementCount() & 0xFFFF) - 1
                                            || (int) (this.segmentData.getLong(num13 + 1) >> 13) == 4)) {
                                for (; num12 < this.decodedVertices.length - 1; num12 += 2) {
                                    appendSegments((byte) 2, byteList, coordinates, this.decodedVertices, 1, num12, 2, false);
                                }
                            }

                            // Every close record appends code 0 with no coordinates.
                            byteList.addItem((byte) 0);
                            break;
                        }
                        // Type 4 ends the current path: it is emitted only if it has both codes
                        // and coordinates, and then attributes and buffers are reset for the next
                        // path.
                        case 4: {
                            if (byteList.size() > 0 && coordinates.size() > 0) {
                                shapes.addItem(new PresetPath(CommonUtil.byteListToArray(byteList),
                                        coordinates, 0, coordinates.size(), scaledWidth,
                                        scaledHeight, (byte) fillMode, stroke, fill));
                            }

                            fillMode = 1;
                            stroke = true;
                            fill = true;
                            byteList.clear();
                            coordinates.clear();
                            num10 = coordinates.size();
                            flag = true;
                            break;
                        }
                        case 5:
                        case 6: {
                            // Types 5 and 6 are expected to parse as EscapePathRecord, and their
                            // escape code chooses the handling.
                            EscapePathRecord escapePathRecord = (EscapePathRecord) pathInfo;
                            switch (escapePathRecord.getEscapeCode()) {
                                case 1:
                                case 2:
                                    // Escape codes 1 and 2 need a segment count that is a non-zero
                                    // multiple of 3; otherwise no vertices are consumed. Each
                                    // group of three reads six values: a point, a size, and start
                                    // and sweep angles in degrees.
                                    if ((escapePathRecord.getSegments() & 0xFF) != 0 && (escapePathRecord.getSegments() & 0xFF) % 3 == 0) {
                                        for (int num4 = escapePathRecord.getSegments() & 0xFF; num4 > 0; num4 -= 3) {
                                            long pointX = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                    (byte) 1, decodedVertices[num12++], 0, offsetX);
                                            long pointY = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                    (byte) 1, decodedVertices[num12++], 0, offsetY);
                                            long sizeX = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                    (byte) 1, decodedVertices[num12++], 0, offsetX);
                                            long sizeY = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                    (byte) 1, decodedVertices[num12++], 0, offsetY);
                                            // Angles are not shifted by the offsets, because they
                                            // are not positions.
                                            long startAngle = decodedVertices[num12++];
                                            long sweepAngle = decodedVertices[num12++];
                                            if (flag) {
                                                byteList.addItem((byte) 1);
                                                flag = false;
                                            } else {
                                                byteList.addItem((byte) 2);
                                            }

                                            coordinates.addItem(pointX);
                                            coordinates.addItem(pointY);
                                            byteList.addItem((byte) 3);
                                            coordinates.addItem(sizeX);
                                            coordinates.addItem(sizeY);
                                            // degrees to radians
                                            coordinates.addItem(TypeUtil.toFixedPoint(
                                                    0.017453292519943295 * startAngle, 14));
                                            coordinates.addItem(TypeUtil.toFixedPoint(
                                                    0.017453292519943295 * sweepAngle, 14));
                                        }
                                    }

                                    break;
                                // Escape codes 3 to 6 read a rectangle from vertices; with exactly
                                // 2 segments the rectangle alone is emitted through the fixed
                                // start angle 0 and sweep 21600000.
                                case 3:
                                case 4:
                                case 5:
                                case 6: {
                                    if ((escapePathRecord.getSegments() & 0xFF) == 2) {
                                        long left = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long top = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        long right = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long bottom = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        // The single-rectangle form always emits a code-1 start,
                                        // even inside a path that already has one, and it does not
                                        // clear flag.
                                        byteList.addItem((byte) 1);
                                        coordinates.addItem(right);
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 2, top, bottom, 2L));
                                        byteList.addItem((byte) 3);
                                        long ellipseWidth = applyFormula(getElements(),
                                                (byte) 1, right, 0L, left);
                                        long ellipseHeight = applyFormula(getElements(),
                                                (byte) 1, bottom, 0L, top);
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 0, ellipseWidth, 1L, 2L));
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 0, ellipseHeight, 1L, 2L));
                                        coordinates.addItem(0L);
                                        coordinates.addItem(21600000L);
                                        // Skips the multiple-of-4 check and moves to the next
                                        // segment record.
                                        continue;
                                    }

                                    // Otherwise the segment count must be a multiple of 4, and
                                    // each group of four reads eight values: rectangle, start
                                    // point and end point.
                                    if ((escapePathRecord.getSegments() & 0xFF) % 4 != 0) {
                                        throw new InvalidStateException(
                                                "Invalid data autoshape segment" + escapePathRecord);
                                    }

                                    // For each group, a start is emitted at the start point, then
                                    // a code 3 with half-extents, start angle and sweep, all
                                    // computed through formula types 0, 1, 2 and 5 from the list.
                                    for (int num4 = escapePathRecord.getSegments() & 0xFF; num4 > 0; num4 -= 4) {
                                        long left = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long top = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        long right = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long bottom = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        long startX = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long startY = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        long endX = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long endY = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        if (flag) {
                                            byteList.addItem((byte) 1);
                                            flag = false;
                                        } else {
                                            byteList.addItem((byte) 2);
                                        }

                                        coordinates.addItem(startX);
                                        coordinates.addItem(startY);
                                        byteList.addItem((byte) 3);
                                        long arcWidth = applyFormula(getElements(),
                                                (byte) 1, right, 0L, left);
                                        long arcHeight = applyFormula(getElements(),
                                                (byte) 1, bottom, 0L, top);
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 0, arcWidth, 1L, 2L));
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 0, arcHeight, 1L, 2L));
                                        long centerX = applyFormula(getElements(),
                                                (byte) 2, left, right, 2L);
                                        long centerY = applyFormula(getElements(),
                                                (byte) 2, top, bottom, 2L);
                                        long startDx = applyFormula(getElements(),
                                                (byte) 1, startX, 0L, centerX);
                                        long startDy = applyFormula(getElements(),
                                                (byte) 1, startY, 0L, centerY);
                                        long endDx = applyFormula(getElements(),
                                                (byte) 1, endX, 0L, centerX);
                                        long endDy = applyFormula(getElements(),
                                                (byte) 1, endY, 0L, centerY);
                                        long startAngle = applyFormula(getElements(),
                                                (byte) 5, startDx, startDy, 0L);
                                        long endAngle = applyFormula(getElements(),
                                                (byte) 5, endDx, endDy, 0L);
                                        coordinates.addItem(startAngle);
                                        long sweep = applyFormula(getElements(),
                                                (byte) 1, endAngle, 0L, startAngle);
                                        // A zero sweep is stored as is. Otherwise escape codes 3
                                        // and 4 and codes 5 and 6 pass the sweep and its
                                        // 21600000-adjusted value to formula type 3 in opposite
                                        // operand order.
                                        if (sweep == 0) {
                                            coordinates.addItem(sweep);
                                        } else if (escapePathRecord.getEscapeCode() != 5 &&
                                                escapePathRecord.getEscapeCode() != 6) {
                                            coordinates.addItem(applyFormula(getElements(),
                                                    (byte) 3, sweep,
                                                    applyFormula(getElements(), (byte) 1, sweep, 0L, 21600000L),
                                                    sweep));
                                        } else {
                                            coordinates.addItem(applyFormula(getElements(),
                                                    (byte) 3, sweep, sweep,
                                                    applyFormula(getElements(), (byte) 1, sweep, 21600000L, 0L)));
                                        }
                                    }
                                    break;
                                }
                                // Escape code 9 reads four values per segment and stores each
                                // group under code 4 without adding a start point.
                                case 9: {
                                    if ((escapePathRecord.getSegments() & 0xFF) == 0) {
                                        break;
                                    }

                                    int num4 = escapePathRecord.getSegments() & 0xFF;
                                    while (num4-- > 0) {
                                        long x1 = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long y1 = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        long x2 = offsetX == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetX);
                                        long y2 = offsetY == 0 ? decodedVertices[num12++] : applyFormula(getElements(),
                                                (byte) 1, decodedVertices[num12++], 0, offsetY);
                                        byteList.addItem((byte) 4);
                                        coordinates.addItem(x1);
                                        coordinates.addItem(y1);
                                        coordinates.addItem(x2);
                                        coordinates.addItem(y2);
                                    }

                                    break;
                                }
                                // Codes 10 and 11 change only the current path's attributes; the
                                // next type 4 record sets them back to 1 and true.
                                case 10: {
                                    fillMode = 0;
                                    break;
                                }
                                case 11: {
                                    stroke = false;
                                    break;
                                }
                                // Every other escape code with segments makes code-5 curves that
                                // join the previous point to each new point, using the unshifted
                                // vertex values.
                                default: {
                                    if ((escapePathRecord.getSegments() & 0xFF) == 0) {
                                        break;
                                    }

                                    if (flag) {
                                        byteList.addItem((byte) 1);
                                        appendValues(coordinates, decodedVertices, num12, 2);
                                        num12 += 2;
                                        flag = false;
                                    }

                                    // The previous point and the next point set the direction
                                    // test; both are read before the loop, so the vertex array
                                    // needs at least two values after the start.
                                    long prevX = decodedVertices[num12 - 2];
                                    long prevY = decodedVertices[num12 - 1];
                                    long nextX = decodedVertices[num12];
                                    long nextY = decodedVertices[num12 + 1];
                                    long dx = applyFormula(getElements(),
                                            (byte) 1, nextX, 0L, prevX);
                                    long dy = applyFormula(getElements(),
                                            (byte) 1, nextY, 0L, prevY);
                                    // Escape code 7 flips the sign used in the turn selector; all
                                    // other codes here use +1.
                                    long sign = escapePathRecord.getEscapeCode() != 7 ? 1L : -1L;
                                    long turn = applyFormula(getElements(),
                                            (byte) 3, applyFormula(getElements(), (byte) 0, dx, dy, 1L),
                                            sign, -sign);
                                    int num11 = escapePathRecord.getSegments() & 0xFF;
                                    while (num11-- > 0) {
                                        long x = decodedVertices[num12++];
                                        long y = decodedVertices[num12++];
                                        long segDx = applyFormula(getElements(),
                                                (byte) 1, x, 0L, prevX);
                                        long segDy = applyFormula(getElements(),
                                                (byte) 1, y, 0L, prevY);
                                        long selector = applyFormula(getElements(),
                                                (byte) 0, segDx, segDy, turn);
                                        long halfDx = applyFormula(getElements(),
                                                (byte) 0, segDx, 1L, 2L);
                                        long halfDy = applyFormula(getElements(),
                                                (byte) 0, segDy, 1L, 2L);
                                        // Each segment emits six values: two control points chosen
                                        // by the selector through formula type 3, then the end
                                        // point.
                                        byteList.addItem((byte) 5);
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 3, selector, prevX,
                                                applyFormula(getElements(), (byte) 1, prevX, halfDx, 0L)));
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 3, selector,
                                                applyFormula(getElements(), (byte) 1, prevY, halfDy, 0L), prevY));
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 3, selector,
                                                applyFormula(getElements(), (byte) 1, x, 0L, halfDx), x));
                                        coordinates.addItem(applyFormula(getElements(),
                                                (byte) 3, selector, y,
                                                applyFormula(getElements(), (byte) 1, y, 0L, halfDy)));
                                        coordinates.addItem(x);
                                        coordinates.addItem(y);
                                    }
                                    break;
                                }
                            }

                            break;
                        }
                        default:
                            break;
                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure in one record, such as an index past the vertex array,
                    // is ignored, and the loop continues with the next record.
                    CommonUtil.ignoreException(ex);
                }
            }
        }

        // Emits the path still being built when records end without a final type 4, or under path
        // type 4 when no segment data exists.
        if (num10 < coordinates.size()) {
            shapes.addItem(new PresetPath(CommonUtil.byteListToArray(byteList), coordinates, 0, coordinates.size(),
                    scaledWidth, scaledHeight, (byte) fillMode, stroke, fill));
        }

        // Runs only when decodedVertices is non-null; the early returns above leave the sink's
        // paths untouched.
        getSink().setPaths((PresetPath[]) (shapes.toArray(new PresetPath[0])));
    }

    /**
     * Repeatedly evaluates every formula whose three operands are already resolved, writes the
     * evaluated operands back into the formula, and ORs the operands' dependency bits into the
     * formula's flag. It then resolves any sink path that depends on slots 7 to 10.
     */
    private void resolveFlags() {
        // Slots 0 to 10 come before the formulas, so formula n's flag is at index 11+n.
        setFlags(new byte[getElements().size() + 11]);
        int num = 0;
        int num2 = -1;
        // The 11 fixed slots start resolved.
        for (int i = 0; i < 11; i++) {
            getFlags()[i] = (byte) 16;
        }

        // Each of slots 7 to 10 gets its own dependency bit, so a formula's flag shows which of
        // those slots it uses, directly or through other formulas.
        getFlags()[7] |= (byte) 1;
        getFlags()[8] |= (byte) 4;
        getFlags()[9] |= (byte) 2;
        getFlags()[10] |= (byte) 8;
        // Starting at 10 only makes the loop run at least once; inside, it counts the formulas
        // resolved in the current pass.
        int num3 = 10;
        // Passes continue while the last pass resolved something and some formula is still
        // unresolved. num is the lowest unresolved slot, and the next pass starts there. For
        // example, if G0 uses G1, the first pass resolves G1 at slot 12 and sets num to 11, and
        // the second pass resolves G0.
        while (num3 > 0 && num < getFlags().length) {
            int num4 = num;
            num = getFlags().length;
            num3 = 0;
            for (int j = MathUtils.maxInt(num4, 11); j < getFlags().length; j++) {
                if ((getFlags()[j] & 0x10) != 16) {
                    ShapeFormula shapeFormula = (ShapeFormula) (getElements().get_Item(j - 11));
                    byte b = readFlag(getFlags(), shapeFormula.getFirstOperand());
                    byte b2 = readFlag(getFlags(), shapeFormula.getSecondOperand());
                    byte b3 = readFlag(getFlags(), shapeFormula.getThirdOperand());
                    // A formula resolves only when all three operands are resolved slots or
                    // non-reference values, which readFlag reports as 0x10.
                    if ((b & 0x10) == 16 &&
                            (b2 & 0x10) == 16 &&
                            (b3 & 0x10) == 16) {
                        getFlags()[j] = (byte) (b | b2 | b3);
                        num3++;
                        // evaluateOperand replaces references to slots 7 to 10 and adjust-value
                        // markers with numbers; other references stay as they are.
                        shapeFormula.setFirstOperand(evaluateOperand(getElements(), shapeFormula.getFirstOperand(), scaledWidth, scaledHeight));
                        shapeFormula.setSecondOperand(evaluateOperand(getElements(), shapeFormula.getSecondOperand(), scaledWidth, scaledHeight));
                        shapeFormula.setThirdOperand(evaluateOperand(getElements(), shapeFormula.getThirdOperand(), scaledWidth, scaledHeight));
                    } else if (j < num) {
                        num = j;
                    }
                }
            }
        }

        // Mask for the four dependency bits on slots 7 to 10.
        int mask = 0xF;
        PresetPath[] paths = getSink().getPaths();
        if (paths == null) {
            return;
        }

        for (int k = 0; k < paths.length; k++) {
            long[] numArr = paths[k].getCoordinates();
            // A path needs resolving if its own x or y is a slot reference, or if any coordinate
            // refers to a slot with a dependency bit set.
            boolean bl = paths[k].getX() < -27273042329600L || paths[k
                    ].getY() < -27273042329600L;
            if (!bl) {
                for (int l = 0; l < numArr.length; l++) {
                    if (numArr[l] < -27273042329600L) {
                        // The slot index is recovered from the reference; for example,
                        // -27273042329612 gives slot 11, which is G0.
                        int index = (int) (-27273042329600L - numArr[l] - 1L);
                        if (index < getFlags().length && (getFlags()[index] & mask) != 0) {
                            bl = true;
                            break;
                        }
                    }
                }
            }

            // When the aspect correction applied (both source sizes known and the box not square),
            // no path is resolved here.
            if (bl && (sourceWidth <= -1 || sourceHeight <= -1 || scaledWidth == scaledHeight)) {
                paths[k].resolve(getElements(), getFlags());
            }
        }
    }

    /**
     * Turns each complex record into a left and right connector range. Values are decoded like
     * coordinates and then passed through LongPairCipher, built with the current box size,
     * together with a working copy of the sink's formulas and the flags from resolveFlags.
     */
    private void decodeComplex() {
        if (complexData == null || (complexData.getElementCount() & 0xFFFF) == 0) {
            return;
        }

        // Only 8-byte records (four 16-bit values) and 16-bit records (four 32-bit values) are
        // accepted; any other size throws RenderException.
        if ((complexData.getElementSize() & 0xFFFF) != 8 && (complexData.getElementSize() & 0xFFFF) != 16) {
            throw new RenderException("Wront element size in IMsoArray p_Inscape_complex property.");
        }

        // Both connector arrays are replaced with one entry per record before the loop fills them.
        getSink().setLeftConnector(new Range[complexData.getElementCount()]);
        getSink().setRightConnector(new Range[complexData.getElementCount()]);
        LongPairCipher longPairCipher = new LongPairCipher(scaledWidth, scaledHeight);
        // mixA and mixB receive this working list, not the sink's array, so anything they leave in
        // it reaches the sink only through the copy at the end of each record.
        ItemList<ShapeFormula> itemList = new ItemList<ShapeFormula>(
                SystemArray.toGenericList(getSink().getFormulas()));
        for (int i = 0; i < (complexData.getElementCount() & 0xFFFF); i++) {
            byte[] record = complexData.getBytes(i);

            int num, num2, num3, num4;
            // The fields are read little-endian; the first two values form the left range, and the
            // last two form the right range.
            if ((complexData.getElementSize() & 0xFFFF) == 8) {
                num = ByteConverter.readInt16Le(record, 0);
                num2 = ByteConverter.readInt16Le(record, 2);
                num3 = ByteConverter.readInt16Le(record, 4);
                num4 = ByteConverter.readInt16Le(record, 6);
            } else {
                num = ByteConverter.readInt32Le(record, 0);
                num2 = ByteConverter.readInt32Le(record, 4);
                num3 = ByteConverter.readInt32Le(record, 8);
                num4 = ByteConverter.readInt32Le(record, 12);
            }

            // The x value goes through mixA and the y value through mixB.
            long num5 = longPairCipher.mixA(itemList, decodeCoordinate(num), getFlags());
            long num6 = longPairCipher.mixB(itemList, decodeCoordinate(num2), getFlags());
            if (getSink().getLeftConnector() != null) {
                getSink().getLeftConnector()[i] = new Range(num5, num6);
            }

            num5 = longPairCipher.mixA(itemList, decodeCoordinate(num3), getFlags());
            num6 = longPairCipher.mixB(itemList, decodeCoordinate(num4), getFlags());
            if (getSink().getRightConnector() != null) {
                getSink().getRightConnector()[i] = new Range(num5, num6);
            }

            // The sink's formulas are replaced after every record, so the sink stays current even
            // if a later record throws.
            getSink().setFormulas(itemList.toArray(new ShapeFormula[0]));
        }
    }

    /**
     * Decodes connection points from the same packed layouts as vertices and stores each one as a
     * GuideEntry with offset 0.
     */
    private void decodeConnectionPoints() {
        if (connectionData == null) {
            return;
        }

        // An unsupported element size gives an empty connection point array, not null.
        if (((connectionData.getElementSize() & 0xFFFF) != 4 && (connectionData.getElementSize() & 0xFFFF) != 8) && (connectionData.getElementSize() & 0xFFFF) != 0xFFF0) {
            getSink().setConnectionPoints(new GuideEntry[0]);
            return;
        }

        Range[] points = new Range[connectionData.getElementCount()];
        // The 16-bit halves are cast to short, so they are sign-extended: a half of 0xFFFF becomes
        // -1, whereas decodeVertices keeps the same half as 65535.
        if ((connectionData.getElementSize() & 0xFFFF) == 4 || (connectionData.getElementSize() & 0xFFFF) == 0xFFF0) {
            for (int i = 0; i < (connectionData.getElementCount() & 0xFFFF); i++) {
                long num = connectionData.getLong(i) & 0xFFFFFFFFL;
                points[i] = new Range(
                        decodeCoordinate((short) (num & 0xFFFF)),
                        decodeCoordinate((short) (num >> 16)));
            }
        } else {
            // Size 8 splits each element into a low and a high signed 32-bit half, as
            // decodeVertices does.
            for (int i = 0; i < (connectionData.getElementCount() & 0xFFFF); i++) {
                long longVal = connectionData.getLong(i);
                points[i] = new Range(decodeCoordinate((int) longVal),
                        decodeCoordinate((int) (longVal >> 32)));
            }
        }

        // Connection points are written to the sink only after all of them are decoded.
        getSink().setConnectionPoints(new GuideEntry[points.length]);
        for (int j = 0; j < points.length; j++) {
            getSink().getConnectionPoints()[j] = new GuideEntry(points[j].getStart(),
                    points[j].getEnd(), 0);
        }
    }

    // values below the threshold refer to formula results and map to negative references
    private long decodeCoordinate(int val) {
        // The threshold catches only the lowest 4096 int values. Example: 0x80000003 has 3 in its
        // low 31 bits and becomes -27273042329615, which is slot 14, the formula G3. Every other
        // value is returned unchanged as a plain coordinate.
        return val < -2147479552 ? (-27273042329600L - 11L - (val & 0x7FFFFFFF) - 1L) : val;
    }

    /**
     * Decodes a guide operand field whose reference flag is set. Values 1024 to 1151 become
     * references to formulas 0 to 127. Values 327 to 334 become adjust-value markers above
     * 27273042316900, and the holder records the highest adjust index seen. Values 320 to 323
     * become references to slots 7 to 10. Any other value is kept as is.
     */
    private long decodeOperand(int op, int[] objectNumbers) {
        // Example: 1026 gives -27273042329614, which is slot 13, the formula G2.
        if (op >= 1024 && op <= 1151) {
            return -27273042329600L - 11L - (op - 1024) - 1L;
        } else if (op >= 327 && op <= 334) {
            // The adjust index is 0 to 7, and objectNumbers[0] only grows, so after all guides it
            // holds the highest index used.
            int num = op - 327;
            if (num > objectNumbers[0]) {
                objectNumbers[0] = num;
            }

            // Markers start at 27273042316901 for index 0; readFlag treats them as resolved, and
            // evaluateOperand scales them.
            return 27273042316900L + 1 + num;
        } else {
            // Example: 322 gives -27273042329610, which is slot 9, and evaluateOperand later
            // replaces it with the width.
            return (op >= 320 && op <= 323) ? (-27273042329600L - 7 - (op - 320) - 1L) : op;
        }
    }

    /**
     * Sorts the sink's formulas so each comes after the formulas it refers to, using the same pass
     * scheme as resolveFlags on fresh flags. array maps each old slot to its new slot, and every
     * reference held by formulas, paths, connectors, connection points and styles is rewritten
     * through it.
     */
    private void reorderElements() {
        // The flags here start from zero apart from the fixed slots, so this ordering does not
        // depend on resolveFlags' results.
        byte[] flags = new byte[getSink().getFormulas().length + 11];
        int[] array = new int[getSink().getFormulas().length + 11];
        ShapeFormula[] newShapeFormulas = new ShapeFormula[getSink().getFormulas().length];
        int num = 0;
        int num2 = 0;
        int num3 = -1;
        // The 11 fixed slots keep their positions.
        for (int i = 0; i < 11; i++) {
            flags[i] = (byte) 16;
            array[i] = i;
        }

        int num4 = 10;
        int num5 = 0;
        // num5 counts passes, and num2 is the lowest unresolved slot, where the next pass starts.
        while (num4 > 0 && num2 < flags.length) {
            num5++;
            int num6 = num2;
            num2 = flags.length;
            num4 = 0;
            // Formulas are appended in the order they become resolvable. For example, if G0 uses
            // G1, G1 moves to slot 11 and G0 to slot 12.
            for (int j = MathUtils.maxInt(num6, 11); j < flags.length; j++) {
                if ((flags[j] & 0x10) != 16) {
                    ShapeFormula shapeFormula = getSink().getFormulas()[j - 11];
                    byte b = readFlag(flags, shapeFormula.getFirstOperand());
                    byte b2 = readFlag(flags, shapeFormula.getSecondOperand());
                    byte b3 = readFlag(flags, shapeFormula.getThirdOperand());
                    if ((b & 0x10) == 16 &&
                            (b2 & 0x10) == 16 &&
                            (b3 & 0x10) == 16) {
                        flags[j] = (byte) (b | b2 | b3);
                        array[j] = num + 11;
                        newShapeFormulas[num++] = shapeFormula;
                        num4++;
                    } else if (j < num2) {
                        num2 = j;
                    }
                }
            }
        }

        // Formulas that never resolve, such as those in a reference cycle, are appended after the
        // others in their old order.
        if (num < newShapeFormulas.length) {
            for (int k = 11; k < flags.length; k++) {
                if ((flags[k] & 0x10) != 16) {
                    ShapeFormula shapeFormula = getSink().getFormulas()[k - 11];
                    array[k] = num + 11;
                    newShapeFormulas[num++] = shapeFormula;
                }
            }
        }

        // After a single pass, either every formula already followed its operands or none could
        // resolve, so the new order equals the old and nothing is rewritten.
        if (num5 == 1) {
            return;
        }

        // From here on, every stored reference still points to old slots until it is remapped
        // below.
        getSink().setFormulas(newShapeFormulas);
        for (int l = 0; l < getSink().getFormulas().length; l++) {
            ShapeFormula shapeFormula = getSink().getFormulas()[l];
            shapeFormula.setFirstOperand(remapOperand(array, shapeFormula.getFirstOperand()));
            shapeFormula.setSecondOperand(remapOperand(array, shapeFormula.getSecondOperand()));
            shapeFormula.setThirdOperand(remapOperand(array, shapeFormula.getThirdOperand()));
        }

        // Path coordinates are remapped in place within the arrays the paths return.
        for (int m = 0; getSink().getPaths() != null && m < getSink().getPaths().length; m++) {
            long[] numArr = getSink().getPaths()[m].getCoordinates();
            for (int n = 0; n < numArr.length; n++) {
                numArr[n] = remapOperand(array, numArr[n]);
            }
        }

        // Connector ranges are remapped only when decodeComplex set them.
        if (getSink().getLeftConnector() != null) {
            for (int num7 = 0; num7 < getSink().getLeftConnector().length; num7++) {

                getSink().getLeftConnector()[num7].setStart(
                        remapOperand(array, getSink().getLeftConnector()[num7].getStart()));
                getSink().getLeftConnector()[num7].setEnd(
                        remapOperand(array, getSink().getLeftConnector()[num7].getEnd()));
            }
        }

        if (getSink().getRightConnector() != null) {
            for (int num8 = 0; num8 < getSink().getRightConnector().length; num8++) {

                getSink().getRightConnector()[num8].setStart(
                        remapOperand(array, getSink().getRightConnector()[num8].getStart()));
                getSink().getRightConnector()[num8].setEnd(
                        remapOperand(array, getSink().getRightConnector()[num8].getEnd()));
            }
        }

        // Each connection point has three values that may hold references: the shape's start and
        // end, and the offset.
        if (getSink().getConnectionPoints() != null) {
            for (int num9 = 0; num9 < getSink().getConnectionPoints().length; num9++) {

                getSink().getConnectionPoints()[num9].getShape().setStart(
                        remapOperand(array, getSink().getConnectionPoints()[num9].getShape().getStart()));
                getSink().getConnectionPoints()[num9].getShape().setEnd(
                        remapOperand(array, getSink().getConnectionPoints()[num9].getShape().getEnd()));
                getSink().getConnectionPoints()[num9].setOffset(
                        remapOperand(array, getSink().getConnectionPoints()[num9].getOffset()));
            }
        }

        // Styles are optional; when they are present, all of their reference-bearing fields are
        // remapped the same way.
        if (getSink().getStyles() == null) {
            return;
        }

        for (int num10 = 0; num10 < getSink().getStyles().length; num10++) {

            getSink().getStyles()[num10].lineFormat.setStart(
                    remapOperand(array, getSink().getStyles()[num10].lineFormat.getStart()));
            getSink().getStyles()[num10].lineFormat.setEnd(
                    remapOperand(array, getSink().getStyles()[num10].lineFormat.getEnd()));
            getSink().getStyles()[num10].valueA = remapOperand(array, getSink().getStyles()[num10].valueA);
            getSink().getStyles()[num10].valueB = remapOperand(array, getSink().getStyles()[num10].valueB);
            getSink().getStyles()[num10].valueC = remapOperand(array, getSink().getStyles()[num10].valueC);
            getSink().getStyles()[num10].valueD = remapOperand(array, getSink().getStyles()[num10].valueD);
            getSink().getStyles()[num10].extraValue = remapOperand(array, getSink().getStyles()[num10].extraValue);
            getSink().getStyles()[num10].valueE = remapOperand(array, getSink().getStyles()[num10].valueE);
        }
    }

    /**
     * Maps a slot reference to the reference for that slot's new position; non-references are
     * returned unchanged.
     */
    private long remapOperand(int[] array, long val) {
        if (val < -27273042329600L) {
            // Example: -27273042329612 (slot 11) with array[11] = 12 gives -27273042329613, which
            // is slot 12.
            return -27273042329601L - array[(int) (-27273042329601L - val)];
        } else {
            return val;
        }
    }

    /**
     * Returns the flag of a referenced slot, or 0x10 for adjust-value markers and plain numbers,
     * because those never wait on a formula.
     */
    private byte readFlag(byte[] flags, long op) {
        if (op > 27273042316900L) {
            return 16;
        } else if (op < -27273042329600L) {
            return flags[(int) (-27273042329600L - op - 1L)];
        } else {
            return 16;
        }
    }

    /**
     * Turns an operand into a value that can be used once its dependencies are resolved: slots 7
     * and 8 become 0, slot 9 the width and slot 10 the height. Adjust-value markers pass through
     * formula type 0 with 21600 and 100000, and formula references are returned unchanged.
     */
    private long evaluateOperand(ItemList<ShapeFormula> elements,
                                 long op, long width, long height) {
        // The range covers exactly slots 7 to 10; -27273042329608 is slot 7 and -27273042329611 is
        // slot 10.
        if (op >= -27273042329611L && op <= -27273042329608L) {
            if (op != -27273042329608L && op != -27273042329609L) {
                if (op == -27273042329610L) {
                    op = width;
                } else if (op == -27273042329611L) {
                    op = height;
                }
            } else {
                op = 0;
            }
        }

        if (op > 27273042316900L) {
            op = applyFormula(elements, (byte) 0, op, 21600, 100000);
        }

        return op;
    }

    /**
     * Every formula in this class is evaluated through PresetGeometry2 against the shared formula
     * list.
     */
    private long applyFormula(ItemList<ShapeFormula> elements,
                              byte eqn, long op1, long op2, long op3) {
        return PresetGeometry2.evaluate(elements, eqn, op1, op2, op3);
    }

    /**
     * Copies values[offset] through values[offset+length-1] into the coordinate list.
     */
    private void appendValues(ItemList<Long> coordinates,
                              long[] values, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            coordinates.addItem(values[i]);
        }
    }

    /**
     * Appends one type code per segment and then the segments' values as one block. With
     * removeOnlySegment true, a closing code 0 follows. Example: segments 2, length 6 and offset 2
     * give two code-5 bytes and the 12 values at indexes 2 to 13.
     */
    private void appendSegments(byte type, ItemList<Byte> byteList,
                                ItemList<Long> coordinates, long[] values, int segments,
                                int offset, int length, boolean removeOnlySegment) {
        for (int i = 0; i < segments; i++) {
            byteList.addItem(type);
            // Offsets are written back into the shared vertex array before the values are copied,
            // so the coordinate list receives the shifted values.
            if (offsetX != 0 || offsetY != 0) {
                for (int j = 0; j < length; j += 2) {
                    int index = offset + i * length + j;
                    values[index] = applyFormula(getElements(), (byte) 1, values[index], 0,
                            offsetX);
                    values[index + 1] = applyFormula(getElements(), (byte) 1, values[index + 1], 0,
                            offsetY);
                }
            }
        }

        // The copy starts at offset, which callers have advanced past the start point, so the
        // start point is not copied twice.
        appendValues(coordinates, values, offset, segments * length);
        if (removeOnlySegment) {
            byteList.addItem((byte) 0);
        }
    }
}
