/*
 * Stores one row's cells in a growable byte array: a 10-byte header followed by variable-length
 * cell records kept in reference order. The header holds a 4-byte count of the bytes after it, a
 * 4-byte value from the constructor and a 2-byte reference field. Each record starts with a header
 * byte whose low three bits give the type and whose bit 0x08 means a 2-byte reference follows;
 * without that bit, the reference is the previous one plus one. Lookups walk the records from
 * offset 10, and writes call resize before filling in bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.runtime.helpers.ByteConverter;

class BinaryRecordBuffer {
  /**
   * Starts at 80 bytes of capacity; resize at least doubles it on overflow and halves it only
   * while the content stays above 80 bytes.
   */
  byte[] data = new byte[80];

  /**
   * Gives this buffer its own array with the same length and bytes, so later writes to one buffer
   * don't show in the other.
   */
  void copyFrom(BinaryRecordBuffer bt) {
    this.data = new byte[bt.data.length];
    System.arraycopy(bt.data, 0, this.data, 0, this.data.length);
  }

  BinaryRecordBuffer(int rowNumber) {
    // The other length bytes are zero in the fresh array, so getTotalSize returns 10 and
    // hasContent is false until a record is added.
    data[0] = 6;
    byte[] bytes = ByteConverter.int32ToBytes(rowNumber);
    System.arraycopy(bytes, 0, data, 4, 4);
  }

  /**
   * Reads the value the constructor stored at offset 4, not the length field at offset 0.
   */
  int getDataSize() {
    return ByteConverter.bytesToInt32(data, 4);
  }

  /**
   * Only the first two of the four converted bytes are kept; incrementCounter treats byte 8 as the
   * low byte of this field.
   */
  void setIndex(int rowNumber) {
    byte[] bytes = ByteConverter.int32ToBytes(rowNumber);
    System.arraycopy(bytes, 0, data, 8, 2);
  }

  /**
   * Adds one to the 16-bit field in bytes 8 and 9 and carries into byte 9 when byte 8 wraps:
   * 0x00FF becomes 0x0100.
   */
  private void incrementCounter() {
    if ((data[8] & 0xFF) == 0xFF) {
      data[8] = 0;
      data[9]++;
    } else {
      data[8]++;
    }
  }

  /**
   * The length field excludes its own four bytes; the sum is also the offset where an appended
   * record goes.
   */
  int getTotalSize() {
    return ByteConverter.bytesToInt32(data, 0) + 4;
  }

  boolean hasContent() {
    return getTotalSize() > 10;
  }

  /**
   * Scans for the reference in cell.shortValue. A negative cellOffset starts at offset 10 with
   * reference -1, so the first adjacent record is reference 0; otherwise an adjacent record at
   * cellOffset counts as rowReference. An exact match returns its offset. Forward mode returns the
   * first record with a larger reference and writes that reference into cell. Reverse mode returns
   * the last earlier record and writes its reference.
   */
  int findPosition(CellValue cell, int cellOffset, short rowReference,
                   boolean partialSearchSupported, boolean isReverse) {
    short cellReference;
    if (cellOffset < 0) {
      cellReference = -1;
      cellOffset = 10;
    } else {
      cellReference = (short) (rowReference - 1);
    }
    short result;
    int res2;
    int dataSize = getTotalSize();
    result = -1;
    res2 = -1;
    while (cellOffset < dataSize) {
      int pos = cellOffset;
      cellOffset++;
      if ((data[pos] & 0xFF & 8) != 0) {
        // not an adjacent cell
        cellReference = ByteConverter.bytesToInt16(data, cellOffset);
        cellOffset += 2;
        if (isReverse) {
          // In reverse mode, an explicit jump past the target ends the search with the last record
          // seen before it.
          if (cellReference > cell.shortValue) {
            cell.shortValue = result;
            return res2;
          }
        }
      } else {
        cellReference++;
      }

      // Example: searching forward for 3, a double at 10 is reference 0 and its 8-byte payload is
      // skipped to 19; an explicit 5 there exceeds 3, so cell gets 5 and 19 is returned.
      if (cellReference > cell.shortValue) {
        if (isReverse) {
          cell.shortValue = result;
          return res2;
        } else {
          cell.shortValue = cellReference;
          return pos;
        }
      }

      // Only doubles and text carry a payload: 8 bytes, or a 2-byte length, a flag byte and one
      // byte per character when the flag is 0, else two.
      switch (data[pos] & 0xFF & 0x07) {
        case 1:
          if (cellReference == cell.shortValue) {
            return pos;
          }

          if (isReverse) {
            result = cellReference;
            res2 = pos;
          }
          cellOffset += 8;
          break;
        case 3:
        case 4:
          if (cellReference == cell.shortValue) {
            return pos;
          }

          if (isReverse) {
            result = cellReference;
            res2 = pos;
          }
          break;
        case 2:
          if (cellReference == cell.shortValue) {
            return pos;
          }

          if (isReverse) {
            result = cellReference;
            res2 = pos;
          }

          int strLen = ByteConverter.bytesToUInt16(data, cellOffset) & 0xFFFF;
          if (strLen == 0) {
            cellOffset += 3;
          } else {
            cellOffset += 2;
            if (data[cellOffset] == 0) // compressed
            {
              cellOffset += 1 + strLen;
            } else {
              cellOffset += 1 + (strLen << 1);
            }
          }
          break;
        default:
          // With partial search, other record types are never matched or remembered, though the
          // larger-reference check above still stops on them.
          if (!partialSearchSupported) {
            if (cellReference == cell.shortValue) {
              return pos;
            }

            if (isReverse) {
              result = cellReference;
              res2 = pos;
            }
          }
          break;
      }
    }

    // At the end, reverse mode reports the last earlier record, or -1 with reference -1 when none
    // was seen; forward mode gives -1 and the last reference plus one.
    if (isReverse) {
      cell.shortValue = result;
      return res2;
    } else {
      cell.shortValue = (short) (cellReference + 1);
      return -1;
    }
  }

  /**
   * Decodes one record into cell and returns the offset of the next record, so calls can be
   * chained along a row.
   */
  int seekTo(int cellOffset, CellValue cell) {
    if ((data[cellOffset] & 0xFF & 8) != 0) {
      cell.shortValue = ByteConverter.bytesToInt16(data, cellOffset + 1);
      return readValue(cellOffset, cellOffset + 3, cell);
    } else {
      cell.shortValue++;
      return readValue(cellOffset, cellOffset + 1, cell);
    }
  }

  /**
   * Stored types map to cell types 1 to 1, 2 to 4, 4 to 2 and 3 to 3; any other type gives type 0
   * and a null value.
   */
  private int readValue(int cellOffset, int readOffset, CellValue cell) {
    switch (data[cellOffset] & 0xFF & 0x07) {
      case 1:
        cell.type = 1;
        cell.value = ByteConverter.bytesToDouble(data, readOffset);
        readOffset += 8;
        break;
      case 2:
        cell.type = 4;
        int strLen = ByteConverter.bytesToUInt16(data, readOffset) & 0xFFFF;
        readOffset += 2;
        if (strLen == 0) {
          cell.value = "";
          readOffset += 1;
        } else {
          if (data[readOffset] == 0) {
            // Each compressed byte goes to an even slot with a zero after it, so the array decodes
            // as two-byte units.
            byte[] bytes = new byte[strLen << 1];
            readOffset++;
            for (int i = 0; i < strLen; i++) {
              bytes[i << 1] = data[readOffset + i];
            }

            cell.value = TextEncoding.getUnicode().getString(bytes, 0, strLen << 1);
            readOffset += strLen;
          } else {
            readOffset++;
            cell.value = TextEncoding.getUnicode().getString(data, readOffset, strLen << 1);
            readOffset += strLen << 1;
          }
        }
        break;
      // Booleans and levels live in the header byte's high nibble, so readOffset comes back
      // unchanged.
      case 4:
        cell.type = 2;
        cell.value = (data[cellOffset] & 0xFF & 0xF0) != 0;
        break;
      case 3:
        cell.type = 3;
        byte level = decodeLevel((byte) ((data[cellOffset] & 0xFF & 0xF0) >> 4));
        cell.value = ByteWriter.toObject(level);
        break;
      default:
        cell.type = 0;
        cell.value = null;
        break;
    }
    return readOffset;
  }

  public CellCursor createView(int start, int end) {
    return new CellCursor(this, start, end);
  }

  /**
   * Returns true with position[0] at the matching record, and adjacent[0] true when that record
   * has no explicit reference. Otherwise position[0] is the first larger record, or the used size.
   * Example: with references 0, 1 and 4, looking up 2 stops at 4 with adjacent true; 3 gives
   * false. In an empty row, 0 is adjacent.
   */
  boolean locate(int cellReference, int[] position, boolean[] adjacent) {
    int offset = 10;
    int totalSize = getTotalSize();
    int remaining = 0;
    int prevReference = -1;
    int curReference = -1;
    position[0] = totalSize;
    adjacent[0] = false;
    while (offset < totalSize) {
      int[] referenceParam = {curReference};
      remaining = skipValue(offset, referenceParam);
      curReference = referenceParam[0];
      if (curReference == cellReference) {
        position[0] = offset;
        adjacent[0] = (this.data[offset] & 0xFF & 8) == 0;
        return true;
      } else if (curReference > cellReference) {
        position[0] = offset;
        adjacent[0] = curReference - prevReference == 1;
        return false;
      }

      offset += remaining;
      prevReference = curReference;
    }

    adjacent[0] = cellReference - prevReference == 1;
    return false;
  }

  /**
   * An existing record is resized in place, and a new one is inserted with old size 0 where locate
   * stopped. resize runs first, so the tail moves and the length updates before bytes are written.
   */
  void writeValue(int cellReference, int type, Object value) {
    int position;
    int valueSize = 0;
    int remainingSize = 0;
    int curSize = 0;
    int[] positionParam = new int[1];
    boolean[] adjacentParam = new boolean[1];
    boolean found = locate(cellReference, positionParam, adjacentParam);
    position = positionParam[0];
    boolean adjacent = adjacentParam[0];

    if (found) {
      curSize = sizeOf(position);
    } else {
      setIndex(cellReference);
    }
    valueSize = computeValueSize(adjacent, type, value);
    resize(position, curSize, valueSize);

    // Writing the bare type clears the flag bits and the old nibble before the reference flag is
    // set again.
    data[position] = (byte) type;
    position++;
    if (adjacent == false) {
      data[position - 1] |= 8;
      byte[] bytes = ByteConverter.int32ToBytes(cellReference);
      System.arraycopy(bytes, 0, data, position, 2);
      position += 2;
    }

    switch (type) {
      case 1:
        byte[] bytes = ByteConverter.doubleToBytes((double) value);
        System.arraycopy(bytes, 0, data, position, 8);
        break;
      case 2:
        String str = (String) value;
        bytes = ByteConverter.int32ToBytes(str.length());
        System.arraycopy(bytes, 0, data, position, 2);
        position += 2;
        // computeValueSize uses the same toCompressedBytes result, so the space reserved matches
        // the bytes written.
        bytes = StringRecordCodec.toCompressedBytes(str);
        data[position] = 0; // compressed
        if (bytes != null) {
          if (bytes.length != str.length()) {
            data[position] = 1; // not compressed UTF-16LE
          }
          System.arraycopy(bytes, 0, data, position + 1, bytes.length);
        }
        break;
      case 4:
        if ((boolean) value) {
          data[position - 1] |= 0x10;
        } else {
          data[position - 1] &= 0x0F;
        }
        break;
      case 3:
        byte level = (byte) value;
        data[position - 1] &= 0x0F;
        data[position - 1] |= (encodeLevel(level) & 0x0FF) << 4;
        break;
      default:
        break;
    }
  }

  /**
   * Returns the record's byte length and advances reference[0]. Example: an explicit text record
   * of 5 characters with flag 0 takes 1 + 2 + 3 + 5 = 11 bytes.
   */
  int skipValue(int cellOffset, int[] reference) {
    int result = 1;
    int cellReference;
    if ((data[cellOffset] & 0xFF & 8) != 0) {
      cellReference = ByteConverter.bytesToInt16(data, cellOffset + 1);
      reference[0] = cellReference;
      result += 2;
    } else {
      cellReference = reference[0] + 1;
      reference[0] = cellReference;
    }

    int stringLength;
    switch (data[cellOffset] & 0xFF & 0x07) {
      case 1:
        result += 8;
        break;
      case 2:
        stringLength = ByteConverter.bytesToUInt16(data, cellOffset + result) & 0xFFFF;
        if (data[cellOffset + result + 2] == 1) {
          stringLength *= 2;
        }
        result += 3 + stringLength;
        break;
    }
    return result;
  }

  int sizeOf(int cellOffset) {
    int result = 1;
    if ((data[cellOffset] & 0xFF & 8) != 0) {
      result += 2;
    }

    int stringLength;
    switch (data[cellOffset] & 0xFF & 0x07) {
      case 1:
        result += 8;
        break;
      case 2:
        stringLength = ByteConverter.bytesToUInt16(data, cellOffset + result) & 0xFFFF;
        if (data[cellOffset + result + 2] == 1) {
          stringLength *= 2;
        }
        result += 3 + stringLength;
        break;
    }
    return result;
  }

  /**
   * One header byte, two for an explicit reference, then 8 for a double or 3 plus the text bytes.
   */
  int computeValueSize(boolean adjacent, int type, Object value) {
    int result = 1;
    if (adjacent == false) {
      result += 2;
    }

    switch (type) {
      case 1:
        result += 8;
        break;
      case 2:
        String str = (String) value;
        byte[] bytes = StringRecordCodec.toCompressedBytes(str);
        result += 3;
        if (bytes != null) {
          result += bytes.length;
        }
        break;
    }
    return result;
  }

  /**
   * A reference other than lastCellReference + 1 is written explicitly and stored with setIndex.
   * An adjacent one bumps the counter, except reference 0, which the fresh field already holds.
   * Example: last 4 and reference 5 store no reference, and the counter goes from 4 to 5.
   */
  void appendRecord(int lastCellReference, int cellReference, int type, byte[] data, int offset) {
    int size = 1;
    if (cellReference - lastCellReference != 1) // not adjacent cell
    {
      size += 2;
    }

    int stringLength;
    byte[] bytes;
    switch (type) {
      case 1:
        size += 8;
        break;
      case 2:
        stringLength = ByteConverter.bytesToUInt16(data, offset) & 0xFFFF;
        if (data[offset + 2] == 0) {
          size += 3 + stringLength;
        } else {
          size += 3 + stringLength + stringLength;
        }
        break;
    }

    int totalSize = getTotalSize();
    resize(totalSize, 0, size);
    int recordOffset = totalSize;

    this.data[recordOffset] = (byte) type;
    recordOffset++;
    if (cellReference - lastCellReference != 1) // not adjacent cell
    {
      this.data[recordOffset - 1] |= 8;
      bytes = ByteConverter.int32ToBytes(cellReference);
      System.arraycopy(bytes, 0, this.data, recordOffset, 2);
      setIndex(cellReference);
      recordOffset += 2;
    } else if (cellReference != 0) {
      incrementCounter();
    }

    switch (type) {
      case 1:
        System.arraycopy(data, offset, this.data, recordOffset, 8);
        break;
      case 2:
        stringLength = ByteConverter.bytesToUInt16(data, offset) & 0xFFFF;
        if (data[offset + 2] == 0) {
          System.arraycopy(data, offset, this.data, recordOffset, 3 + stringLength);
        } else {
          System.arraycopy(data, offset, this.data, recordOffset, 3 + stringLength + stringLength);
        }
        break;
      case 4:
        if (data[offset] == 1) {
          this.data[recordOffset - 1] |= 0x10;
        }
        break;
      case 3:
        byte level = data[offset];
        level = encodeLevel(level);
        this.data[recordOffset - 1] |= (level & 0x0FF) << 4;
        break;
      default:
        break;
    }
  }

  /**
   * Replaces oldSize bytes at offset with room for newSize and moves the tail. Example: used size
   * 50 and resize(20, 5, 9) give a total of 54 and move bytes 25..49 to 29..53; the caller fills
   * the gap.
   */
  void resize(int offset, int oldSize, int newSize) {
    int sizeDifference = newSize - oldSize;
    if (sizeDifference == 0) {
      return;
    }
    int totalSize = getTotalSize();
    int newTotalSize = totalSize + sizeDifference;
    byte[] bytes = ByteConverter.int32ToBytes(newTotalSize - 4);
    System.arraycopy(bytes, 0, data, 0, 4);
    if (newTotalSize > this.data.length) {
      // reallocate array
      if (newTotalSize < this.data.length * 2) {
        newTotalSize = this.data.length * 2;
      }
      byte[] newData = new byte[newTotalSize];
      int sourceEndOffset = offset + oldSize;
      // The copied prefix includes the header, so the length just written survives the switch to
      // the new array.
      System.arraycopy(this.data, 0, newData, 0, offset);
      if (sourceEndOffset < totalSize) {
        System.arraycopy(this.data, sourceEndOffset, newData, offset + newSize, totalSize - sourceEndOffset);
      }
      this.data = newData;
    } else if (newTotalSize > 80 && newTotalSize < this.data.length / 3) {
      // reallocate array
      byte[] newData = new byte[this.data.length / 2];
      int sourceEndOffset = offset + oldSize;
      System.arraycopy(this.data, 0, newData, 0, offset);
      if (sourceEndOffset < totalSize) {
        System.arraycopy(this.data, sourceEndOffset, newData, offset + newSize, totalSize - sourceEndOffset);
      }
      this.data = newData;
    } else {
      int sourceEndOffset = offset + oldSize;
      System.arraycopy(this.data, sourceEndOffset, this.data, offset + newSize, totalSize - sourceEndOffset);
    }
  }

  /**
   * Packs the seven listed levels into codes 0 to 6 so they fit in a nibble; any other level
   * encodes as 0.
   */
  static byte encodeLevel(byte level) {
    switch (level) {
      case 0:
        return 0;
      case 7:
        return 1;
      case 15:
        return 2;
      case 23:
        return 3;
      case 29:
        return 4;
      case 36:
        return 5;
      case 42:
        return 6;
      default:
        return 0;
    }
  }

  /**
   * Inverse of encodeLevel; code 6 and any unlisted code decode to 42.
   */
  static byte decodeLevel(byte level) {
    switch (level) {
      case 0:
        return 0;
      case 1:
        return 7;
      case 2:
        return 15;
      case 3:
        return 23;
      case 4:
        return 29;
      case 5:
        return 36;
      default:
        return 42;
    }
  }
}
