// Stand-in for an absent class of the bundled engine: probes spreadsheet files (OLE2 entries read with POI, ZIP entries, XML roots, delimited text).
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.support.base.BiffProbe;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Probes spreadsheet files.
 */
public class SpreadsheetProbe
{
    private SpreadsheetProbe()
    {
    }

    /**
     * Probes the stream, reading it to its end.
     */
    public static SpreadsheetFileInfo probe(final InputStream stream) throws IOException
    {
        return probe(stream.readAllBytes());
    }

    static SpreadsheetFileInfo probe(final byte[] data)
    {
        try
        {
            final FileMagic magic = FileMagic.valueOf(data);
            if (magic == FileMagic.OLE2)
            {
                try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
                {
                    final DirectoryNode root = fs.getRoot();
                    final boolean rms = root.hasEntry("\u0006DataSpaces") && !root.hasEntry("EncryptionInfo");
                    if (root.hasEntry("EncryptionInfo"))
                    {
                        return new SpreadsheetFileInfo(6, true, false);
                    }
                    final String book = root.hasEntry("Workbook") ? "Workbook" : root.hasEntry("Book") ? "Book" : null;
                    if (book != null)
                    {
                        return new SpreadsheetFileInfo(5, BiffProbe.hasFilePass(root, book), rms);
                    }
                    return new SpreadsheetFileInfo(255, false, rms);
                }
            }
            if (magic == FileMagic.OOXML)
            {
                return new SpreadsheetFileInfo(zipFormat(data), false, false);
            }
            final String head = new String(data, 0, Math.min(data.length, 2048), StandardCharsets.UTF_8);
            if (head.contains("urn:schemas-microsoft-com:office:spreadsheet"))
            {
                return new SpreadsheetFileInfo(15, false, false);
            }
            if (head.contains("office:document") && head.contains("spreadsheet"))
            {
                return new SpreadsheetFileInfo(14, false, false);
            }
            final String firstLine = head.split("\r?\n", 2)[0];
            if (firstLine.contains("\t"))
            {
                return new SpreadsheetFileInfo(11, false, false);
            }
            if (firstLine.contains(",") || firstLine.contains(";"))
            {
                return new SpreadsheetFileInfo(1, false, false);
            }
            return new SpreadsheetFileInfo(255, false, false);
        }
        catch (IOException e)
        {
            return new SpreadsheetFileInfo(255, false, false);
        }
    }

    private static int zipFormat(final byte[] data) throws IOException
    {
        int format = 255;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                final String name = entry.getName();
                if (name.endsWith(".bin") && name.startsWith("xl/workbook"))
                {
                    return 16;
                }
                if (name.startsWith("xl/"))
                {
                    format = 6;
                }
                if ("mimetype".equals(name))
                {
                    final String mime = new String(zip.readAllBytes(), StandardCharsets.US_ASCII);
                    if (mime.contains("spreadsheet"))
                    {
                        return 14;
                    }
                }
            }
        }
        return format;
    }
}
