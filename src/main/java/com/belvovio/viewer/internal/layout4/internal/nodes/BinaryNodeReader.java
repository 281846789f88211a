/*
 * Reads fixed-layout structures from a byte stream using the same primitive reader base. The
 * structures are 20-byte object IDs, compact IDs, chunk references, allocator pairs,
 * length-prefixed strings and versioned records. Unlike the compact form in CellType, an object ID
 * here is always a GUID followed by an unsigned 32-bit value, with no prefix and no empty case.
 * withStream makes a separate reader over another stream. readStoreRecord passes the underlying
 * reader to factories, which advance the same position.
 */
package com.belvovio.viewer.internal.layout4.internal.nodes;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.layout4.internal.objectdeclarations.CacheAwareAllocator;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceFromLong;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.layout4.internal.objectdeclarations.DiagonalPaintContext;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.objectdeclarations.StpFormat;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.layout4.internal.readers.BinaryReaderBase;
import com.belvovio.viewer.internal.layout4.internal.records2.BitReader;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/**
 * 二进制解析器实现类
 * 在基础二进制读取器之上实现NodeReader接口的结构读取方法
 */
public class BinaryNodeReader extends BinaryReaderBase
		implements NodeReader {
	public BinaryNodeReader(byte[] bytes) {
		this(new MemoryStream2(bytes)); // 使用字节数组创建内存流读取器
	}

	public BinaryNodeReader(ByteStream stream) {
		super(stream);
	}

	@Override
	public final NodeReader withStream(ByteStream stream) {
		// Builds a separate reader of the same kind over the given stream.
		return new BinaryNodeReader(stream);
	}

	/**
	 * 对象ID：GUID加无符号32位数值
	 *
	 * @return 对象ID
	 */
	@Override
	public final ObjectId readObjectId() {
		// Reads 16 GUID bytes first, then a 4-byte unsigned value.
		return new ObjectId(this.readGuid().toGuid(), this.readUInt32());
	}

	@Override
	public final CompactId readCompactId() {
		// The four bytes are split by BitReader into an 8-bit part and a 24-bit part, read in that
		// order.
		byte[] bytes = readBytes(TypeCast.convert(Integer.valueOf(4), 9));
		BitReader reader = new BitReader(bytes);
		return new CompactId(reader.readByte(), reader.readBits(24));
	}

	/**
	 * 存储记录
	 *
	 * @param header    类型
	 * @param signature 标记
	 * @return 存储记录
	 */
	@Override
	public final StoreRecord readStoreRecord(byte header, byte signature) {
		// The format part is read first and the context part second, both from the underlying
		// reader. This reader's position therefore moves past both.
		return new StoreRecord(
				StpFormat.StpFormatFactory.createFromReader(header, this.getReader()),
				DiagonalPaintContext.Factory.createFromReader(signature, this.getReader()));
	}

	/**
	 * 块引用：64位偏移加无符号32位数值
	 *
	 * @return 块引用
	 */
	@Override
	public final ChunkReferenceByOffset readChunkReferenceByOffset() {
		// Reads an 8-byte signed offset followed by a 4-byte unsigned value: 12 bytes in all.
		return new ChunkReferenceByOffset(this.readInt64(), this.readUInt32());
	}

	/**
	 * 块引用：两个无符号32位数值
	 *
	 * @return 块引用
	 */
	@Override
	public final ChunkReferenceFromLong readChunkReferenceFromLong() {
		// Reads two unsigned 32-bit values, 8 bytes in all, kept in stream order.
		return new ChunkReferenceFromLong(this.readUInt32(), this.readUInt32());
	}

	/**
	 * 缓存意识分配器
	 *
	 * @return 缓存意识分配器
	 */
	@Override
	public final CacheAwareAllocator readCacheAwareAllocator() {
		// Reads two consecutive 64-bit values, 16 bytes in all.
		return new CacheAwareAllocator(this.readInt64(), this.readInt64());
	}

	@Override
	public final VersionedRecord readVersionedRecord() {
		// Same 32-bit layout as in CellType: 16 version bits, five flags and an 11-bit array fill
		// the four bytes.
		byte[] originalBytes = this.readBytes(TypeCast.convert(Integer.valueOf(4), 9));
		BitReader signatureReader = new BitReader(originalBytes);
		long parity = BitConverter2.readUInt32(originalBytes, 0) & 0xFFFFFFFFL;
		int version = signatureReader.readUInt16();
		return new VersionedRecord(version, parity, signatureReader.readBool(), signatureReader.readBool(),
				signatureReader.readBool(), signatureReader.readBool(), signatureReader.readBool(),
				signatureReader.readBitArray(11));
	}

	/**
	 * 存储字符串
	 *
	 * @return 存储字符串
	 */
	@Override
	public final StringInStorage readStringInStorage() {
		// The unsigned 32-bit prefix is a character count. It is cast to int for readChars, and
		// the raw prefix is stored alongside the text.
		long chars = this.readUInt32();
		String text = StringUtils.fromChars(this.readChars((int) chars));
		return new StringInStorage(chars, text);
	}
}
