/*
 * Encodes page setup into a record with tag 478. Fixed 32-bit fields fill offsets 0 to 31, a
 * two-byte flags field sits at 32, and the header/footer text starts at 34. Page values are copied
 * only for a custom setup, and copies only when the header and footer are hidden. Slots that are
 * not set stay zero, and flag bits record the choices.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class TimelineStyleRecord extends RecordEncoder 
{
    TimelineStyleRecord(PageSettings2 pageSetup, String headerFooterText) throws Exception 
    {
        tag = 478;

        // The size is 36 + 2 bytes plus two bytes per character of text, so 10 characters gives 58
        // bytes.
        this.bytes = new byte[36 + 2 + (headerFooterText == null ? 0 : headerFooterText.length() * 2)];

        int flags = 0;

        // A custom setup stores paper size, zoom, default width and height, and start page in
        // bytes 0 to 19, and sets bit 1 for orientation 0. Otherwise only bit 2 is set and those
        // bytes stay zero.
        if (pageSetup.isPageSetupCustom()) 
        {
            if (pageSetup.getOrientation() == 0)
                flags = flags | 1 << 1;

            System.arraycopy(ByteConverter2.toBytes(pageSetup.getPaperSizeRaw()), 0, bytes, 0, 4);
            System.arraycopy(ByteConverter2.toBytes(pageSetup.getZoom()), 0, bytes, 4, 4);
            System.arraycopy(ByteConverter2.toBytes(pageSetup.getDefaultWidth()), 0, bytes, 8, 4);
            System.arraycopy(ByteConverter2.toBytes(pageSetup.getDefaultHeight()), 0, bytes, 12, 4);
            System.arraycopy(ByteConverter2.toBytes(pageSetup.getStartPage()), 0, bytes, 16, 4);
        } 
        else
            flags = flags | 1 << 2;

        if (!pageSetup.getShowHeaderFooter()) 
        {
            System.arraycopy(ByteConverter2.toBytes(pageSetup.getCopies()), 0, bytes, 20, 4);
            flags = flags | 1 << 7;
        }

        System.arraycopy(ByteConverter2.toBytes(pageSetup.getFirstColumn()), 0, bytes, 24, 4);
        System.arraycopy(ByteConverter2.toBytes(pageSetup.getFirstRow()), 0, bytes, 28, 4);

        if (pageSetup.getOrder() == 1)
            flags = flags | 1;

        if (pageSetup.getPrintGridlines())
            flags = flags | 1 << 3;

        if (pageSetup.getDraftQuality())
            flags = flags | 1 << 4;

        // Any direction other than 1 sets bit 5, and direction 2 also sets bit 8.
        if (pageSetup.getPrintDirection() != 1) 
        {
            flags = flags | 1 << 5;

            if (pageSetup.getPrintDirection() == 2)
                flags = flags | 1 << 8;
        }

        // Alignment 0 sets bit 8, 1 sets bit 9, and 3 sets both; other values add nothing. Bit 8
        // may already be set by direction 2.
        switch (pageSetup.getAlignment())
        {
            case 0:
                flags |= 1 << 8;
                break;
            case 1:
                flags |= 1 << 9;
                break;
            case 3:
                flags |= 1 << 8;
                flags |= 1 << 9;
                break;
        }

        // Only the first two bytes of the converted flags are copied, into offsets 32 and 33.
        System.arraycopy(ByteConverter2.toBytes(flags), 0, bytes, 32, 2);
        // The text starts at offset 34, and writeNullableString receives null when there is no
        // text.
        StringWriter2.writeNullableString(bytes, 34, headerFooterText);
    }
}
