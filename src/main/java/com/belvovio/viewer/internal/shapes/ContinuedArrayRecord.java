/*
 * Serializes a list of cell areas into one record of type 0x868, together with a name, a key value
 * and an optional password hash. If an area's columns end at offset 8223, the rest of the area
 * list moves into a single continuation record. writeEntries fills the byte arrays, and writeTo
 * emits the main record followed by its continuation, so writeEntries must run first.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.formats.shapes.platform.util.ByteConverter2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Record whose data is split into continuation records
 * when it exceeds the maximum record length.
 */
class ContinuedArrayRecord extends DataRecord2 {
	
	/**
	 * Creates a new instance of the <see cref="ContinuedArrayRecord"/> class.
	 */
	public ContinuedArrayRecord()
    {
    	super();

        _recordData = null;
        _continuations = null;

        // The same type value becomes the first two data bytes, low byte first.
        setTypeFromInt(0x868);
    }
	
	/**
     * Writes the range data.
     * @param va The range whose data is written.
     * @throws Exception 
     */
	void writeEntries(AllowEditRange va) throws Exception
    {
        int noteRecordsLength = 0;

        //calculate required records size
        noteRecordsLength += 11;
        noteRecordsLength += va.getName().length() * 2;

        if (va.passwordHash!= null)
           noteRecordsLength += (short)va.passwordHash.length;

        // Size is 11 + 2 per name character + hash bytes + 27 + 8 per area; e.g. name "Ab", no
        // hash and 3 areas gives 15 + 27 + 24 = 66 bytes.
        setDataLength((short)(noteRecordsLength + 19 + 8 + va.entries.size() * 8));

        if (getDataLength() > 8224) {
			setDataLength((short)8224);
        }

        data = new byte[getDataLength()];
        
        // Kept so that data can point back at the first record's array after a continuation
        // replaces it.
        _recordData = data;

        //copy contents
        int pos = 0;

        data[pos++] = (byte)0x68;
        data[pos++] = (byte)0x08;
		pos += 10;

        data[pos++] = (byte)0x2;

        pos += 6;

        //entries count
		System.arraycopy(ByteConverter2.toBytes(va.entries.size()), 0, data, pos, 2); 
		
        // Skips the 2-byte count plus 6 more bytes, so area entries start 8 bytes after the count.
        pos += 8;

        //copy range area info
        for (int i = 0; i < va.entries.size(); i++)
        {
            CellArea entry = (CellArea)va.entries.get(i);

			System.arraycopy(ByteConverter2.toBytes(entry.startColumn), 0, data, pos, 2); 

            pos += 2;
			
			System.arraycopy(ByteConverter2.toBytes(entry.endColumn), 0, data, pos, 2); 
            pos += 2;

            //add continue structure
            if (pos == 8223)
            {
                data[pos]= (byte)(entry.startRow);
				
                _recordData = data;
				
                _continuations = new ArrayList<StyleRecord11>();
				
                StyleRecord11 continuedRecord = new StyleRecord11();
				
                _continuations.add(continuedRecord);

                // Counts the name/hash part, 8 bytes for each area after this one and 7 fixed
                // bytes.
                int remain = noteRecordsLength + 4 + (va.entries.size() - i - 1) * 8 + 3;
				
                continuedRecord.setDataLength((short)remain);
				
                data = new byte[remain];
                continuedRecord.setData(data);
                
                pos = 0;

                data[pos++] = (byte)0x12;
                data[pos++] = (byte)0x08;

                pos += 2;

                data[pos++] = (byte)(entry.startRow >> 8);
            }
            else
            {
				System.arraycopy(ByteConverter2.toBytes(entry.startRow), 0, data, pos, 2); 
                pos += 2;
            }

			System.arraycopy(ByteConverter2.toBytes(entry.endRow), 0, data, pos, 2); 
            pos += 2;
        }

        if (va.passwordHash != null)
            data[pos] = (byte)1;

        ++pos;

        pos += 3;

		System.arraycopy(ByteConverter2.toBytes(va.getKeyValue()), 0, data, pos, 2); 
		
        pos += 4;
		
		System.arraycopy(ByteConverter2.toBytes(va.getName().length()), 0, data, pos, 2); 
		
        // The byte after the 2-byte name length is set to 1, and the name then takes two bytes per
        // character.
        data[pos + 2] = (byte)1;

        pos += 3;
		
		//name
		System.arraycopy(Encoding2.forUnicode().encode4(va.getName()), 0, data, pos, va.getName().length() * 2); 
        pos += va.getName().length() * 2;
		
		//password
        if (va.passwordHash != null)
			System.arraycopy(va.passwordHash, 0, data, pos, va.passwordHash.length); 
    
        // A split leaves data pointing at the continuation, so it is reset to the first record's
        // array.
        data = _recordData;
    }

	/**
     * Writes record data to output stream.
	 * @param bw Binary writer instance.
	 * @throws Exception 
	 */
	@Override
	void writeTo(RecordWriter13 bw) throws Exception
    {
        // The main record is written first, then each continuation in list order.
        super.writeTo(bw);

        if (_continuations != null)
        {
			Iterator<StyleRecord11> enumerator = _continuations.iterator();
            
			while (enumerator.hasNext())
            {
				enumerator.next().writeTo(bw);
            }
		}
	}

	/*
	 * Record data array.
	 */
	private byte[] _recordData;

	/*
	 * Continued records.
	 */
	private ArrayList<StyleRecord11> _continuations;
}
