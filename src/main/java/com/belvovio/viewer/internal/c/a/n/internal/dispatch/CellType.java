/*
 * Decodes bit-packed structures from a byte stream, using the primitive reads inherited from
 * BinaryReaderBase. The structures are variable-width integers, object IDs, serial numbers,
 * versioned records, 16- and 32-bit header starts, and 8- and 16-bit header ends. Every method
 * consumes bytes from one shared stream position, so callers must call them in the order the data
 * was written. The dispatching header readers peek at the next byte without advancing and pass
 * control to a width-specific reader, which reads that byte again and checks it. Malformed input
 * is reported by throwing ExceptionFactory stream errors.
 */
package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.layout4.internal.readers.BinaryReaderBase;
import com.belvovio.viewer.internal.layout4.internal.records2.BitReader;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.ArcTo;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.AutoShape2;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ByteRange;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ByteValue;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.Countable;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.ItemCollection3;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.PageContext;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.PairOperands;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.PairOperandsB;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ValuePair;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.KeyValuePair;
import java.util.ArrayList;
import java.util.List;

/**
 * 二进制读取器状态实现类
 * 继承自 BinaryReaderBase 并实现了 ReaderState 接口
 * 该类实现了以下功能：
 * 对象ID读取
 * 流对象头解析
 * 紧凑编码数值读取
 * 版本记录解析
 */
public class CellType extends BinaryReaderBase implements ReaderState {

	/**
	 * 构造函数，通过字节数组创建内存流
	 */
	public CellType(byte[] bytes) {
		this(new MemoryStream2(bytes));
	}

	/**
	 * 构造函数，使用给定流初始化父类
	 */
	public CellType(ByteStream stream) {
		super(stream);
	}

	@Override
	public final ObjectId readObjectId() {
		// The pair's key also works as a presence flag. A zero key comes only from an all-zero
		// first byte, and it means no GUID follows, so the empty ID is returned.
		KeyValuePair<Byte, Long> pair = this.readCompactPair();

		ObjectId id;

		if ((pair.getKey() & 255) == 0) {
			id = ObjectId.EMPTY;
		} else {
			// A non-zero key means a 16-byte GUID follows the compact value. A GUID equal to
			// Guid3.EMPTY is rejected, so an empty ID can only be encoded by the zero key.
			Guid3 guid = this.readGuid();

			if (Guid3.EMPTY.equals(guid)) {
				throw ExceptionFactory.createStreamError("Non-empty 16-bytes GUID is expected.");
			}

			id = new ObjectId(guid, pair.getValue());
		}

		return id;
	}



	@Override
	public final VersionedRecord readVersionedRecord() {
		byte[] originalBytes = this.readBytes(TypeCast.convert(Integer.valueOf(4), 9));
		// The record fills exactly the four bytes just read: 16 version bits, five flag bits and
		// an 11-bit array add up to 32 bits.
		BitReader signatureReader = new BitReader(originalBytes);
		// The same four bytes are also kept as one unsigned 32-bit value. The mask stops a set top
		// bit from making it negative.
		long parity = BitConverter2.readUInt32(originalBytes, 0) & 0xFFFFFFFFL;
		int version = signatureReader.readUInt16();
		return new VersionedRecord(version, parity, signatureReader.readBool(), signatureReader.readBool(),
				signatureReader.readBool(), signatureReader.readBool(), signatureReader.readBool(),
				signatureReader.readBitArray(11));
	}


