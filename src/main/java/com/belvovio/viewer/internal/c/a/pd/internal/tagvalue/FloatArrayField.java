package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/** 
 Represents float[] TIFF field.
*/
public final class FloatArrayField extends TiffTagValue
{

	private float[] privateValues;		
	/** 
	 Gets the float[] value.
	 
	 @return System::Single[]
	*/
	public float[] getValues()
	{
		return this.privateValues;
	}

	public void setValues(float[] values)
	{
		this.privateValues = values;
	}

	/** 
	 Gets the size of the data type.
	 
	 @return System::UInt64
	*/
	@Override
	public long getElementSize()
	{
		return 4;
	}

	/** 
	 Gets the data block.
	 
	 @return System::Array
	*/
	@Override
	public ArrayUtil getDataBlock()
	{
		return ArrayUtil.fromArray(this.privateValues);
	}

	/** 
	 Returns FLOAT (11)
	 
	 @return System::Int32
	*/
	@Override
	public int getType()
	{
		return 11;
	}

	/** 
	 Gets the inner raw value of the field data.
	 
	 @return System::Object
	*/
	@Override
	public Object getRawValue()
	{
		return this.privateValues;
	}

	/** 
	 Sets the inner raw value of the field data.
	 
	 @param value System::Object
	*/
	@Override
	public void setRawValue(Object value)
	{
		if (value != null && !TypeHelper.isInstanceOf(value, float[].class))
		{
			throw new ArgumentException3("Only float array is supported.");
		}
	
		this.setValues(TypeHelper.asType(value , float[].class));
	}

	/** 
	 Saves the field data into a specified stream.
	 
	 @param dataStream The data stream.
	 
	 @return System::UInt64
	*/
	@Override
	public long saveData(DataStream dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException2("dataStream");
		}
		
		long dataSize = 0;
	
		if (this.privateValues != null && this.privateValues.length > 1)
		{
			dataStream.writeFloats(this.privateValues);
			dataSize = TypeHelper.castToUInt64(TypeHelper.castToUInt64(TypeHelper.castToUInt64(this.privateValues.length, 9), 10) * 4, 10);
		}
	
		return dataSize;
	}

	/** 
	 Reads data from the field data stream.
	 
	 @param dataStream The data stream.
	 @param length The length of stream data to read.
	*/
	@Override
	protected void readValue(DataStream dataStream, long length)
	{			   
		if (TypeHelper.castToUInt64(Long.valueOf(length), 10) == 1)
		{
			this.setValues(dataStream.readFloats(1));
		}
		else
		{
			dataStream.seek(TypeHelper.castToInt64(Long.valueOf(dataStream.readOffset()), 10), 0);
			this.setValues(dataStream.readFloatArray(length));
		}
		
	}

	/** 
	 Deep clone of object.
	 
	 @return TiffDataType2
	*/
	@Override
	protected TiffDataType2 deepClone()
	{
		return new FloatArrayField(this.getTagName());
	}

	@Override
	protected void copyTo(TiffDataType2 clone)
	{
		((FloatArrayField)clone).privateValues = ArrayUtils.cloneArray(this.privateValues);
	
		super.copyTo(clone);
	}

	/** 
	 Writes the field data into a specified stream.
	 
	 @param dataStream The data stream.
	*/
	@Override
	protected void writePayload(DataStream dataStream)
	{
		dataStream.writeFloats(this.privateValues);
		dataStream.write(new byte[4 - this.privateValues.length * 4]);
	}
}
