/*
 * Encodes tag 477 as two bytes, packing print headings, black-and-white and fit settings into bit
 * flags of the first byte.
 */
package com.belvovio.viewer.internal.shapes;

class CellProtectionRecord extends RecordEncoder
{
	CellProtectionRecord(PageSettings2 settings)
	{
		tag = 477;
		bytes = new byte[2]; 

		if(settings.getPrintHeadings()) 
		{
			bytes[0] |= 0x01;
		}

		if(settings.getBlackAndWhite())
		{
			bytes[0] |= 0x02;
		}

		if(settings.getFitToWidth())
		{
			bytes[0] |= 0x04; 
		}

		if(settings.getFitToHeight())
		{	
			// Bit 0x10 is set either way; fit to height also adds 0x08.
			bytes[0] |= 0x18; 
		} 
		else
		{
			bytes[0] |= 0x10; 
		}
	}
}