	/**
	 * 读取紧凑编码的无符号32位整数
	 * 首字节最低位的置位位置决定编码宽度
	 *
	 * @return 键为宽度标记、值为数值的对
	 */
    public final KeyValuePair<Byte, Long> readCompactPair() {
		// The position of the lowest set bit in the first byte selects the width, and the bits
		// above it hold the low part of the value. The key returned is 1 shifted left by that
		// position. Example: head 0x0C has its lowest set bit at index 2, so after three shifts
		// head is 1 and the result is (4, 1).
		byte head = this.readByte();
		for (int bitIdx = 0; bitIdx < 8; ++bitIdx) {
			// Each pass tests the low bit and then shifts it out, so when a set bit is found, head
			// already holds only the bits above it.
			boolean bit = (head & 255 & 1) != 0;
			head = (byte)((head & 255) >> 1);

			if (bit) {
				// Only positions 2, 5, 6 and 7 are accepted. Positions 0, 1, 3 and 4 share the
				// error with the default branch.
				switch (bitIdx) {
				case 0:
				case 1:
				case 3:
				case 4:
				default:
					throw ExceptionFactory.createStreamError("Compact unsigned 32-bit integer is expected");
				case 2:
					// Position 2: the five remaining head bits are the whole value, from 0 to 31.
					return new KeyValuePair<>((byte)(1 << bitIdx), (long)(head & 255));
				case 5: {
					// Position 5: one more byte supplies the upper eight bits above the two
					// remaining head bits, giving a 10-bit value.
					long rhs = (this.readByte() & 255) << 2;
					rhs = (long)(head & 255) | rhs;
					return new KeyValuePair<>((byte)(1 << bitIdx), rhs & 0xFFFFFFFFL);
				}
				case 6: {
					// Position 6: a 16-bit read is placed above the single remaining head bit,
					// giving a 17-bit value.
					long rhs = (this.readUInt16() & 65535) << 1;
					rhs = (long)(head & 255) | rhs;
					return new KeyValuePair<>((byte)(1 << bitIdx), rhs & 0xFFFFFFFFL);
				}
				case 7: {
					// Position 7: no head bits remain, so the value is a full unsigned 32-bit
					// read. The key 1 << 7 becomes -128 as a byte, which is still non-zero under &
					// 255.
					long rhs = this.readUInt32();
					return new KeyValuePair<>((byte)(1 << bitIdx), rhs & 0xFFFFFFFFL);
				}
				}
			}
		}

		// Reached only when the first byte is zero. readObjectId treats this zero key as an empty
		// ID.
		return new KeyValuePair<>((byte)0, 0L);
	}

	/**
	 * 读取紧凑编码的无符号64位计数
	 *
	 * @return 计数
	 */
	@Override
	public final long readCount() {
		// Uses the same lowest-set-bit scheme as readCompactPair, but every position is valid.
		// Position 0 returns the seven head bits, positions 1 to 6 read that many extra bytes, and
		// position 7 reads a signed 64-bit value.
		byte head = this.readByte();
		for (int bitIdx = 0; bitIdx < 8; ++bitIdx) {
			boolean bit = (head & 255 & 1) != 0;
			head = (byte)((head & 255) >> 1);

			if (bit) {
				if (bitIdx > 0) {
					long value;
					if (bitIdx < 7) {
						value = 0;
						// Extra bytes are assembled least significant first: byte i is shifted
						// left by 8 * i.
						for (int i = 0; i < bitIdx; ++i) {
							long lhs = TypeCast.convert(this.readByte(), 6);
							long rhs = lhs << (8 * i);
							value |= rhs;
						}

						if (bitIdx == 7) {
							return value;
						} else {
							// The 7 - bitIdx remaining head bits form the low part, and the extra
							// bytes sit above them. Example: head 0x06 has its lowest set bit at
							// 1, leaving head 1; one extra byte 0x01 gives 1 + (1 << 6) = 65.
							long lhs = TypeCast.convert(head, 6);
							long rhs = value << (7 - bitIdx);
							return lhs + rhs;
						}
					} else {
						// Position 7 leaves no head bits, so the count is an 8-byte read and may
						// be negative. checkCount rejects such values before they are used as
						// lengths.
						return this.readInt64();
					}
				} else {
					// Position 0: the count is the seven bits above the marker, from 0 to 127.
					return TypeCast.convert(head, 6);
				}
			}
		}

		// A zero first byte encodes a count of zero.
		return 0;
	}

