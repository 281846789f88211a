/*
 * Holds the drawing-record state of one Shape2: geometry, anchor, primary and secondary property
 * tables, and raw extra records. It converts that state to and from bytes. Every part except
 * geometry is created lazily by its getter, so a null field means the part was never touched;
 * getSize, writeTo and copyFrom test the fields directly so they skip absent parts without
 * creating them. readPolygon decodes the vertex and segment properties of the primary table into a
 * PathList. write does the reverse for custom geometry and then fills in fill, line style and a
 * rendered blip. writeTo emits a container header sized by getSize, followed by the parts.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.TypeCast;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListHelper;
import com.belvovio.viewer.internal.shapes.runtime.system.io.ByteStream;

import java.util.ArrayList;

class EscherShape {
    private Shape2 shape;
    private ShapeRecord context;
    /**
     * Built eagerly in the constructor from the shape type, unlike the other parts, so getSize and
     * writeTo count it whenever it is non-null.
     */
    private StyleSettings2 geometry;
    private FontProperties primaryOptions;
    private GraphicsState anchor;
    private FontProperties secondaryOptions;
    private ArrayList extraData;

    EscherShape(Shape2 shape, ShapeRecord shapeRecord) {
        this.shape = shape;
        this.context = shapeRecord;
        geometry = new StyleSettings2(shape.getShapeType(), 1025, 2560);
    }

    Shape2 getShape() {
        return shape;
    }

    byte[] getFillBlip() {
        // The primary table is searched first. The secondary table is consulted only if it already
        // exists, because calling getSecondaryOptions here would create an empty table as a side
        // effect.
        byte[] result = shape.getEscherShape().getPrimaryOptions().getComplexData(50089);
        if (result == null && shape.getEscherShape().getSecondaryOptionsIfSet() != null)
            result = shape.getEscherShape().getSecondaryOptions().getComplexData(50089);
        return result;
    }

    void setFillBlip(byte[] value) {
        // Writes to the secondary table, creating it if needed, so getFillBlip only sees this
        // value when the primary table has nothing under the same key.
        shape.getEscherShape().getSecondaryOptions().setComplex(50089, 4, value);
    }

    /// <summary>
    /// Raw records that are written back unchanged after the known records,
    /// in the order of this list.
    /// </summary>
    ArrayList getExtraData() {
        // Created on first request; getSize and writeTo test the field and skip it while it is
        // still null.
        if (extraData == null) {
            extraData = new ArrayList();
        }
        return extraData;
    }

    /**
     * Copies each part that exists on es into this instance, creating the matching part here on
     * demand. Parts absent on es are left as they are on this instance rather than cleared.
     */
    void copyFrom(EscherShape es, CopyContext copyContext) {
        // The source field is tested directly, so a part es never created is not created on it by
        // this copy.
        if (es.primaryOptions != null) {
            getPrimaryOptions().copyFrom(es.getPrimaryOptions());
        }
        if (es.secondaryOptions != null) {
            getSecondaryOptions().copyFrom(es.secondaryOptions);
        }
        if (es.anchor != null) {
            // A full copy is used when requested. Otherwise the anchor is rebuilt from the
            // source's mode, rotation, spacing, offset, margin and rounded position and size.
            if (copyContext.copyAnchor) {
                getAnchor().copyFrom(es.getAnchor());
            } else {
                LayoutBox layoutParams = new LayoutBox();
                layoutParams.mode = es.getAnchor().getMode();
                layoutParams.rotation = es.getAnchor().getRotation();
                layoutParams.spacing = es.getAnchor().getSpacing();
                layoutParams.offset = es.getAnchor().getOffset();
                layoutParams.margin = es.getAnchor().getMargin();
                layoutParams.x = es.getAnchor().getRoundedX();
                layoutParams.y = es.getAnchor().getRoundedY();
                layoutParams.height = es.getAnchor().getRoundedHeight();
                layoutParams.width = es.getAnchor().getRoundedWidth();
                getAnchor().apply(layoutParams);
            }
            // For a non-exact copy from source mode 0 to target mode 1 of a flipped shape inside a
            // group, width and height are swapped and the box is shifted by half their difference,
            // which keeps its centre. Example: x 0, y 0, width 100, height 40 gives dif 60, so x
            // becomes 30, y becomes -30, width 40 and height 100; the centre stays at (50, 20).
            if (!copyContext.isExact() && (copyContext.getSourceMode() == 0 && copyContext.getTargetMode() == 1) && es.shape.isInGroup()) {
                int width = getAnchor().getRoundedWidth();
                int height = getAnchor().getRoundedHeight();
                // When width equals height, dif is 0 and the swap changes nothing.
                int dif = Math.abs(width - height);
                if (width > height) {
                    if (es.shape.isFlipped()) {
                        getAnchor().setX(getAnchor().getRoundedX() + ((int) (dif / 2)));
                        getAnchor().setY(getAnchor().getRoundedY() - ((int) (dif / 2)));
                        getAnchor().setWidth(height);
                        getAnchor().setHeight(width);
                    }
                } else {
                    if (es.shape.isFlipped()) {
                        getAnchor().setX(getAnchor().getRoundedX() - ((int) (dif / 2)));
                        getAnchor().setY(getAnchor().getRoundedY() + ((int) (dif / 2)));
                        getAnchor().setWidth(height);
                        getAnchor().setHeight(width);
                    }
                }
            }
        }
        if (es.geometry != null)
            getGeometry().copyFrom(es.geometry, copyContext);
        // An empty source list leaves this instance's own list untouched. A non-empty one replaces
        // it with a new list.
        if (es.extraData != null && es.extraData.size() != 0) {
            extraData = new ArrayList();
            for (Object item : es.extraData) {
                byte[] source = (byte[]) item;
                byte[] rec = new byte[source.length];
                // Each record gets its own array, so later edits to one copy do not show in the
                // other.
                System.arraycopy(source, 0, rec, 0, rec.length);
                ListHelper.add(extraData, rec);
            }
        }
    }

    FontProperties getPrimaryOptions() {
        // Lazily created. Callers that must not create the table read the field instead, as
        // getSize and writeTo do.
        if (primaryOptions == null)
            primaryOptions = new FontProperties(this);
        return primaryOptions;
    }

    /// <summary>
    /// Secondary options, or null if they have not been created.
    /// </summary>
    FontProperties getSecondaryOptionsIfSet() {
        return secondaryOptions;
    }

    void clearSecondaryOptions() {
        secondaryOptions = null;
    }

    FontProperties getSecondaryOptions() {
        // Lazily created. Use getSecondaryOptionsIfSet to test for it without creating it.
        if (secondaryOptions == null)
            secondaryOptions = new FontProperties(this);
        return secondaryOptions;
    }

    ShapeRecord getContext() {
        return context;
    }

    GraphicsState getAnchor() {
        // getSize calls this for every shape that is not anchorless, so an anchor is created there
        // even if nothing set one.
        if (anchor == null)
            anchor = new GraphicsState(this);
        return anchor;
    }

    void setAnchor(GraphicsState v) {
        anchor = v;
    }

    StyleSettings2 getGeometry() {
        return geometry;
    }

    /**
     * Returns the body length for the container header written by writeTo. Each present part adds
     * its own size plus an 8-byte header. The secondary table is counted only when it holds
     * properties, a group adds 24, an extra record adds 8, and raw extra records add their full
     * lengths unchanged.
     */
    int getSize() {
        int size = 0;
        if (geometry != null)
            size += getGeometry().getSize() + 8;
        if (!shape.isAnchorless())
            size += getAnchor().getSize() + 8;
        if (primaryOptions != null)
            size += getPrimaryOptions().getSize() + 8;
        if (secondaryOptions != null && secondaryOptions.getPropertyCount() > 0)
            size += secondaryOptions.getSize() + 8;
        // 24 is the 8-byte header plus the 16-byte body that writeTo emits for group shapes.
        if (shape.isGroupShape())
            size += 24;
        if (shape.hasExtraRecord())
            size += 8;
        if (extraData != null) {
            for (Object item : extraData) {
                byte[] rec = (byte[]) item;
                {
                    size += rec.length;
                }
            }
        }
        return size;
    }

    boolean hasVertices() {
        // Only the segment record is tested, because readPolygon returns early without it; the
        // vertex record may be missing.
        if ((getPrimaryOptions().getRecord(49478) == null)) {
            return false;
        }
        return true;
    }

    /**
     * Appends subpaths decoded from the primary table to path. Points are read first. Segment
     * opcodes then consume them through the shared index j, and each opcode 4 closes the current
     * PathData and adds it to path. Segments after the last opcode 4 are not added.
     */
    void readPolygon(PathList path) {
        PropertyRecord vertices = getPrimaryOptions().getRecord(49477);
        PropertyRecord seg = getPrimaryOptions().getRecord(49478);
        if (seg == null)
            return;
        ItemList9 points = new ItemList9();
        if (vertices != null) {
            byte[] data = (byte[]) vertices.getData();
            // The entry count is an unsigned 16-bit value at offset 0, and entries start at offset
            // 6. When bytes 4 and 5 are 240 and 255, each entry is two 16-bit values (4 bytes);
            // otherwise each entry is two 32-bit values (8 bytes). Example: a count of 3 in the
            // short form uses bytes 6 to 17.
            int count = ByteConverter2.toInt16(data, 0) & 65535;
            boolean extended = (data[4] & 255) == 240 && (data[5] & 255) == 255;
            int i = 6;
            for (int jj = 0; jj < count; jj++) {
                if (extended) {
                    points.add(new Point3(Integer.valueOf(ByteConverter2.toUInt16(data, i)), Integer.valueOf(ByteConverter2.toUInt16(data, (i + 2)))));
                    i += 4;
                } else {
                    points.add(new Point3(Integer.valueOf(ByteConverter2.toInt32(data, i)), Integer.valueOf(ByteConverter2.toInt32(data, (i + 4)))));
                    i += 8;
                }
            }
        }
        byte[] data = (byte[]) seg.getData();
        // Each segment entry is 2 bytes, starting at offset 6.
        int count = ByteConverter2.toInt16(data, 0) & 65535;
        int i = 6;
        int j = 0;
        PathData pathData = new PathData();
        for (int k = 0; k < count; k++) {
            int opcode;
            // The top three bits of the second byte select the raw opcode, and the low 13 bits
            // across both bytes give a repeat count. Example: bytes 0x03 and 0x20 give opcodeRaw 1
            // and opdata (0 << 8) + 3 = 3.
            int opcodeRaw = ((data[(i + 1)]) & 255 & 224) >> 5;
            opcode = ColorCodec.toSegmentType(opcodeRaw);
            // Entries that map to 7 produce no segment, but they still advance i.
            if (opcode != 7) {
                int opdata = ((((((data[(i + 1)]) & 255) & 31) << 8)) + (data[i] & 255));
                switch (opcode) {
                    case 0:
                        for (int jj = 0; jj < opdata; jj++) {
                            // A line segment needs points j and j+1. If they run out, everything
                            // already added to path is cleared, and the break leaves only this
                            // repeat loop, so decoding continues with the next entry.
                            if (j + 1 > (points.getCount() - 1)) {
                                path.clear();
                                break;
                            }
                            Group ib = new Group(0);
                            // j advances by one per line, so consecutive lines share an endpoint.
                            // Example: opdata 2 starting at j 0 uses points (0,1) and (1,2) and
                            // leaves j at 2.
                            ib.getItems().add(points.getItem(j++));
                            ib.getItems().add(points.getItem(j));
                            pathData.addSegment(ib);
                        }
                        break;
                    case 1:
                        for (int jj = 0; jj < opdata; jj++) {
                            // A curve takes four points starting at j and leaves j on the last of
                            // them, so the next curve starts from that shared point.
                            if (j + 3 > (points.getCount() - 1)) {
                                path.clear();
                                break;
                            }
                            Group ib = new Group(1);
                            ib.getItems().add(points.getItem(j++));
                            ib.getItems().add(points.getItem(j++));
                            ib.getItems().add(points.getItem(j++));
                            ib.getItems().add(points.getItem(j));
                            pathData.addSegment(ib);
                        }
                        break;
                    case 2:
                        // Takes the point at j without advancing, so the next line or curve starts
                        // from the same point.
                        Group pe = new Group(2);
                        pe.getItems().add(points.getItem(j));
                        pathData.addSegment(pe);
                        break;
                    case 3:
                        pathData.addSegment(new Group(3));
                        break;
                    case 4:
                        pathData.addSegment(new Group(4));
                        // Steps past the point the closed subpath ended on before the next subpath
                        // starts.
                        j++;
                        path.addPath(pathData);
                        pathData = new PathData();
                        break;
                    case 5:
                        // For this opcode, the low five bits of the second byte select a flag.
                        // Values other than 10 and 11 leave the PathData unchanged.
                        int flag = (data[(i + 1)]) & 255 & 31;
                        if (flag == 10) {
                            pathData.precision = 4;
                            pathData.closed = false;
                        } else if (flag == 11) {
                            pathData.smooth = false;
                            pathData.closed = false;
                        }
                        break;
                }
            }
            // Every entry occupies exactly 2 bytes, whatever its opcode.
            i += 2;
        }
    }

    /**
     * Runs before serialisation. It encodes custom geometry into the primary table, then applies
     * text layout, fill and line style, and finally renders a blip into the fill.
     */
    void write(OpenOptions options) throws Exception {
        Reader source = shape.getParentState();
        // Geometry is written only in layout mode 0, and only when the parent state is a
        // custom-geometry GeometrySpec that has a path.
        if (shape.getLayoutMode() == 0 && (source != null) && source.hasCustomGeometry() && ((GeometrySpec) source).getPath() != null) {
            PathList path = ((GeometrySpec) source).getPath();
            // Normalised first so that the width and height stored under 322 and 323 describe the
            // normalised path.
            path.normalize();
            getPrimaryOptions().set(320, 0, 0);
            getPrimaryOptions().set(321, 0, 0);
            getPrimaryOptions().set(322, 0, (int) path.width);
            getPrimaryOptions().set(323, 0, (int) path.height);
            getPrimaryOptions().set(324, 0, 4);
            // Points are collected in the order readPolygon consumes them. A line adds only its
            // endpoint, a curve adds its last three points, and a start point is added only when
            // it is the first segment of its subpath, so shared points are not repeated.
            ItemList9 points = new ItemList9();
            for (int kk = 0; kk < path.getCount(); kk++) {
                PathData pathData = path.pathAt(kk);
                for (int ii = 0; ii < pathData.getSegments().getCount(); ii++) {
                    Group segment = pathData.getSegments().getItem(ii);
                    switch (segment.getType()) {
                        case 0:
                            points.add(segment.getItems().getItem(1));
                            break;
                        case 1:
                            points.add(segment.getItems().getItem(1));
                            points.add(segment.getItems().getItem(2));
                            points.add(segment.getItems().getItem(3));
                            break;
                        case 2:
                            if (ii == 0)
                                points.add(segment.getItems().getItem(0));
                            break;
                    }
                }
            }
            // With no points, the vertex record is not written, but the segment record below still
            // is.
            if (points.getCount() > 0) {
                byte[] xs;
                if (path.compact)
                    xs = new byte[(4 * points.getCount() + 6)];
                else
                    xs = new byte[(8 * points.getCount() + 6)];
                // The count is written at both offset 0 and offset 2.
                System.arraycopy(ByteConverter2.getBytes(points.getCount()), 0, xs, 0, 2);
                System.arraycopy(ByteConverter2.getBytes(points.getCount()), 0, xs, 2, 2);
                // These marker bytes match the check in readPolygon, so a compact path is read
                // back using 4-byte entries.
                if (path.compact) {
                    xs[4] = (byte)240;
                    xs[5] = (byte)255;
                } else
                    System.arraycopy(ByteConverter2.getBytes(8), 0, xs, 4, 2);
                int z = 6;
                for (int kk = 0; kk < points.getCount(); kk++) {
                    Point3 point = points.getItem(kk);
                    if (path.compact) {
                        System.arraycopy(ByteConverter2.getBytes(point.getX()), 0, xs, z, 2);
                        System.arraycopy(ByteConverter2.getBytes(point.getY()), 0, xs, (z + 2), 2);
                        z += 4;
                    } else {
                        System.arraycopy(ByteConverter2.getBytes(point.getX()), 0, xs, z, 4);
                        System.arraycopy(ByteConverter2.getBytes(point.getY()), 0, xs, (z + 4), 4);
                        z += 8;
                    }
                }
                getPrimaryOptions().setComplex(49477, 5, xs);
            }
            byte[] xs = new byte[(path.getSegmentDataSize() + 6)];
            // One 2-byte entry per segment. The count is written twice, followed by an entry size
            // of 2.
            int jj = path.getSegmentDataSize() / 2;
            System.arraycopy(ByteConverter2.getBytes(jj), 0, xs, 0, 2);
            System.arraycopy(ByteConverter2.getBytes(jj), 0, xs, 2, 2);
            System.arraycopy(ByteConverter2.getBytes(2), 0, xs, 4, 2);
            int z = 6;
            for (int kk = 0; kk < path.getCount(); kk++) {
                PathData pathData = path.pathAt(kk);
                for (int ii = 0; ii < pathData.getSegments().getCount(); ii++) {
                    Group segment = pathData.getSegments().getItem(ii);
                    // The low bits carry a count of 1 for line, curve and type 3 segments, and 0
                    // for all others.
                    int dataBits = 0;
                    int opcode = ColorCodec.toOpcode(segment.getType());
                    switch (segment.getType()) {
                        case 0:
                            dataBits = 1;
                            break;
                        case 1:
                            dataBits = 1;
                            break;
                        case 3:
                            dataBits = 1;
                            break;
                    }
                    // Packs the opcode into the top three bits. Example: opcode 1 with dataBits 1
                    // gives (1 << 13) + 1 = 8193.
                    System.arraycopy(ByteConverter2.getBytes(((opcode << 13) + dataBits)), 0, xs, z, 2);
                    z += 2;
                }
            }
            getPrimaryOptions().setComplex(49478, 5, xs);
        }
        TextLayoutWriter tlw = new TextLayoutWriter(shape);
        // Layout is applied only when the shape has no custom layout.
        if (shape.customLayout == null)
            tlw.setLayout(shape.layout);
        // A layout fill override takes the place of the normal fill writing.
        if ((shape.layout != null) && shape.layout.getSettings().fillOverride != null)
            handleFillOverride();
        else
            writeFill();
        // Line style is written for non-simple shapes, and for simple shapes that carry line
        // formatting.
        if ((!shape.simple) || ((shape.lineData != null) && (shape.lineData.format != null))) {
            LineStyleSettings ls = new LineStyleSettings(shape);
            ls.applyTo(shape.getOwner());
        }
        // Always asks for binary output, so any rendered blip is stored with setFillBlip.
        generateBlip(true, options);
    }

    // True when the text layout uses alignment or rotation that needs a rendered image.
    private boolean requiresBlip() {
        if (shape.layout != null) {
            if (((shape.layout.getSettings().getVerticalAlign() == 2) || (shape.layout.getSettings().getHorizontalAlign() == 2)))
                return true;
            if ((!shape.simple) && shape.layout.getSettings().isRotated())
                return true;
        }
        return false;
    }

    /**
     * Renders the shape into a byte array, or returns null when no blip is needed. Types 33 and 34
     * always render once the shape is not simple. Otherwise a shape with an image or preview
     * renders. Without them, only types 2 and 6 can render, and only when requiresBlip holds.
     */
    byte[] generateBlip(boolean generateBinary, OpenOptions options) throws Exception {
        if (shape.simple) {
            return null;
        }
        switch (shape.getShapeType()) {
            case 33:
            case 34:
                break;
            default:
                if (!shape.hasImage() && !shape.hasPreview()) {
                    switch (shape.getShapeType()) {
                        case 2:
                        case 6:
                            if (!requiresBlip())
                                return null;
                            break;
                        default:
                            return null;
                    }
                }
                break;
        }
        LoadOptions3 loadOpt = null;
        // Options that are already LoadOptions3 are used as given. Other options are wrapped in a
        // new LoadOptions3(5), and null gets a default LoadOptions3.
        if (options == null)
            loadOpt = new LoadOptions3();
        else {
            loadOpt = TypeCast.as(options, LoadOptions3.class);
            if (loadOpt == null) {
                loadOpt = new LoadOptions3(5);
                loadOpt.setOpenOptions(options);
            }
        }
        ByteStream stream = new ByteStream();
        BlipRenderer.render(shape, stream, generateBinary, loadOpt);
        // Flushed before toByteArray so that all rendered bytes are included.
        stream.flush();
        byte[] blipData = stream.toByteArray();
        stream.close();
        if (generateBinary)
            setFillBlip(blipData);
        return blipData;
    }

    private void handleFillOverride() {
    }

    private void clearFillProperties() {
        // Removes every fill-related property in the 384–447 range, so no values from an earlier
        // fill type are left behind.
        getPrimaryOptions().clearRange(384, 447);
    }

    /**
     * Writes fill properties according to the fill type: 0 and 1 set fixed values, 2 solid, 3
     * gradient, 4 picture and 5 pattern. A null fill leaves the table untouched. Any other path
     * first clears the fill range.
     */
    private void writeFill() throws Exception {
        FillFormat2 fillFormat = shape.getFill(1, true);
        if (fillFormat == null)
            return;
        clearFillProperties();
        PenDocumentRef flash = new PenDocumentRef(shape, getPrimaryOptions(), shape.getDocument().getColorArgument());
        if (fillFormat.getFillType() == 0) {
            // Types 4, 8 and 24 keep only this fixed value. Other shapes with a style fill
            // reference also get a solid fill in the resolved style colour. Fill type 1 sets only
            // property 447.
            getPrimaryOptions().set(385, 0, 134217793);
            switch (shape.getShapeType()) {
                case 4:
                case 8:
                case 24:
                    break;
                default:
                    if (shape.getStyle() != null && shape.getStyle().fillReference != null) {
                        flash.setFillType(0);
                        flash.setForeColor(shape.getStyle().fillReference.color.resolve(shape.getDocument().getColorArgument()));
                    }
                    break;
            }
        } else if (fillFormat.getFillType() == 1)
            getPrimaryOptions().set(447, 0, 1048576);
        else if (fillFormat.getFillType() == 2) {
            flash.setFillType(0);
            flash.setForeColor(fillFormat.getSolidFill().getColor());
            flash.setOpacity(fillFormat.getSolidFill().getOpacity());
        } else if (fillFormat.getFillType() == 5) {
            // If no pattern blip is produced, the method returns after clearing, so the shape
            // keeps no fill properties.
            byte[] data = PenDocumentRef.createPatternBlip(fillFormat.getPatternFill().getPattern());
            if (data == null)
                return;
            flash.setFillType(1);
            flash.setBlip(data);
            flash.setForeColor(fillFormat.getPatternFill().getForeColor());
            flash.setOpacity(fillFormat.getPatternFill().getForeOpacity());
            flash.setBackColor(fillFormat.getPatternFill().getBackColor());
            flash.setBackValue(fillFormat.getPatternFill().getBackOpacity());
        } else if (fillFormat.getFillType() == 4) {
            PictureFill imageFill = fillFormat.getPictureFill();
            // Picture type 24 selects fill type 3; every other picture type selects 2.
            if (imageFill.getType() == 24)
                flash.setFillType(3);
            else
                flash.setFillType(2);
            // An image index is stored one-based, so index 0 becomes 1. The value -1 means no
            // index, and the record's raw data is used as the blip instead.
            if (imageFill.imageIndex != -1)
                flash.setBackValue(imageFill.imageIndex + 1);
            else if (imageFill.getImageRecord() != null)
                flash.setBlip(imageFill.getImageRecord().getData());
            flash.setOpacity(imageFill.getOpacity());
        } else if (fillFormat.getFillType() == 3) {
            // The first and last stops give the fore and back colours and their opacities, with
            // colours resolved against the gradient's own colour argument.
            FillShape fg = fillFormat.getGradientFill();
            Argument gradOptions = fg.colorArgument;
            TextBoxGeometry adv = new TextBoxGeometry(fg);
            byte[] dib = adv.payload;
            if (dib != null)
                flash.setShadeColors(dib);
            flash.setFillType(4);
            ItemRef first = adv.getFirstPart();
            {
                flash.setForeColor(first.color.resolve(gradOptions));
                flash.setOpacity(first.getOpacity());
            }
            ItemRef last = adv.getLastPart();
            {
                flash.setBackColor(last.color.resolve(gradOptions));
                flash.setBackValue(last.getOpacity());
            }
            flash.setAngle(((float) adv.getRotation()));
            // The limit is stored as a fraction; for example, 50 becomes 0.5.
            flash.setFocus(adv.getLimit() / 100.0F);
            double[] grad = adv.getRelativeBounds();
            // Only non-zero bounds are written, so a zero edge leaves that focus property unset.
            if (grad != null) {
                if (grad[0] != 0.0)
                    flash.setFocusLeft(((float) grad[0]));
                if (grad[1] != 0.0)
                    flash.setFocusTop(((float) grad[1]));
                if (grad[2] != 0.0)
                    flash.setFocusRight(((float) grad[2]));
                if (grad[3] != 0.0)
                    flash.setFocusBottom(((float) grad[3]));
            }
            // When merged, this fixed fore colour replaces the first stop's colour set above.
            if (adv.merged)
                flash.setForeColor(1073741827);
        }
    }

    /**
     * Writes the container at z into data and returns the offset just past it. The header's length
     * field is taken from getSize. Header bytes that are not assigned keep their existing buffer
     * values, so the region is expected to be zero-filled.
     */
    int writeTo(byte[] data, int z, BoundingBox bbox) {
        data[z] = 15;
        data[(z + 2)] = 4;
        data[(z + 3)] = (byte)240;
        // The 4-byte body length goes at offsets 4 to 7 of the header.
        System.arraycopy(ByteConverter2.getBytes(getSize()), 0, data, (z + 4), 4);
        z += 8;
        {
            int instance = 0;
            // Group shapes get an 8-byte header with length 16, followed by four 32-bit values
            // derived from bbox.
            if (shape.isGroupShape()) {
                data[z] = 1;
                data[(z + 2)] = 9;
                data[(z + 3)] = (byte)240;
                data[(z + 4)] = 16;
                z += 8;
                System.arraycopy(ByteConverter2.getBytes(((int) bbox.left)), 0, data, z, 4);
                System.arraycopy(ByteConverter2.getBytes(((int) bbox.right)), 0, data, (z + 4), 4);
                System.arraycopy(ByteConverter2.getBytes(((int) (bbox.top + bbox.left))), 0, data, (z + 8), 4);
                System.arraycopy(ByteConverter2.getBytes(((int) (bbox.bottom + bbox.right))), 0, data, (z + 12), 4);
                z += 16;
            }
            if (geometry != null) {
                // The instance is shifted above a low nibble of 2. Example: instance 1 gives 2 |
                // 16 = 18. The 8-byte body holds the geometry's id and then its flags.
                System.arraycopy(ByteConverter2.getBytes((2 | ((getGeometry().getInstance()) << 4))), 0, data, z, 2);
                data[(z + 2)] = 10;
                data[(z + 3)] = (byte)240;
                data[(z + 4)] = 8;
                z += 8;
                System.arraycopy(ByteConverter2.getBytes(getGeometry().getId()), 0, data, z, 4);
                System.arraycopy(ByteConverter2.getBytes(getGeometry().getFlags()), 0, data, (z + 4), 4);
                z += 8;
            }
            if (primaryOptions != null)
                z += getPrimaryOptions().writeTo(shape, data, z, false);
            if (secondaryOptions != null && secondaryOptions.getPropertyCount() > 0)
                z += secondaryOptions.writeTo(shape, data, z, true);
            if (extraData != null) {
                // Raw records are copied verbatim after the tables, in list order.
                for (Object item : extraData) {
                    byte[] rec = (byte[]) item;
                    {
                        System.arraycopy(rec, 0, data, z, rec.length);
                        z += rec.length;
                    }
                }
            }
            return z;
        }
    }
}
