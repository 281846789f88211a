package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/** 
 Represents ASCII TIFF field.
*/
public final class AsciiField extends TiffDataType2
{

	private String privateValue;		
	/** 
	 Gets the value of ASCII string.
	 
	 @return System::String
	*/
	public String getValue()
	{
		return this.privateValue;
	}

	public void setValue(String value)
	{
		this.privateValue = value;
	}

	/** 
	 Creates an ASCII field for the given tag.
	 
	 @param tag The tag id.
	*/
	public AsciiField(int tag)
	{
		super(tag);
	}

	/** 
	 Gets the number of values in IFD entry.
	 
	 @return System::UInt64
	*/
	@Override
	public long getCount()
	{
		long count = 1;
	
		if (this.privateValue != null)
		{
			count = TypeHelper.castToUInt64(TypeHelper.castToUInt64(count, 10)
							+ TypeHelper.castToUInt64(TypeHelper.castToUInt64(Encoding2.getEncoding("Latin1").getByteCount(this.privateValue), 9), 10), 10);
		}
	
		return count;
	}

	/** 
	 Returns ASCII (2)
	 
	 @return System::Int32
	*/
	@Override
	public int getType()
	{
		return 2;
	}

	/** 
	 Gets the size of the field data.
	 
	 @return System::UInt64
	*/
	@Override
	public long getSize()
	{
		long size = this.getCount();
	
		// a count of at most 4 fits in the value location of the entry, so no separate data is needed.
		if (TypeHelper.castToUInt64(size, 10) <= 4)
		{
			size = 0;
		}
	
		return size;
	}

	/** 
	 Gets the inner raw value of the field data.
	 
	 @return System::Object
	*/
	@Override
	public Object getRawValue()
	{
		return this.privateValue;
	}

	/** 
	 Sets the inner raw value of the field data.
	 
	 @param value System::Object
	*/
	@Override
	public void setRawValue(Object value)
	{
		if (value != null && !TypeHelper.isInstanceOf(value, String.class))
		{
			throw new ArgumentException3("Only string is supported.");
		}
	
		this.setValue(TypeHelper.asType(value , String.class));
	}

	/** 
	 Reads data from the field data stream.
	 
	 @param dataStream The data stream.
	 @param length The length of stream data to read.
	*/
	@Override
	protected void readValue(DataStream dataStream, long length)
	{
		byte[] data = null;
		
		if (TypeHelper.castToUInt64(length, 10) > 4)
		{
			dataStream.seek(TypeHelper.castToInt64(Long.valueOf(dataStream.readOffset()), 10), 0);
			data = dataStream.readBytes(length);
		}
		else
		{
			data = new byte[4];
			dataStream.read(data);
		}
	
	
		if (data != null)
		{
			int valueLength = TypeHelper.castToInt32(length , 10) - 1;
			if (valueLength >= 0)
			{
				this.privateValue = Encoding2.getEncoding("Latin1").getString(
					data, 0, valueLength);
			}
		}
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
	
		if (TypeHelper.castToUInt64(this.getCount(), 10) > 4)
		{
			dataSize = this.writeString(dataStream);
		}
	
		return dataSize;
	}

	/** 
	 Writes the field data into a specified stream.
	 
	 @param dataStream The data stream.
	 @param length The length of stream data to write.
	*/
	@Override
	protected void writeValue(DataStream dataStream, long length)
	{
		if (TypeHelper.castToUInt64(this.getCount(), 10) > 4)
		{
			dataStream.writeOffset(length);
		}
		else
		{
			this.writeString(dataStream);
		}
	}

	/** 
	 Deep clone of object.
	 
	 @return TiffDataType2
	*/
	@Override
	protected TiffDataType2 deepClone()
	{
		return new AsciiField(this.getTagName());
	}

	@Override
	protected void copyTo(TiffDataType2 clone)
	{
		((AsciiField)clone).privateValue = this.privateValue;
		super.copyTo(clone);
	}

	private long writeString(DataStream dataStream)
	{
		long length;
	
		if (this.privateValue != null)
		{
			byte[] bytes = Encoding2.getEncoding("Latin1").getBytes(this.privateValue);
			dataStream.write(bytes);
	
			int padding = MathHelper.max(1, 4 - bytes.length);
	
			dataStream.write(new byte[padding]);
	
			length = TypeHelper.castToUInt64(TypeHelper.castToUInt64(TypeHelper.castToUInt64(bytes.length, 9), 10)
							+ TypeHelper.castToUInt64(TypeHelper.castToUInt64(padding, 9), 10), 10);
		}
		else
		{			
			dataStream.write(new byte[4]);
			length = 4;
		}
	
		return length;
	}
}
