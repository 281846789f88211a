package com.belvovio.viewer.internal.layout4.internal.readers;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/**
 * 结构化二进制读取器接口
 * 在基础数据类型读取之上增加GUID、对象ID和版本记录的读取
 */
public interface StructureReader extends PrimitiveReader {

	/**
	 * 读取GUID结构
	 *
	 * @return 读取的GUID对象
	 */
	Guid3 readGuid();

	/**
	 * 读取对象ID
	 *
	 * @return 读取的对象ID
	 */
	ObjectId readObjectId();

	/**
	 * 读取版本记录
	 *
	 * @return 读取的版本记录
	 */
	VersionedRecord readVersionedRecord();

	/**
	 * 读取字节数组形式的GUID
	 *
	 * @return 读取的字节数组
	 */
	byte[] readGuidBytes();

}
