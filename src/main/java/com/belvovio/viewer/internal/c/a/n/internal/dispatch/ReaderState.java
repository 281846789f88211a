package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

import com.belvovio.viewer.internal.layout4.internal.readers.StructureReader;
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

/**
 * 读取器状态接口
 * 提供读取计数、流对象头、序列号、对象ID等结构的方法
 */
public interface ReaderState extends StructureReader {

	/**
	 * 读取计数
	 *
	 * @return 读取的计数
	 */
	long readCount();

	/**
	 * 读取16位起始
	 *
	 * @return 读取的16位起始
	 */
	AutoShape2 readHeaderStart16();

	/**
	 * 读取32位起始
	 *
	 * @return 读取的32位起始
	 */
	PairOperandsB readHeaderStart32();

	/**
	 * 读取头类型起始
	 *
	 * @return 读取的头类型起始
	 */
	ItemCollection3 readHeaderStart();

	/**
	 * 读取8位结束
	 *
	 * @return 读取的8位结束
	 */
	Countable readHeaderEnd8();

	/**
	 * 读取16位结束
	 *
	 * @return 读取的16位结束
	 */
	PairOperands readHeaderEnd16();

	/**
	 * 读取头
	 *
	 * @return 读取的头
	 */
	ArcTo readHeader();

	/**
	 * 读取序列号
	 *
	 * @return 读取的序列号
	 */
	PageContext readSerialNumber();

	/**
	 * 读取对值
	 *
	 * @return 读取的对值
	 */
	ValuePair readPairValue();

	/**
	 * 读取字节值
	 *
	 * @return 读取的字节值
	 */
	ByteValue readByteValue();


	/**
	 * 读取字节范围
	 *
	 * @return 读取的字节范围
	 */
	ByteRange readByteRange();


	/**
	 * 读取对象ID数组
	 *
	 * @return 读取的对象ID数组
	 */
	ObjectId[] readObjectIds();


	/**
	 * 读取值对数组
	 *
	 * @return 读取的值对数组
	 */
	ValuePair[] readValuePairs();
}
