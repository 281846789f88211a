package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
*Represents a data source for transmitting the data and also for caching the data.
*/
public class DataSource
{
    /** 
     Gets an unmanaged buffer.
     
     @return An unmanaged buffer.
    */
    private byte[] privateBuffer;

    public byte[] getBuffer()
    {
        return privateBuffer;
    }

    private void setBuffer(byte[] value)
    {
        privateBuffer = value;
    }

    /** 
     Gets a number of bytes in an unmanaged buffer.
     
     @return A number of bytes in an unmanaged buffer.
    */
    private int privateCount;

    public int getCount()
    {
        return privateCount;
    }

    private void setCount(int value)
    {
        privateCount = value;
    }

    /** 
     Gets a value indicating whether an unmanaged buffer is made for storage only.
     
     @return A value indicating whether an unmanaged buffer is made for storage only.
    */
    private boolean privateReadOnly;

    public boolean isReadOnly()
    {
        return privateReadOnly;
    }

    private void setReadOnly(boolean value)
    {
        privateReadOnly = value;
    }

    /** 
     Gets a file path.
     
     @return A file path.
    */
    private String privateFilePath;

    public String getFilePath()
    {
        return privateFilePath;
    }

    private void setFilePath(String value)
    {
        privateFilePath = value;
    }

    /** 
     Gets an offset of <see cref="P:DataSource.Buffer"/> array, <see cref="P:DataSource.FilePath"/> file from the beginning in bytes.
     
     @return An offset of <see cref="P:DataSource.Buffer"/> array, <see cref="P:DataSource.FilePath"/> file from the beginning in bytes.
    */
    private int privateOffset;

    public int getOffset()
    {
        return privateOffset;
    }

    private void setOffset(int value)
    {
        privateOffset = value;
    }

    /** 
     <para>Initializes a new instance of the <see cref="T:DataSource"/> class by using a buffer.</para>
     
     @param anotherBuffer A buffer containing the data to send.
    */
    public DataSource(byte[] anotherBuffer) {
		// The null check keeps `getLength` from being called on null. A null buffer still reaches
		// the four-argument constructor and is rejected there as "buffer".
		this(anotherBuffer, 0, anotherBuffer == null ? 0 : ArrayUtil.wrap(anotherBuffer).getLength());
	}

    /** 
     <para>Initializes a new instance of the <see cref="T:DataSource"/> class by using a buffer.</para>
     
     @param anotherBuffer A buffer containing the data to send.
     @param anotherOffset A zero-based byte offset in the buffer parameter that specifies where to begin sending the data.
     @param anotherCount A number of bytes to send.
    */
    public DataSource(byte[] anotherBuffer, int anotherOffset, int anotherCount) {
		this(anotherBuffer, anotherOffset, anotherCount, false);
	}

    /** 
     <para>Initializes a new instance of the <see cref="T:DataSource"/> class by using a buffer.</para>
     
     @param anotherBuffer A buffer containing the data to send.
     @param anotherOffset A zero-based byte offset in the buffer parameter that specifies where to begin sending the data.
     @param anotherCount A number of bytes to send.
     @param anotherReadOnly A value indicating whether an unmanaged buffer is made for storage only.
    */
    public DataSource(byte[] anotherBuffer, int anotherOffset, int anotherCount, boolean anotherReadOnly) {
		if (anotherBuffer == null)
			throw new ArgumentNullException2("buffer");
		int max = ArrayUtil.wrap(anotherBuffer).getLength();
		// The offset must be strictly below the array length, so an empty array is always
		// rejected, even when the count is 0. With a length of 10, offsets 0 to 9 are accepted.
		if (anotherOffset < 0 || anotherOffset >= max)
			throw new ArgumentOutOfRangeException2("offset");
		// The range offset to offset + count must fit inside the array. With a length of 10 and an
		// offset of 4, the count may be 0 to 6.
		if (anotherCount < 0 || anotherOffset + anotherCount > max)
			throw new ArgumentOutOfRangeException2("count");
		// The caller's array reference is stored, not copied, so later changes to that array are
		// seen through `getBuffer`.
		setBuffer(anotherBuffer);
		setOffset(anotherOffset);
		setCount(anotherCount);
		setReadOnly(anotherReadOnly);
		// A buffer source always has a null file path, so exactly one of buffer and file path is
		// set.
		setFilePath((String)null);
	}

    /** 
     <para>Initializes a new instance of the <see cref="T:DataSource"/> class by using a file path.</para>
     
     @param anotherFilepath A linked file containing the data to send.
    */
    public DataSource(String anotherFilepath) {
		// Offset and count default to 0 here, unlike the buffer constructor, which defaults the
		// count to the whole array length.
		this(anotherFilepath, 0, 0);
	}

    /** 
     <para>Initializes a new instance of the <see cref="T:DataSource"/> class by using a file path.</para>
     
     @param anotherFilepath A linked file containing the data to send.
     @param anotherOffset A zero-based byte offset in the file path parameter that specifies where to begin sending the data.
     @param anotherCount A number of bytes sending.
    */
    public DataSource(String anotherFilepath, int anotherOffset, int anotherCount) {
		this(anotherFilepath, anotherOffset, anotherCount, false);
	}

    /** 
     <para>Initializes a new instance of the <see cref="T:DataSource"/> class by using a file path.</para>
     
     @param anotherFilepath A linked file containing the data to send.
     @param anotherOffset A zero-based byte offset in the file path parameter that specifies where to begin sending the data.
     @param anotherCount A number of bytes sending.
     @param anotherReadOnly A value indicating whether a file path must be opened for storage only.
    */
    public DataSource(String anotherFilepath, int anotherOffset, int anotherCount, boolean anotherReadOnly) {
		// Only null is rejected for a file path. Offset and count are stored as given, with no
		// range check against any length.
		if (anotherFilepath == null)
			throw new ArgumentNullException2("filepath");
		// A null buffer is what marks this instance as file-backed.
		setBuffer((byte[])null);
		setOffset(anotherOffset);
		setCount(anotherCount);
		setReadOnly(anotherReadOnly);
		setFilePath(anotherFilepath);
	}
}