	/**
	 * 读取16位流对象头起始
	 *
	 * @return 16位起始
	 */
	@Override
	public final AutoShape2 readHeaderStart16() {
		int header = this.readByte() & 255;

		// The low two bits must be 00 before the second byte is read, so a wrong tag consumes only
		// one byte.
		if (0 != (int) extractBits(header & 65535, 0, 2)) {
			throw ExceptionFactory.createStreamError("16-bit Stream Object Header Start is expected");
		} else {
			// The second byte becomes the high half of a little-endian 16-bit header.
			header = header & 65535 | (this.readByte() & 255) << 8 & 65535;
			header &= 65535;

			// Layout: bit 2 is the compressed flag, bits 3-8 are a 6-bit type id and bits 9-15 are
			// a 7-bit size. Example: bytes 0x08 0x04 form 0x0408, which gives id 1, size 2, not
			// compressed.
			boolean compressed = extractBits(header & 65535, 2, 1) != 0;
			int id = (int)extractBits(header & 65535, 3, 6);
			long size = extractBits(header & 65535, 9, 7);
			return new AutoShape2(id, compressed, TypeCast.convert(size, 10));
		}
	}

	/**
	 * 读取32位流对象头起始
	 *
	 * @return 32位起始
	 */
	@Override
	public final PairOperandsB readHeaderStart32() {
		long header = this.readByte() & 255;

		// The tag in the low two bits must be 10.
		if (2 != (int) extractBits(header, 0, 2)) {
			throw ExceptionFactory.createStreamError("32-bit Stream Object Header Start is expected");
		} else {
			// Three more bytes are added as a little-endian 32-bit value. The byte shifted by 24
			// is an int that turns negative when its top bit is set, and the mask on the next line
			// removes that sign extension.
			header = header | (this.readByte() & 255) << 8 | (this.readByte() & 255) << 16
					| (this.readByte() & 255) << 24;
			header &= 0xFFFFFFFFL;

			// Layout: bit 2 is the compressed flag, bits 3-16 are a 14-bit type id and bits 17-31
			// are a 15-bit size.
			boolean compressed = extractBits(header, 2, 1) != 0;
			int id = (int)extractBits(header, 3, 14);
			long rawSize = extractBits(header, 17, 15);
			long size;

			// 最大值表示实际大小随后以紧凑编码给出
			if ((rawSize & 0xFFFFFFFFL) == 32767L) {
				size = this.readCount();
			} else {
				size = TypeCast.convert(Long.valueOf(rawSize), 10);
			}

			return new PairOperandsB(id, compressed, size);
		}
	}

	/**
	 * 读取8位流对象头结束
	 *
	 * @return 8位结束
	 */
	@Override
	public final Countable readHeaderEnd8() {
		byte header = this.readByte();

		// The tag must be 01, and the six bits above it are the type id.
		if (1 != (int) extractBits(header & 255, 0, 2)) {
			throw ExceptionFactory.createStreamError("8-bit Stream Object Header End is expected");
		} else {
			int id = (int)extractBits(header & 255, 2, 6);
			return new Countable(id);
		}
	}

	/**
	 * 读取16位流对象头结束
	 *
	 * @return 16位结束
	 */
	@Override
	public final PairOperands readHeaderEnd16() {
		int header = this.readUInt16();

		// The tag must be 11, and the remaining 14 bits of the 16-bit read are the type id.
		if (3 != (int) extractBits(header & 65535, 0, 2)) {
			throw ExceptionFactory.createStreamError("16-bit Stream Object Header End is expected");
		} else {
			int id = (int)extractBits(header & 65535, 2, 14);
			return new PairOperands(id);
		}
	}

	/**
	 * 根据下一个字节的低两位读取头部起始
	 *
	 * @return 头部起始
	 */
	@Override
	public final ItemCollection3 readHeaderStart() {
		// readByteUnsigned peeks without advancing, so the chosen reader consumes this byte itself
		// and checks the tag again. Tags 1 and 3 mark end headers and are rejected here.
		switch (this.readByteUnsigned() & 3) {
		case 0:
			return this.readHeaderStart16();
		case 2:
			return this.readHeaderStart32();
		default:
			throw ExceptionFactory.createStreamError("Stream Object Header Start is expected");
		}
	}

	/**
	 * 根据下一个字节的低两位读取头部结束
	 *
	 * @return 读取后的头部结束
	 */
	public final ArcTo readHeaderEnd() {
		// The byte is only peeked, as in readHeaderStart. Tags 0 and 2 mark start headers and are
		// rejected here.
		switch (this.readByteUnsigned() & 3) {
		case 1:
			return this.readHeaderEnd8();
		case 3:
			return this.readHeaderEnd16();
		default:
			throw ExceptionFactory.createStreamError("Stream Object Header End is expected");
		}
	}

