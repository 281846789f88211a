/*
 * Parses the 16-bit form of a clipboard metafile header. It reads four consecutive 16-bit values
 * through BinaryUtils into the fields inherited from WmfClipboardHeader. A version outside 1 to 8,
 * or a header or record length below 1, is rejected with ImageException2.
 */
package com.belvovio.viewer.internal.core.imaging.formats.metafile.headers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

public final class WmfClipboard16Header
        extends WmfClipboardHeader
{
    @Override
    public int read( byte[] data, int offset )
            throws ImageException2
    {
        version = BinaryUtils.readShort( data, offset );
        offset += 2;
        if ( version < 1 || version > 8 )
        {
            throw new ImageException2( "Error reading WMFClipboard16Metaheader." );
        }
        headerLength = BinaryUtils.readShort( data, offset );
        offset += 2;
        if ( headerLength < 1 )
        {
            throw new ImageException2( "Error reading WMFClipboard16Metaheader." );
        }
        recordLength = BinaryUtils.readShort( data, offset );
        offset += 2;
        if ( recordLength < 1 )
        {
            throw new ImageException2( "Error reading WMFClipboard16Metaheader." );
        }
        objectCount = BinaryUtils.readShort( data, offset );
        offset += 2;
        // The offset advances above are local, so only this fixed 8, four 2-byte fields, tells the
        // caller where the data after the header begins; objectCount is stored without any range
        // check.
        return 8;
    }
}
