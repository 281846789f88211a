/*
 * Encodes page settings into a 24-byte body under tag 652: paper size, width, height and start
 * page as four-byte values at offsets 0 to 12 for custom setups, copies at 16, a two-byte flag
 * word at 18 and four 0xFF bytes at 20.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.common.ByteConverter2;

class PageSetupRecord2 extends RecordEncoder
{
	PageSetupRecord2(PageSettings2 page) 
	{
		tag = 652;
		bytes = new byte[24];
		int value = 0;
		if (page.isPageSetupCustom()) 
		{
			// Flag bits: 1 for orientation 0, 2 when not custom, 16 with header/footer off, 4 for
			// gridlines, 32 for draft; not custom with gridlines gives 6.
			if (page.getOrientation() == 0)
				value |= 1;
			System.arraycopy(ByteConverter2.toBytes(page.getPaperSizeRaw()), 0, bytes, 0, 4);
			System.arraycopy(ByteConverter2.toBytes(page.getDefaultWidth()), 0, bytes, 4, 4);
			System.arraycopy(ByteConverter2.toBytes(page.getDefaultHeight()), 0, bytes, 8, 4);
			System.arraycopy(ByteConverter2.toBytes(page.getStartPage()), 0, bytes, 12, 4);
		}
		else 
		{
			value |= 2;
		}
		if (!page.getShowHeaderFooter()) 
		{
			// Copies is written only when header/footer is off; otherwise bytes 16 and 17 stay
			// zero.
			System.arraycopy(ByteConverter2.toBytes(page.getCopies()), 0, bytes, 16, 2);
			value |= 16;
		}
		if (page.getPrintGridlines())
			value |= 4;
		if (page.getDraftQuality())
			value |= 32;
		System.arraycopy(ByteConverter2.toBytes(value), 0, bytes, 18, 2);
		System.arraycopy(new byte[] { (byte) 255, (byte) 255, (byte) 255, (byte) 255 }, 0, bytes, 20, 4);
	}
}
