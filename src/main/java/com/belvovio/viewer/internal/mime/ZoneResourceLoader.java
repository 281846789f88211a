/*
 * Opens the bundled zone archive as a resource located relative to this class and lists its
 * entries for TimeZoneResolver to parse. The caller owns the returned stream and disposes it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.mail.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ResourceLoader;
import com.belvovio.viewer.internal.shaded.mail.mime.runtime.streams.SeekableStream;
import com.belvovio.viewer.internal.shaded.mail.mime.runtime.collections.generic.ReadOnlyList;

class ZoneResourceLoader 
{
    static final String zoneDirectory = StringHelper.concatStrings(
            new String[] {"", XorStrings.decode(new byte[]{})});

    static SeekableStream openZoneFile(String fileName) 
    {
        // Loads the named resource through the shared ResourceLoader, using this class as the
        // lookup anchor.
        return ResourceLoader.getInstance().loadResource(TypeHelper.forClass(
                ZoneResourceLoader.class), fileName);
    }

    static ReadOnlyList<BinaryDocumentReader.ArchiveEntry> readZoneEntries(SeekableStream stream) 
    {
        // Reads the whole archive from the stream and returns its entries as a read-only
        // collection.
        return BinaryDocumentReader.read(stream, "").asCollection();
    }
}
