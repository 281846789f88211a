/*
 * Packs path records into fixed 26-byte slots with no header and unpacks them again, each slot's
 * index being the record's position in the list. Each record's own toBytes and PathRecordFactory
 * handle the layout inside a slot.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tiffresources;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.core.resources.vectorpaths.records.PathRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.core.resources.vectorpaths.records.PathRecordFactory;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;

/**
 * The serializer for path records
 */
public final class PathRecordSerializer  
{
    private static final int recordSize = 26;
	
    private PathRecordSerializer()
    {
    }
	
	/**
	 * Serialize path records into the byte array
	 * 
	 *  <param name="records">Path records enumeration</param>
	 *  <returns>Bitmap resource data byte array</returns>
	 *  
	 */
	public static byte[] serializeRecords(GenericList<PathRecord> records)
	{
		if (records == null)
		{
			throw new ArgumentNullException("records");
		}
		
		// The output length is count times 26, so three records give 78 bytes and record 2 starts
		// at offset 52.
		byte[] output = new byte[records.size() * recordSize];
		
		for (int i = 0; i < records.size(); i++)
		{
			writeRecord(records.get_Item(i), output, i * recordSize);
		}
		
		return output;
	}
	
	/**
	 * Deserialize path records from the byte array
	 * 
	 * <param name="bytes">Byte array representation of path records</param>
	 * <returns>Deserialized path records</returns>
	 * 
	 */
	public static GenericList<PathRecord> deserializeRecords(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		
		GenericList<PathRecord> result = new GenericList<PathRecord>();
		
		// Integer division drops an incomplete trailing slot, so 60 bytes yield two records and
		// the last 8 bytes are ignored.
		for (int i = 0; i < bytes.length / recordSize; i++)
		{
			result.addItem(readRecord(bytes, i * recordSize));
		}
		
		return result;
	}
	
	private static void writeRecord(PathRecord record, byte[] buffer, int index)
	{
		// toBytes must return at least 26 bytes or arraycopy throws IndexOutOfBoundsException; any
		// bytes beyond 26 are not written.
		System.arraycopy(record.toBytes(), 0, buffer, index, recordSize);
	}
	
	private static PathRecord readRecord(byte[] buffer, int index)
	{
		PathRecordFactory recordFactory = new PathRecordFactory();
		// Each slot is copied into its own array, so the factory sees exactly one record.
		byte[] recordBytes = new byte[recordSize];
		
		System.arraycopy(buffer, index, recordBytes, 0, recordSize);
		return recordFactory.createResource(recordBytes);
	}
	
}
