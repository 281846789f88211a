package com.belvovio.viewer.internal.c.a.cd.g.raster;

/**
 * Looks up a byte by index, either directly (type 0) or through a run table (type 3). Any other
 * type returns 0.
 */
public class RunLengthDecoder {
	 /** The run table */
     private byte[] data;

     /** The run table type */
     private byte type;

     /** The start of the cached run */
     public long rangeStart;

     /** The length of the cached run */
     public long rangeLength;

     /** The value of the cached run */
     public byte lastValue;

     /**
      * Gets the run table.
      */
     public final byte[] getData() {
    	return data; 
     }

     /**
      * Sets the run table.
      */
     public final void setData(byte[] value) {
         data = value;
     }

     /**
      * Gets the run table type.
      */
     public final byte getType() {
    	return type; 
     }

     /**
      * Sets the run table type.
      */
     public final void setType(byte value) {
         type = value;
     }
     
     /** 
   	 * Returns the byte for the specified index.
   	 * @param index The index.
   	 * @return The byte for the specified index.
   	 */
   	public final byte readAt(int index) {
        byte value = 0;
        switch (this.type)
        {
            // From byte 2 on, each run is one value byte followed by a big-endian 16-bit exclusive
            // end. Runs must come in ascending order of end. For example, bytes 7, 0x00, 0x10 give
            // value 7 for indices 0 to 15.
            case 3: // Run length encoded table
            {
                // Reuse the cached run when the index falls inside it
                if ((index - (rangeStart & 0xFFFFFFFFL) & 0xFFFFFFFFL) < (rangeLength & 0xFFFFFFFFL))
                {
                    value = lastValue;
                    break;
                }
                int length = data.length;
                long runStart = 0L;
                int runIndex = 2;
                do
                {
                    // An index below the current run start, such as a negative one, ends the
                    // search with 0.
                    if (index < (runStart & 0xFFFFFFFFL))
                    {
                        break;
                    }
                    byte runValue = data[runIndex];
                    runIndex++;
                    // Big-endian 16-bit end of the run
                    long runEnd = ((data[runIndex] & 0xFF) << 8 & 0xFFFF | data[runIndex + 1] & 0xFF) & 0xFFFFFFFFL;
                    runIndex += 2;
                    if (index < (runEnd & 0xFFFFFFFFL))
                    {
                        value = runValue;
                        // Caches the run that matched, so repeated nearby lookups skip the scan.
                        rangeStart = runStart;
                        rangeLength = (runEnd & 0xFFFFFFFFL) - (runStart & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        lastValue = runValue;
                        break;
                    }
                    // An index at or past the last run's end falls out of the loop and returns 0.
                    runStart = runEnd;
                } while (runIndex < length);
                break;
            }
            case 0: // Full direct table
            {
                value = (byte) (data[index]);
                break;
            }
            default:
                break;
        }

        return value;
    }
}
