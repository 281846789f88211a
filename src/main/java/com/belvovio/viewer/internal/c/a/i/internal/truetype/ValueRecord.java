package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.common.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * One positioning value record. valueFormat decides which fields are present in the data.
 */
class ValueRecord extends FontTable {
    /**
     * Values Format. Each bit corresponds to a property in a ValueRecord. See below for the table storing the identification of
     * each bit
     */
    private int valueFormat;
    /**
     * Base offset that the device table offsets are added to.
     */
    private long offset8;
    /// <summary>
    /// whether the reader position is restored after the device tables are read
    /// </summary>
    private boolean hasDeviceOffset;

    /**
     * A format of 0 would describe an empty record, so it is rejected. Device tables are located
     * from offset8, not from offset.
     */
    ValueRecord(int valueFormat, long offset, long offset8, boolean hasDeviceOffset) {
        super(offset);
        if (TypeHelper.convert(valueFormat, 8) == 0)
            throw new ArgumentException("ValueFormat passed for ValueRecord table must not be 0");
        this.valueFormat = valueFormat;
        this.offset8 = offset8;
        this.hasDeviceOffset = hasDeviceOffset;
    }

    /**
     * Horizontal adjustment for placement--in design units (only used if bit 0 is set)
     */
    private int xPlacement;

    public int getXPlacement() {
        return xPlacement;
    }

    /**
     * Vertical adjustment for placement--in design units (only used if bit 1 is set)
     */
    private int yPlacement;

    public int getYPlacement() {
        return yPlacement;
    }

    /**
     * Horizontal adjustment for advance--in design units (only used if bit 2 is set)
     */
    private int xAdvance;

    public int getXAdvance() {
        return xAdvance;
    }

    /**
     * Vertical adjustment for advance--in design units (only used if bit 3 is set)
     */
    private int yAdvance;

    public int getYAdvance() {
        return yAdvance;
    }

    /**
     * Device table (or Variation Index table) for horizontal placement (may be NULL)
     */
    private DeviceTable xPlaDevice = null;

    /// <summary>
    /// Gets the Device table (or Variation Index table) for horizontal placement.
    /// </summary>
    /// <value>
    /// The X placement device.
    /// </value>
    public DeviceTable getXPlaDevice() {
        return xPlaDevice;
    }

    /**
     * Gets the Device table (or Variation Index table) for vertical placement.
     */
    private DeviceTable yPlaDevice = null;

    public DeviceTable getYPlaDevice() {
        return yPlaDevice;
    }

    /**
     * Device table (or Variation Index table) for horizontal advance (may be NULL)
     */
    private DeviceTable xAdvDevice = null;

    public DeviceTable getXAdvDevice() {
        return xAdvDevice;
    }

    /**
     * Device table (or Variation Index table) for vertical advance (may be NULL)
     */
    private DeviceTable yAdvDevice = null;

    public DeviceTable getYAdvDevice() {
        return yAdvDevice;
    }

    /// <summary>
    /// Gets Value Format.
    /// </summary>
    /// <value>The value format.</value>
    public int getValueFormat() {
        return valueFormat;
    }

    @Override
    void read(BinaryReader reader) {
        // Seeks only when the reader is not already at the record.
        if (reader.getPosition() != TypeHelper.toLong(offset, 10))
            reader.seek(TypeHelper.toOffset(offset, 10));

        // Fields must be read in bit order: the four values first, then the four device offsets.
        // Each is a 16-bit word present only when its bit is set. Values are read signed.
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.X_PLACEMENT, 8)) != 0)
            xPlacement = (short) reader.readUInt16();
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.Y_PLACEMENT, 8)) != 0)
            yPlacement = (short) reader.readUInt16();
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.X_ADVANCE, 8)) != 0)
            xAdvance = (short) reader.readUInt16();
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.Y_ADVANCE, 8)) != 0)
            yAdvance = (short) reader.readUInt16();

        int xPlaDeviceOffset = 0, yPlaDeviceOffset = 0;
        int xAdvDeviceOffset = 0, yAdvDeviceOffset = 0;
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.X_PLA_DEVICE, 8)) != 0)
            xPlaDeviceOffset = TypeHelper.toInt(reader.readUInt16(), 8);
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.Y_PLA_DEVICE, 8)) != 0)
            yPlaDeviceOffset = TypeHelper.toInt(reader.readUInt16(), 8);
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.X_ADV_DEVICE, 8)) != 0)
            xAdvDeviceOffset = TypeHelper.toInt(reader.readUInt16(), 8);
        if ((TypeHelper.toInt(valueFormat, 8) & TypeHelper.toInt((int) ValueFormat.Y_ADV_DEVICE, 8)) != 0)
            yAdvDeviceOffset = TypeHelper.toInt(reader.readUInt16(), 8);

        // Saves the position just after the record's own fields. Restoring it at the end lets the
        // caller continue past the record rather than after the last device table.
        long currentPos = 0;
        if (hasDeviceOffset)
            currentPos = reader.getPosition();

        // A zero offset means there is no device table. Each present table is located relative to
        // offset8.
        if (xPlaDeviceOffset != 0) {
            xPlaDevice = FontTable.readTable(new DeviceTable(offset8 + xPlaDeviceOffset), reader);
        }
        if (yPlaDeviceOffset != 0) {
            yPlaDevice = FontTable.readTable(new DeviceTable(offset8 + yPlaDeviceOffset), reader);
        }
        if (xAdvDeviceOffset != 0) {
            xAdvDevice = FontTable.readTable(new DeviceTable(offset8 + xAdvDeviceOffset), reader);
        }
        if (yAdvDeviceOffset != 0) {
            yAdvDevice = FontTable.readTable(new DeviceTable(offset8 + yAdvDeviceOffset), reader);
        }

        // A saved position of 0 is treated as nothing saved.
        if (currentPos != 0)
            reader.seek(currentPos);
    }

    /// <summary>
    /// Values format values for <see cref="ValueFormat"/> property
    /// </summary>
    @FlagsAttribute2
    static final class ValueFormat extends EnumBase {
        public static final byte X_PLACEMENT = 1;
        public static final byte Y_PLACEMENT = 2;
        public static final byte X_ADVANCE = 4;
        public static final byte Y_ADVANCE = 8;
        public static final byte X_PLA_DEVICE = 16;
        public static final byte Y_PLA_DEVICE = 32;
        public static final byte X_ADV_DEVICE = 64;
        /**
         * -128 is the byte 0x80, the top bit; a byte cannot hold +128.
         */
        public static final byte Y_ADV_DEVICE = -128;

        /**
         * Initializes a new instance of the {@link ValueFormat} class.
         */
        private ValueFormat() {
        }

        static {
            EnumBase.register(new EnumBase.FlagsEnumInfo(ValueFormat.class, Byte.class) {
                {
                    addConstant("XPlacement", (long) X_PLACEMENT);
                    addConstant("YPlacement", (long) Y_PLACEMENT);
                    addConstant("XAdvance", (long) X_ADVANCE);
                    addConstant("YAdvance", (long) Y_ADVANCE);
                    addConstant("XPlaDevice", (long) X_PLA_DEVICE);
                    addConstant("YPlaDevice", (long) Y_PLA_DEVICE);
                    addConstant("XAdvDevice", (long) X_ADV_DEVICE);
                    addConstant("YAdvDevice", (long) Y_ADV_DEVICE);
                }
            });
        }
    }

}
