package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.thirdparty.imaging.core.runtime.system.DefaultState;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.MetafileSignature;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.records.Rect;

/// <summary>
/// Represents EMF header.
/// </summary>
public class EmfHeader extends FontRecord {
    private Rect bounds;
    private Rect frame;
    private int recordSignature;
    private long version;
    private long bytes;
    /// <summary>
    /// The number of records in the metafile.
    /// </summary>
    private long records;
    /// <summary>
    /// The number of graphics objects that are in the metafile at one time.
    /// </summary>
    private int handles;
    private int reserved;
    private long nDescription;
    private long offDescription;
    private long nPalEntries;
    /// <summary>
    /// The dimensions of the reference device, in pixels.
    /// </summary>
    private LongPointRecord device;
    /// <summary>
    /// The dimensions, in millimeters, of the reference device.
    /// </summary>
    private LongPointRecord millimeters;

    /// <summary>
    /// Initializes a new instance of the <see cref="EmfHeader"/> class.
    /// </summary>
    public EmfHeader() {
        this.bounds = new Rect();
        this.frame = new Rect();
        // A new header starts at this version. Bounds, frame, device and millimeters start as
        // empty objects rather than null.
        this.version = 0x10000;
        this.recordSignature = (Integer) TypeUtil.getDefaultValue(int.class);
        this.device = new LongPointRecord();
        this.millimeters = new LongPointRecord();
    }

    /// <summary>
    /// Bounds in device units.
    /// </summary>
    /// <value>
    /// The bounds.
    /// </value>
    public final Rect getBounds() {
        return bounds;
    }

    public final void setBounds(Rect value) {
        bounds = value;
    }

    /// <summary>
    /// Picture frame in .01-millimeter units.
    /// </summary>
    /// <value>
    /// The frame of the picture.
    /// </value>
    public final Rect getFrame() {
        return frame;
    }

    public final void setFrame(Rect value) {
        frame = value;
    }

    /// <summary>
    /// Identifies metafile signature.
    /// </summary>
    /// <value>
    /// The record signature.
    /// </value>
    public final int getRecordSignature() {
        return recordSignature;
    }

    public final void setRecordSignature(int value) {
        recordSignature = value;
    }

    /// <summary>
    /// Version number for metafile records.
    /// </summary>
    /// <value>
    /// The version.
    /// </value>
    public final long getVersion() {
        return version;
    }

    public final void setVersion(long value) {
        version = value;
    }

    /// <summary>
    /// Size of the metafile, in bytes.
    /// </summary>
    /// <value>
    /// The bytes.
    /// </value>
    public final long getBytes() {
        return bytes;
    }

    public final void setBytes(long value) {
        bytes = value;
    }

    /// <summary>
    /// The number of records in the metafile.
    /// </summary>
    /// <value>
    /// The records.
    /// </value>
    public final long getRecords() {
        return records;
    }

    public final void setRecords(long value) {
        records = value;
    }

    /// <summary>
    /// The number of graphics objects that are in the metafile at one time.
    /// </summary>
    /// <value>
    /// The handles.
    /// </value>
    public final int getHandles() {
        return handles;
    }

    public final void setHandles(int value) {
        handles = value;
    }

    /// <summary>
    /// Reserved.
    /// </summary>
    /// <value>
    /// The reserved.
    /// </value>
    public final int getReserved() {
        return reserved;
    }

    public final void setReserved(int value) {
        reserved = value;
    }

    /// <summary>
    /// The number of characters in the description.
    /// </summary>
    /// <value>
    /// The nDescription.
    /// </value>
    public final long getNDescription() {
        return nDescription;
    }

    public final void setNDescription(long value) {
        nDescription = value;
    }

    /// <summary>
    /// Specifies the offset, in bytes, of the description.
    /// </summary>
    /// <value>
    /// The off description.
    /// </value>
    public final long getOffDescription() {
        return offDescription;
    }

    public final void setOffDescription(long value) {
        offDescription = value;
    }

    /// <summary>
    /// Number of entries in the metafile palette.
    /// </summary>
    /// <value>
    /// The palette entries.
    /// </value>
    public final long getNPalEntries() {
        return nPalEntries;
    }

    public final void setNPalEntries(long value) {
        nPalEntries = value;
    }

    /// <summary>
    /// The dimensions of the reference device, in pixels.
    /// </summary>
    /// <value>
    /// The device.
    /// </value>
    public final LongPointRecord getDevice() {
        return device;
    }

    public final void setDevice(LongPointRecord value) {
        device = value;
    }

    /// <summary>
    /// The dimensions, in millimeters, of the reference device.
    /// </summary>
    /// <value>
    /// The millimeters.
    /// </value>
    public final LongPointRecord getMillimeters() {
        return millimeters;
    }

    public final void setMillimeters(LongPointRecord value) {
        millimeters = value;
    }

    /// <summary>
    /// Determines whether the specified signature is valid.
    /// </summary>
    /// <returns>
    /// <c>true</c> if the specified signature is valid; otherwise, <c>false</c>.
    /// </returns>
    public final boolean isSignatureValid() {
        boolean result = false;
        // expected metafile signature
        if (recordSignature == 1179469088) {
            result = true;
        }
        return result;
    }

