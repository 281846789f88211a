// Shared part of stand-ins of the bundled engine's format probes: finds the encryption record of an
// Excel 97-2003 workbook stream, read with POI.
package com.belvovio.viewer.internal.support.base;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import java.io.IOException;

/**
 * Reads the first records of a workbook stream.
 */
public final class BiffProbe
{
    private BiffProbe()
    {
    }

    /**
     * True when the workbook stream holds a FILEPASS record before its first EOF record.
     *
     * @param root the OLE2 root
     * @param name the name of the workbook stream
     */
    public static boolean hasFilePass(final DirectoryNode root, final String name) throws IOException
    {
        try (DocumentInputStream in = root.createDocumentInputStream(name))
        {
            for (int i = 0; i < 64 && in.available() >= 4; i++)
            {
                final int sid = in.readUShort();
                final int length = in.readUShort();
                if (sid == 0x002F)
                {
                    return true;
                }
                if (sid == 0x000A || length > in.available())
                {
                    return false;
                }
                in.readFully(new byte[length]);
            }
        }
        return false;
    }
}
