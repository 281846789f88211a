package com.belvovio.viewer.internal.layout4.internal.nodes;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.internal.objectdeclarations.CacheAwareAllocator;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceFromLong;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.layout4.internal.readers.StructureReader;

/**
 * 二进制解析器接口
 * 扩展结构化读取器，添加紧凑ID、存储记录、块引用和存储字符串的读取方法
 */
public interface NodeReader extends StructureReader {

	/**
	 * 为给定的流创建同类型的新读取器
	 *
	 * @param stream 要读取的流
	 * @return 流数据读取器
	 */
	NodeReader withStream(ByteStream stream);

	/**
	 * 读取紧凑ID
	 *
	 * @return 读取的紧凑ID
	 */
	CompactId readCompactId();

	/**
	 * 读取存储记录
	 *
	 * @param type      格式类型
	 * @param signature 标记
	 * @return 解析的存储记录
	 */
	StoreRecord readStoreRecord(byte type, byte signature);

	/**
	 * 读取块引用
	 *
	 * @return 读取的块引用
	 */
	ChunkReferenceByOffset readChunkReferenceByOffset();

	/**
	 * 读取块引用
	 *
	 * @return 读取的块引用
	 */
	ChunkReferenceFromLong readChunkReferenceFromLong();

	/**
	 * 读取缓存意识分配器
	 *
	 * @return 读取的缓存意识分配器
	 */
	CacheAwareAllocator readCacheAwareAllocator();

	/**
	 * 读取存储字符串
	 *
	 * @return 读取的存储字符串
	 */
	StringInStorage readStringInStorage();
}