	/**
	 * 读取头部起始或结束
	 *
	 * @return 头
	 */
	@Override
	public final ArcTo readHeader() {
		// Tags 0 and 2 mean a start header and tags 1 and 3 an end header. The default branch
		// covers both end forms, and readHeaderEnd dispatches again on the same unread byte.
		switch (this.readByteUnsigned() & 3) {
		case 0:
		case 2:
			return this.readHeaderStart();
		default:
			return this.readHeaderEnd();
		}
	}

	/**
	 * 序列号
	 *
	 * @return 序列号
	 */
	@Override
	public final PageContext readSerialNumber() {
		byte head = this.readByte();

		// The marker byte is 0 for an empty serial number and 128 when a GUID and a 64-bit value
		// follow. Any other value is an error.
		if ((head & 255) == 0) {
			return PageContext.EMPTY;
		} else if ((head & 255) != 128) {
			throw ExceptionFactory.createStreamError("Serial Number is expected");
		} else {
			Guid3 guid = this.readGuid().toGuid();

			if (Guid3.EMPTY.equals(guid.toGuid())) {
				throw ExceptionFactory.createStreamError("Non-empty 16-bytes GUID is expected.");
			}

			return new PageContext(guid.toGuid(), this.readInt64());
		}
	}

	/**
	 * 配对值
	 *
	 * @return 配对值
	 */
	@Override
	public final ValuePair readPairValue() {
		// Arguments are evaluated left to right, so the first ID in the stream becomes the pair's
		// first component.
		return new ValuePair(this.readObjectId(), this.readObjectId());
	}

	/**
	 * 读取以计数为前缀的字节值
	 *
	 * @return 字节值
	 */
	@Override
	public final ByteValue readByteValue() {
		// readCount can return negative values, so checkCount validates the count before it
		// becomes an int length.
		long count = this.readCount();
		return new ByteValue(this.readBytes(checkCount(count)));
	}

	/**
	 * 读取字节范围
	 *
	 * @return 字节范围
	 */
	@Override
	public final ByteRange readByteRange() {
		// The two counts are read in stream order, and the first becomes the first constructor
		// argument.
		return new ByteRange(this.readCount(), this.readCount());
	}

	/**
	 * 读取以计数为前缀的对象ID数组
	 *
	 * @return 对象ID数组
	 */
	@Override
	public final ObjectId[] readObjectIds() {
		// The count is read and range-checked once, before any element. Each element is a full
		// readObjectId: a compact prefix plus an optional GUID.
		int count = checkCount(this.readCount());
		List<ObjectId> values = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			values.add(this.readObjectId());
		}

		return values.toArray(new ObjectId[0]);
	}

	/**
	 * 读取以计数为前缀的值对数组
	 *
	 * @return 值对数组
	 */
	@Override
	public final ValuePair[] readValuePairs() {
		int count = checkCount(this.readCount());
		List<ValuePair> values = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			// Each element is two object IDs read in sequence.
			values.add(this.readPairValue());
		}

		return values.toArray(new ValuePair[0]);
	}

	// 校验计数范围
	private static int checkCount(long count) {
		// Rejects negative counts, which come from the 8-byte form of readCount, and counts beyond
		// the int range, because the result is used as an array length or loop bound.
		if (count < 0 || count > Integer.MAX_VALUE) {
			throw ExceptionFactory.createStreamError("Count is out of range");
		}
		return (int) count;
	}

	// 提取位数
	private static long extractBits(long value, int startBitIndex, int bitCount) {
		Debug2.assertTrue(bitCount > 0, "At least one bit should be extracted");
		// The value is limited to its low 32 bits, shifted right by the start index and masked to
		// bitCount bits. Example: extractBits(0x0408, 9, 7) gives 0x0408 >> 9 = 2, and masking to
		// 7 bits leaves 2.
		long unsignedValue = value & 0xFFFFFFFFL;
		int shift = startBitIndex;
		long lhs = unsignedValue >> shift;
		long mask = (1 << bitCount) - 1 & 0xFFFFFFFFL;

		long result = lhs & mask;
		long unsignedResult = result & 0xFFFFFFFFL;
		return unsignedResult;
	}
}
