/*
 * Encodes a date-time record: tag 32 with 14 bytes when the state is ready or fixed, otherwise tag
 * 25 with 8 bytes. The bytes hold a two-byte year and month, then one byte each for day, hour,
 * minute and second.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

class DateTimeRecord extends RecordEncoder
{
	DateTimeRecord(CopyState state)
	{ 
		if(state.ready || state.fixed)
		{
			this.tag = 32;
		}
		else
		{
			this.tag = 25;
		}

		short recordSize = 8;
		if(state.ready || state.fixed)
		{
			recordSize += 6;
		}

		this.bytes = new byte[recordSize];

		// write date values
		CalendarDate dt = (CalendarDate) state.value; 

		int index = 0;
					
		// year
		System.arraycopy(ByteConverter2.toBytes(dt.getYear()), 0, this.bytes, index, 2); 
		index += 2;
		
		// month
		System.arraycopy(ByteConverter2.toBytes(dt.getMonth()), 0, this.bytes, index, 2); 
		index += 2;
		
		// day
		System.arraycopy(ByteConverter2.toBytes(dt.getDay()), 0, this.bytes, index, 1); 
		index += 1;
		
		// hours
		System.arraycopy(ByteConverter2.toBytes(dt.getHour()), 0, this.bytes, index, 1); 
		index += 1;

		// minutes
		System.arraycopy(ByteConverter2.toBytes(dt.getMinute()), 0, this.bytes, index, 1); 
		index += 1;

		// seconds
		System.arraycopy(ByteConverter2.toBytes(dt.getSecond()), 0, this.bytes, index, 1); 
		index += 1;
		
		// Both flags go into byte 8, right after the date fields, where index also ends. That byte
		// exists only in the 14-byte form: ready sets it to 2 and fixed ORs in 1, so both together
		// give 3.
		if(state.ready)
		{
			this.bytes[8] = 2;
		}

		if(state.fixed)
		{
			this.bytes[index] = (byte)(this.bytes[index] | 1);
		}		
	}
}
