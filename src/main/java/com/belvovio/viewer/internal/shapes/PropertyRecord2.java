/*
 * Serializes a cell format state into a record of type 2171 whose body starts with bytes 123 and
 * 8; writeHeader builds only the 18-byte head, with 1 at offset 12 and ci at offset 16.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class PropertyRecord2 extends DataRecord2
{
	PropertyRecord2()
	{
		setTypeFromInt(2171);
	}

	void encode(CellFormatState v)
	{
		int i = 18;
		BarStyle bs = v.source;
		i += 8;
		if (v.attributes != null)
			i += v.getSize();
		i += 17;

		setDataLength((short)i);
		data = new byte[i];

		data[0] = 123;
		data[1] = 8;

		// Fields land at offsets 16 (id), 18 (index), 20 (code), 21 (data type), 22 (source id),
		// 24 (flags) and 25 (attribute marker), with attributes and then the source after them.
		i = 12;

		i += 4;
		System.arraycopy(ByteConverter2.toBytes((short)v.id), 0, data, i, 2);
		i += 2;
		System.arraycopy(ByteConverter2.toBytes((short)v.index), 0, data, i, 2);
		i += 2;

		data[i] = FormatRecordWriter.toBiffCode(bs.getType() == 0 ? bs.getCode() : 6);
		i++;

		data[i] = (byte)IFormatDataSource.getDataType(bs);
		i++;

		System.arraycopy(ByteConverter2.toBytes(bs.id), 0, data, i, 2);
		i += 2;

		// Bit 0 is always set; bit 1 marks a flagged source.
		data[i] = 1;
		if(bs.isFlagged())
			data[i] |= 2;
		i++;

		if (v.attributes != null)
		{
			data[i++] = 1;
			i = IFormatDataSource.writeAttributes(v.fill, v.attributes, data, i);
		}
		else
		{
			i++;
		}

		IFormatDataSource.writeSource(bs, data, i);
	}

	void writeHeader(int ci)
	{
		setDataLengthFromInt(18);
		data = new byte[getDataLength()];
		data[0] = 123;
		data[1] = 8;
		data[12] = 1;
		System.arraycopy(ByteConverter2.toBytes(ci), 0, data, 16, 2);
	}
}
