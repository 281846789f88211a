/*
 * Records drawing calls as EMF+ records collected inside one comment record, which the constructor
 * inserts into the target metafile. Each drawing or state call first obtains handles for the
 * objects it uses. An unseen pen, path, region, image, brush or set of image attributes is
 * appended as an object record ahead of the record that refers to it. Every append rebuilds the
 * comment's record array, recomputes its sizes and asks the target to update its offsets. A 1x1
 * raster graphics mirrors clip, transform and modes, so getters return the current values and an
 * unchanged mode emits nothing.
 */
package com.belvovio.viewer.internal.metafile6;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.platform.runtime.imaging.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BrushIdObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.FlagsRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.MatrixRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PairRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PixelOffsetModeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SmoothingObject;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.render.model.DocumentModel;
import com.belvovio.viewer.internal.core.platform.runtime.imaging.rendermodel.ImageAttributes;
import com.belvovio.viewer.internal.core.platform.runtime.imaging.rendermodel.ImageBase;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ModelBase;
import com.belvovio.viewer.internal.core.platform.runtime.imaging.rendermodel.TextureBrush;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class EmfRecorder extends RecorderBase {
    /**
     * Shared by every kind of object, so pens, paths, regions, images, brushes and attributes
     * compete for the same 64 handles; a reused slot is redefined by the next object record
     * carrying that id.
     */
    private HandleCache handleCache = new HandleCache();
    /**
     * The single comment record that receives every EMF+ record; appendRecords keeps its data and
     * record sizes current.
     */
    private CommentRecord stream = null;
    /**
     * Holds the records in emission order; the comment's array is rebuilt from this list after
     * each append.
     */
    private ItemList<RecordHeader> records = null;
    private ItemList<Object> pending = new ItemList<>();
    /**
     * Graphics over a 1x1 bitmap, used only to hold the current clip, transform, pixel offset mode
     * and smoothing mode.
     */
    private Graphics2 state;

    public EmfRecorder(EmfMetafile target) {
        super(target);
        this.state = Graphics2.create(new RasterBitmap(1, 1));
        this.stream = new CommentRecord();
        // 0x2B464D45: identifier of an EMF+ comment record
        this.stream.setCommentIdentifier(726027589L);
        records = new ItemList<>();
        // Starts with an empty record array, so updateSize measures a comment that holds no EMF+
        // records yet.
        this.stream.setEmfPlusRecords(records.toArray(new RecordHeader[0]));
        this.stream.updateSize();
        // The comment is placed in the target now, and later appends grow it in place.
        insertRecord(this.stream);
    }

    public final EmfMetafile getTarget() {
        return (EmfMetafile) target;
    }

    @Override
    public void dispose() {
        // After this, recording calls that reach the handle cache or append a record fail with a
        // NullPointerException.
        stream = null;
        records = null;
        pending = null;
        handleCache = null;
    }

    /**
     * Writes a single image record after obtaining the image handle and then the attributes
     * handle, so any new object records for them are appended ahead of it.
     */
    private void drawImageParallelogram(ImageBase image, FloatPoint[] destPoints, RectangleF2 rect, ImageAttributes attributes) {
        if (image == null)
            throw new ArgumentNullException3("image");
        if (destPoints == null)
            throw new ArgumentNullException3("destPoints");
        if (destPoints.length != 3)
            throw new ArgumentException2("The destPoints parameter should specify three points of a parallelogram.");
        ImageObject imageRecord = new ImageObject();
        imageRecord.setType(obtainImageHandle(image, attributes));
        imageRecord.setCompressed(false);
        imageRecord.setApplyingAnEffect(false);
        imageRecord.setRelative(false);
        imageRecord.setImageAttributesId(obtainColorHandle(attributes));
        // The source rectangle is stored in unit 2, the unit drawImage converts into.
        imageRecord.setSrcUnit(2);
        imageRecord.setSrcRect(new FloatRectangle(rect.copy()));
        imageRecord.setCount(3L);
        imageRecord.setPointData(new PointFData[]{new PointFData(destPoints[0].copy()), new PointFData(destPoints[1].copy()), new PointFData(destPoints[2].copy())});
        imageRecord.updateSize();
        appendRecords(new RecordHeader[]{imageRecord});
    }

    /**
     * Fixed at 96, the same DPI convertToPixels uses, so both scalings in drawImage share one
     * base.
     */
    private float getHorizontalDpi() {
        return (float) 96;
    }

    @Override
    public void drawImage(ImageBase image, IntRect srcRect, float x, float y, float width, float height, int srcUnit, ImageAttributes attributes) {
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        // Converts the x/y/width/height rectangle from srcUnit into unit 2 at 96 DPI; for example
        // srcUnit 3 with x = 72 gives 72 / 72 = 1 inch, then 1 × 96 = 96.
        convertRect(rect.copy(), srcUnit, 2).copyTo(rect);
        // The corner points come from srcRect, while the converted rectangle is passed on as the
        // record's source rectangle.
        FloatPoint[] destPoints = toCornerPoints(RectangleF2.fromRect(srcRect).copy());
        // For units other than 0, 1 and 2 the converted rectangle is further scaled by the image's
        // scale over 96; a scale of 192 gives k = 2 and doubles each coordinate.
        if (srcUnit != 1 && srcUnit != 2 && srcUnit != 0) {
            float k1 = image.getScaleX() / getHorizontalDpi();
            float k2 = image.getScale() / getVerticalDpi();
            rect = new RectangleF2(rect.getX() * k1, rect.getY() * k2, rect.getWidth() * k1, rect.getHeight() * k2);
        }
        drawImageParallelogram(image, destPoints, rect.copy(), attributes);
    }

    private float getVerticalDpi() {
        return (float) 96;
    }

    @Override
    public void drawPath(DocumentModel pen, GraphicsPath path) {
        if (pen == null)
            throw new ArgumentNullException3("pen");
        if (path == null)
            throw new ArgumentNullException3("path");
        // A path with no points produces no records and allocates no handles.
        if (path.getPathData().getPoints() == null || path.getPathData().getPoints().length == 0)
            return;
        PairRecord pairRecord = new PairRecord();
        // Masking turns the signed byte handle into a non-negative int.
        pairRecord.setPenHandle(obtainPenHandle(pen) & 0xff);
        pairRecord.setPathHandle(obtainPathHandle(path));
        pairRecord.updateSize();
        appendRecords(new RecordHeader[]{pairRecord});
    }

    @Override
    public void fillPath(ModelBase brush, GraphicsPath path) {
        if (brush == null)
            throw new ArgumentNullException3("brush");
        if (path == null)
            throw new ArgumentNullException3("path");
        if (path.getPathData().getPoints() == null || path.getPathData().getPoints().length == 0)
            return;
        ByteValueRecord byteRecord = new ByteValueRecord();
        byteRecord.setValue(obtainPathHandle(path));
        recordPathBrush(brush, byteRecord);
    }

    @Override
    public ColorMatrix2 getClip() {
        return state.getClip();
    }

    @Override
    public void setClip(ColorMatrix2 region) {
        // Uses combine mode 0 when none is given.
        this.setClip(region, 0);
    }

    @Override
    public void setClipRect(RectangleF2 rect, int combineMode) {
        // The state is updated first so getClip reflects the same clip the record encodes.
        state.setClipRect(rect.copy(), combineMode);
        ClipRegionRecord clipRecord = new ClipRegionRecord();
        clipRecord.setClipRect(new FloatRectangle(rect.copy()));
        clipRecord.setCm((byte) combineMode);
        clipRecord.updateSize();
        appendRecords(new RecordHeader[]{clipRecord});
    }

    @Override
    public void setClip(ColorMatrix2 region, int combineMode) {
        if (region == null)
            throw new ArgumentNullException3("region");
        state.setClip(region, combineMode);
        FlagsRecord flagsRecord = new FlagsRecord();
        // The region is stored as its own object record and referenced by handle: the handle goes
        // into the style field and the combine mode into the flags.
        flagsRecord.setStyle(obtainRegionHandle(region));
        flagsRecord.setFlags((byte) combineMode);
        flagsRecord.updateSize();
        appendRecords(new RecordHeader[]{flagsRecord});
    }

    @Override
    public int getPixelOffsetMode() {
        return state.getPixelOffsetMode();
    }

    @Override
    public void setPixelOffsetMode(int mode) {
        // Only a change is recorded; setting the current mode again emits nothing.
        if (state.getPixelOffsetMode() != mode) {
            state.setPixelOffsetMode(mode);
            PixelOffsetModeRecord offsetRecord = new PixelOffsetModeRecord();
            offsetRecord.setPixelOffsetMode((byte) state.getPixelOffsetMode());
            offsetRecord.updateSize();
            appendRecords(new RecordHeader[]{offsetRecord});
        }
    }

    @Override
    public void setSmoothingMode(int mode) {
        if (state.getSmoothingMode() != mode) {
            state.setSmoothingMode(mode);
            SmoothingObject smoothingRecord = new SmoothingObject();
            smoothingRecord.setSmoothingMode((byte) state.getSmoothingMode());
            // Anti-aliasing is flagged for smoothing modes 4 and 2 only.
            smoothingRecord.setAntiAliasing(state.getSmoothingMode() == 4 || state.getSmoothingMode() == 2);
            smoothingRecord.updateSize();
            appendRecords(new RecordHeader[]{smoothingRecord});
        }
    }

    @Override
    public TransformMatrix getTransform() {
        return state.getTransform();
    }

    @Override
    public void setTransform(TransformMatrix matrix) {
        // Unlike the mode setters, every call records a matrix, even an unchanged one; the stored
        // matrix is read back from the state.
        state.setTransform(matrix);
        MatrixRecord matrixRecord = new MatrixRecord();
        matrixRecord.setMatrixData(DrawingConverter.convertMatrix(state.getTransform()));
        matrixRecord.updateSize();
        appendRecords(new RecordHeader[]{matrixRecord});
    }

    private void recordPathBrush(ModelBase brush, BrushIdObject brushRecord) {
        // Flag 15 is set for texture brushes before the brush id is filled in and the record
        // passed in is appended.
        brushRecord.setFlag15(TypeUtil.isInstance(brush, TextureBrush.class));
        brushRecord.setBrushId(obtainBrushHandle(brush));
        brushRecord.updateSize();
        appendRecords(new RecordHeader[]{brushRecord});
    }

    private void appendRecords(RecordHeader[] newRecords) {
        // The new data size is the previous data size plus each new record's size; for example 40
        // plus records of 16 and 28 bytes gives 84, and a record size of 96.
        int sizeExtra = (int) stream.getDataSize();
        for (RecordHeader record : newRecords) {
            records.addItem(record);
            sizeExtra += record.getSize();
        }

        stream.setEmfPlusRecords(records.toArray(new RecordHeader[0]));
        // Masked to an unsigned 32-bit value.
        stream.setDataSize(sizeExtra & 0xFFFFFFFFL);
        // record size = data size plus the 12-byte comment header
        stream.setRecordSize((int) stream.getDataSize() + 12);
        // The comment has grown, so the target recomputes the offsets of its records.
        getTarget().updateOffsets();
    }

    private void insertRecord(DocumentObject record) {
        // Places the record ahead of the last two entries in the target's attribute list, then
        // refreshes offsets.
        getTarget().getAttributes().insert(getTarget().getAttributes().size() - 2, record);
        getTarget().updateOffsets();
    }

    private FloatPoint[] toCornerPoints(RectangleF2 rect) {
        // Returns the top-left, top-right and bottom-left corners; a rectangle at (10, 20) sized
        // 30 × 40 yields (10, 20), (40, 20) and (10, 60).
        return new FloatPoint[]{
                new FloatPoint(rect.getX(), rect.getY()),
                new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())
        };
    }

    private byte obtainPenHandle(DocumentModel pen) {
        // Returns the cached handle, or takes a new one and appends an object record of type 2
        // holding the converted stroke, so the pen is defined before the caller's record uses it.
        // Paths (3), regions (4), images (5), brushes (1) and image attributes (8) follow the same
        // pattern with their own type tags.
        byte penHandle = 0;
        if (handleCache.contains(pen)) {
            penHandle = handleCache.getHandle(pen);
        } else {
            penHandle = handleCache.getOrAddHandle(pen);
            ObjectRecord objectRecord = new ObjectRecord();
            objectRecord.setObjectType((byte) 2);
            objectRecord.setObjectData(DrawingConverter.convertStroke(pen));
            objectRecord.setObjectId(penHandle);
            objectRecord.updateSize();
            appendRecords(new RecordHeader[]{objectRecord});
        }
        return penHandle;
    }

    private byte obtainPathHandle(GraphicsPath path) {
        byte penHandle = 0;
        if (handleCache.contains(path)) {
            penHandle = handleCache.getHandle(path);
        } else {
            penHandle = handleCache.getOrAddHandle(path);
            ObjectRecord objectRecord = new ObjectRecord();
            objectRecord.setObjectType((byte) 3);
            objectRecord.setObjectData(DrawingConverter.convertBitmapData(path));
            objectRecord.setObjectId(penHandle);
            objectRecord.updateSize();
            appendRecords(new RecordHeader[]{objectRecord});
        }
        return penHandle;
    }

    private byte obtainRegionHandle(ColorMatrix2 region) {
        byte penHandle = 0;
        if (handleCache.contains(region)) {
            penHandle = handleCache.getHandle(region);
        } else {
            penHandle = handleCache.getOrAddHandle(region);
            ObjectRecord objectRecord = new ObjectRecord();
            objectRecord.setObjectType((byte) 4);
            objectRecord.setObjectData(DrawingConverter.readBinaryData(region));
            objectRecord.setObjectId(penHandle);
            objectRecord.updateSize();
            appendRecords(new RecordHeader[]{objectRecord});
        }
        return penHandle;
    }

    private long obtainColorHandle(ImageAttributes attributes) {
        // 0xFFFFFFFF means "no image attributes"
        long penHandle = 0xFFFFFFFFL;
        if (attributes != null) {
            if (handleCache.contains(attributes)) {
                penHandle = handleCache.getHandle(attributes) & 0xFF;
            } else {
                penHandle = handleCache.getOrAddHandle(attributes) & 0xFF;
                ObjectRecord objectRecord = new ObjectRecord();
                objectRecord.setObjectType((byte) 8);
                objectRecord.setObjectData(DrawingConverter.convertFillStyle(attributes));
                objectRecord.setObjectId((byte) penHandle);
                objectRecord.updateSize();
                appendRecords(new RecordHeader[]{objectRecord});
            }
        }
        return penHandle;
    }

    private byte obtainImageHandle(ImageBase image, ImageAttributes attributes) {
        byte penHandle = 0;
        if (attributes != null) {
            // With attributes, the image is first rendered through them into a new page; that
            // page, not the caller's image, becomes the cache key and the record's data.
            RasterBitmap rendered = DrawingConverter.renderImage(image, attributes);
            image = new ImagePage(rendered);
        }
        if (handleCache.contains(image)) {
            penHandle = handleCache.getHandle(image);
        } else {
            penHandle = handleCache.getOrAddHandle(image);
            ObjectRecord objectRecord = new ObjectRecord();
            objectRecord.setObjectType((byte) 5);
            objectRecord.setObjectData(DrawingConverter.convertImage(image));
            objectRecord.setObjectId(penHandle);
            objectRecord.updateSize();
            appendRecords(new RecordHeader[]{objectRecord});
        }
        return penHandle;
    }

    private int obtainBrushHandle(ModelBase brush) {
        int penHandle = 0;
        // Texture brushes return early with their image's height and append no object record;
        // other brushes are cached and defined as type 1 objects.
        if (TypeUtil.isInstance(brush, TextureBrush.class)) {
            return ((TextureBrush) brush).getImage().getHeight();
        }
        if (handleCache.contains(brush)) {
            penHandle = handleCache.getHandle(brush);
        } else {
            penHandle = handleCache.getOrAddHandle(brush);
            ObjectRecord objectRecord = new ObjectRecord();
            objectRecord.setObjectType((byte) 1);
            objectRecord.setObjectData(DrawingConverter.convertBrush(brush));
            objectRecord.setObjectId((byte) penHandle);
            objectRecord.updateSize();
            appendRecords(new RecordHeader[]{objectRecord});
        }
        return penHandle & 0xFF;
    }

    private static float convertUnits(float value, int fromUnit, int toUnit, float fromDpi, float toDpi) {
        // Returns the value unchanged when both units are among 0, 1 and 2 and the two DPIs differ
        // by less than 0.001. Otherwise it converts to inches and then to the target unit; for
        // example 50.8 in unit 6 is 50.8 / 25.4 = 2 inches, which in unit 3 is 2 × 72 = 144.
        if ((fromUnit == 1 || fromUnit == 2 || fromUnit == 0) && (toUnit == 1 || toUnit == 2 || toUnit == 0) && MathUtils.absFloat(fromDpi - toDpi) < 0.001)
            return value;
        float inchValue = 0f;
        switch (fromUnit) {
            case 0:
            case 2:
                inchValue = value / fromDpi;
                break;
            case 1:
                inchValue = value / fromDpi;
                break;
            case 6:
                inchValue = value / 25.4F;
                break;
            case 5:
                inchValue = value / 300F;
                break;
            case 4:
                inchValue = value;
                break;
            case 3:
                inchValue = value / 72F;
                break;
            default:
                // Units 0 to 6 are handled; any other value throws, here or in the second switch.
                throw new ArgumentException2("Invalid GraphicsUnit");
        }

        switch (toUnit) {
            case 0:
            case 2:
                return inchValue * toDpi;
            case 1:
                return inchValue * toDpi;
            case 6:
                return inchValue * 25.4F;
            case 5:
                return inchValue * 300F;
            case 4:
                return inchValue;
            case 3:
                return inchValue * 72F;
            default:
                throw new ArgumentException2("Invalid GraphicsUnit");
        }
    }

    private static float convertToPixels(float value, int fromUnit, int toUnit) {
        // Both DPIs are 96, so conversions among units 0, 1 and 2 return the value unchanged.
        return convertUnits(value, fromUnit, toUnit, 96F, 96F);
    }

    private static RectangleF2 convertRect(RectangleF2 rect, int fromUnit, int toUnit) {
        // Each of x, y, width and height is converted separately with the same pair of units.
        return new RectangleF2(convertToPixels(rect.getX(), fromUnit, toUnit), convertToPixels(rect.getY(), fromUnit, toUnit),
                convertToPixels(rect.getWidth(), fromUnit, toUnit), convertToPixels(rect.getHeight(), fromUnit, toUnit));
    }
}
