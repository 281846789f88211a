/*
 * Parses the 32-bit form of a clipboard metafile header. It reads four consecutive 32-bit values
 * through BinaryUtils into the fields inherited from WmfClipboardHeader, with the same checks as
 * the 16-bit form: version 1 to 8, and header and record lengths of at least 1.
 */
package com.belvovio.viewer.internal.core.imaging.formats.metafile.headers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

public final class WmfClipboard32Header
        extends WmfClipboardHeader
{
    @Override
    public int read( byte[] data, int offset )
            throws ImageException2
    {
        version = BinaryUtils.readInt( data, offset );
        offset += 4;
        if ( version < 1 || version > 8 )
        {
            throw new ImageException2( "Error reading WMFClipboard32Metaheader." );
        }
        headerLength = BinaryUtils.readInt( data, offset );
        offset += 4;
        if ( headerLength < 1 )
        {
            throw new ImageException2( "Error reading WMFClipboard32Metaheader." );
        }
        recordLength = BinaryUtils.readInt( data, offset );
        offset += 4;
        if ( recordLength < 1 )
        {
            throw new ImageException2( "Error reading WMFClipboard32Metaheader." );
        }
        objectCount = BinaryUtils.readInt( data, offset );
        offset += 4;
        // The offset advances above are local, so only this fixed 16, four 4-byte fields, tells
        // the caller how far the header reached; objectCount is taken as read.
        return 16;
    }
}
