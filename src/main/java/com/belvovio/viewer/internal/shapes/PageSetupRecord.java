/*
 * Builds a 48-byte record with tag 476 that holds six 8-byte margin values from PageSettings2:
 * left, right, top, bottom, footer and header.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

class PageSetupRecord extends RecordEncoder
{
    PageSetupRecord(PageSettings2 settings)
    {
        this.tag = 476;
        this.bytes = new byte[48];
        // Each margin takes 8 bytes at an offset that is a multiple of 8. The footer at 32 comes
        // before the header at 40, and together the six values fill all 48 bytes.
        System.arraycopy((Object) ByteConverter2.toBytes(settings.getLeftMarginInches()), 0, (Object) this.bytes, 0, 8);
        System.arraycopy((Object) ByteConverter2.toBytes(settings.getRightMarginInches()), 0, (Object) this.bytes, 8, 8);
        System.arraycopy((Object) ByteConverter2.toBytes(settings.getTopMarginInches()), 0, (Object) this.bytes, 16, 8);
        System.arraycopy((Object) ByteConverter2.toBytes(settings.getBottomMarginInches()), 0, (Object) this.bytes, 24, 8);
        System.arraycopy((Object) ByteConverter2.toBytes(settings.getFooterMarginInches()), 0, (Object) this.bytes, 32, 8);
        System.arraycopy((Object) ByteConverter2.toBytes(settings.getHeaderMarginInches()), 0, (Object) this.bytes, 40, 8);
    }
}
