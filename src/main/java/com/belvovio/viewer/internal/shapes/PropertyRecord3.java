/*
 * Builds a type-6 record whose data is a 20-byte header followed by the given property bytes;
 * writeProperty fills that header with an id, flags, an index and a typed value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class PropertyRecord3 extends DataRecord2
{
  PropertyRecord3(byte[] propData)
  {
    setTypeFromInt(6);
    setDataLength((short)(20 + propData.length));
    this.data = new byte[getDataLength()];
    // Byte 19 is the last header byte, set to 0xFF; the payload starts at offset 20.
    this.data[19] = -1;

    System.arraycopy(propData, 0, this.data, 20, propData.length);
  }

  void writeProperty(int propertyId, byte propertyFlags, int propertyIndex, int valueType, Object value, byte extraFlags)
  {
    System.arraycopy(ByteConverter2.getBytes(propertyId), 0, this.data, 0, 2);
    this.data[2] = propertyFlags;

    System.arraycopy(ByteConverter2.getBytes(propertyIndex), 0, this.data, 4, 2);
    // extraFlags is OR-ed in, so bits set by earlier calls stay set.
    this.data[14] = (byte)(this.data[14] | extraFlags);

    // the value is stored according to its type code
    switch (valueType) {
    case 2:
      this.data[6] = 1;
      this.data[8] = (byte)(((Boolean)value).booleanValue() ? 1 : 0);
      this.data[12] = -1;
      this.data[13] = -1;
      break;
    case 6:
      // Type 6 takes an Integer, unpacks it to a double, and stores its 8 bytes at offsets 6 to
      // 13, like type 1 does with a Double.
      System.arraycopy(ByteConverter2.getBytes(PackedNumber.unpackDouble(((Integer)value).intValue())), 0, this.data, 6, 8);
      break;
    case 1:
      System.arraycopy(ByteConverter2.getBytes(((Double)value).doubleValue()), 0, this.data, 6, 8);
      break;
    case 4:
      this.data[6] = 0;
      this.data[12] = -1;
      this.data[13] = -1;
      break;
    case 3:
      this.data[12] = -1;
      this.data[13] = -1;
      // A byte of -2 is stored as tag 3 with no value byte, the same tag used for unknown types.
      byte byteValue = (Byte)value; if (-2 == byteValue) {
        this.data[6] = 3; break;
      }
      this.data[6] = 2;
      this.data[8] = byteValue;
      break;
    default:
      this.data[6] = 3;
      this.data[12] = -1;
      this.data[13] = -1;
    }
  }
}