    /// <summary>
    /// Gets the frame normalized and converted to device units.
    /// </summary>
    /// <returns></returns>
    public final IntRect getNormalizedBounds() {
        IntRect normalizedFrame;
        {
            IntRect framedBounds = getFrame().toRectangle().copy();
            // Taking min and max of each pair lets a frame stored with left > right or top >
            // bottom still yield a rectangle with non-negative width and height.
            normalizedFrame = IntRect.fromLTRB(MathUtils.minInt(framedBounds.getLeft(), framedBounds.getRight()),
                                               MathUtils.minInt(framedBounds.getTop(), framedBounds.getBottom()),
                                               MathUtils.maxInt(framedBounds.getLeft(), framedBounds.getRight()),
                                               MathUtils.maxInt(framedBounds.getTop(), framedBounds.getBottom())).copy();
        }

        // Vertical values scale with device and millimeters cy, horizontal ones with cx. A null
        // frame, device or millimeters makes this method throw NullPointerException.
        float top = this.scale((int) device.getCy(), (int) millimeters.getCy(), normalizedFrame.getTop());
        float left = this.scale((int) device.getCx(), (int) millimeters.getCx(), normalizedFrame.getLeft());
        float height = this.scale((int) device.getCy(), (int) millimeters.getCy(), normalizedFrame.getHeight());
        float width = this.scale((int) device.getCx(), (int) millimeters.getCx(), normalizedFrame.getWidth());
        // One device unit is added to width and height after scaling, so a frame whose opposite
        // edges are equal still gives a 1x1 rectangle once rounded.
        return IntRect.roundOf(new RectangleF(left, top, width + 1, height + 1));
    }

    /// <summary>
    /// Converts the specified value in .01-millimeter units to device units.
    /// </summary>
    /// <param name="deviceFrameParam">The device dimension in pixels.</param>
    /// <param name="deviceSizeParam">The device dimension in millimeters.</param>
    /// <param name="value">The parameter value.</param>
    /// <returns></returns>
    private static float scale(int deviceFrameParam, int deviceSizeParam, int value) {
        {
            // The cast applies to deviceFrameParam before the multiply, so the product is computed
            // in float and cannot overflow int. Example: 1920 px over 508 mm with value 2540 gives
            // 1920*2540/(508*100) = 96. A zero millimetre size gives Infinity or NaN rather than
            // an exception.
            return (float) deviceFrameParam * value / (deviceSizeParam * 100.0F);
        }
    }

    /// <summary>
    /// Returns a <see cref="string" /> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="string" /> that represents this instance.
    /// </returns>
    @Override
    public String toString() {
        return StringUtil.format("[Bonds: {0}, Frame: {1}, RecordSignature: {2}, Version: {3}, Bytes: {4}, Records: {5}, Handles: {6}, Reserved: {7}, NDesription: {8}, OffDescription: {9}, NPalEntries: {10}, Device: {11}, Millimeters: {12}]",
                            this.getBounds(), this.getFrame(),
                            EnumConverter.getName(MetafileSignature.class, this.getRecordSignature()), this.getVersion(),
                            this.getBytes(), this.getRecords(), this.getHandles(), this.getReserved(),
                            this.getNDescription(), this.getOffDescription(), this.getNPalEntries(), this.getDevice(),
                            this.getMillimeters());
    }

    protected final boolean deepEquals(EmfHeader right) {
        // Every field that feeds hashCode is compared here, which keeps equal headers hashing
        // alike. Object fields go through DefaultState.equalsValue.
        return DefaultState.equalsValue(this.getBounds(), right.getBounds()) &&
               DefaultState.equalsValue(this.getFrame(), right.getFrame()) &&
               this.getRecordSignature() == right.getRecordSignature() && this.getVersion() == right.getVersion() &&
               this.getBytes() == right.getBytes() && this.getRecords() == right.getRecords() &&
               this.getHandles() == right.getHandles() && this.getReserved() == right.getReserved() &&
               this.getNDescription() == right.getNDescription() &&
               this.getOffDescription() == right.getOffDescription() &&
               this.getNPalEntries() == right.getNPalEntries() &&
               DefaultState.equalsValue(this.getDevice(), right.getDevice()) &&
               DefaultState.equalsValue(this.getMillimeters(), right.getMillimeters());
    }

    @Override
    public boolean equals(Object obj) {
        if (DefaultState.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (DefaultState.referenceEquals(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so an ExtendedHeader never equals an EmfHeader with
        // the same field values.
        if (DefaultState.getTypeHandle(obj) != DefaultState.getTypeHandle(this)) {
            return false;
        }
        return deepEquals((EmfHeader) obj);
    }

    @Override
    public int hashCode() {
        int hashCode;
        // Null object fields add 0 to the hash, matching the null handling in equals.
        hashCode = bounds != null ? bounds.hashCode() : 0;
        hashCode = (hashCode * 397) ^ (frame != null ? frame.hashCode() : 0);
        hashCode = (hashCode * 397) ^ recordSignature;
        // Long fields are cast to int and keep only their low 32 bits. Values that differ only in
        // their high bits collide, which is harmless because equals decides.
        hashCode = (hashCode * 397) ^ (int) version;
        hashCode = (hashCode * 397) ^ (int) bytes;
        hashCode = (hashCode * 397) ^ (int) records;
        hashCode = (hashCode * 397) ^ Int16.toInt16(handles);
        hashCode = (hashCode * 397) ^ Int16.toInt16(reserved);
        hashCode = (hashCode * 397) ^ (int) nDescription;
        hashCode = (hashCode * 397) ^ (int) offDescription;
        hashCode = (hashCode * 397) ^ (int) nPalEntries;
        hashCode = (hashCode * 397) ^ (device != null ? device.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (millimeters != null ? millimeters.hashCode() : 0);
        return hashCode;
    }

}
