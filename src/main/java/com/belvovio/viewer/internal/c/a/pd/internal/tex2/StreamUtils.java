/*
 * Copies the whole of a Stream, always from position 0, into a new MemoryStream2 that is returned
 * rewound to position 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Provides utility methods for manipulating streams.
 * 
 */
class StreamUtils
{
    static Stream copy(Stream source)
    {
        return copy(source, false);
    }

    /**
     * The source is read from 0 whatever its current position, and is left where reading stopped
     * unless restorePosition is true. The one-argument overload passes false.
     */
    static Stream copy(Stream source, boolean restorePosition)
    {
        long originalPosition = source.getPosition();
        source.setPosition(0);
        
        Stream target = new MemoryStream2();
        byte[] buffer = new byte[4096];
        int bytesRead;
        
        // Copies in 4 KB chunks, writing only bytesRead bytes of each, and stops at the first read
        // that returns 0 or less.
        while ((bytesRead = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, bytesRead);
        }
        
        if (restorePosition)
            source.setPosition(originalPosition);
            
        target.setPosition(0);
        return target;
    }
}
