// Stand-in for an absent class of the bundled engine: probes a file for its format, encryption (OLE2 entries read with POI, the Word and Excel encryption flags, ODF manifests, PDF trailers) and text encoding.
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.support.base.BiffProbe;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Probes files.
 */
public class FileFormatProbe
{
    private static final Pattern META_CHARSET = Pattern.compile("(?i)<meta[^>]+charset\\s*=\\s*[\"']?([A-Za-z0-9_\\-:.]+)");

    FileFormatProbe()
    {
    }

    /**
     * Probes the file at the path.
     */
    public static FileFormatInfo detectFileFormat(final String fileName) throws IOException
    {
        return detect(Files.readAllBytes(Paths.get(fileName)));
    }

    /**
     * Probes the stream, reading it to its end.
     */
    public static FileFormatInfo detectFileFormat(final InputStream stream) throws IOException
    {
        return detect(stream.readAllBytes());
    }

    static FileFormatInfo detect(final byte[] data) throws IOException
    {
        final FileMagic magic = FileMagic.valueOf(data);
        if (magic == FileMagic.OLE2)
        {
            return probeOle2(data);
        }
        if (magic == FileMagic.OOXML)
        {
            return probeZip(data);
        }
        if (magic == FileMagic.PDF)
        {
            final String text = new String(data, StandardCharsets.ISO_8859_1);
            return new FileFormatInfo(text.contains("/Encrypt"), null, 0);
        }
        if (magic == FileMagic.RTF)
        {
            return new FileFormatInfo(false, null, 30);
        }
        final Charset charset = detectCharset(data);
        final String head = new String(data, 0, Math.min(data.length, 4096), charset == null ? StandardCharsets.ISO_8859_1 : charset)
                .toLowerCase(java.util.Locale.ROOT);
        final int format = head.contains("<html") || head.contains("<!doctype html") ? 50
                : head.startsWith("mime-version") || head.contains("multipart/related") ? 51 : 62;
        return new FileFormatInfo(false, charset, format);
    }

    private static FileFormatInfo probeOle2(final byte[] data) throws IOException
    {
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
        {
            final DirectoryNode root = fs.getRoot();
            if (root.hasEntry("EncryptionInfo"))
            {
                return new FileFormatInfo(true, null, 20);
            }
            if (root.hasEntry("WordDocument"))
            {
                try (DocumentInputStream in = root.createDocumentInputStream("WordDocument"))
                {
                    final byte[] fib = new byte[12];
                    final int read = in.read(fib);
                    final boolean encrypted = read >= 12 && (fib[11] & 0x01) != 0;
                    return new FileFormatInfo(encrypted, null, 10);
                }
            }
            final String book = root.hasEntry("Workbook") ? "Workbook" : root.hasEntry("Book") ? "Book" : null;
            if (book != null)
            {
                return new FileFormatInfo(BiffProbe.hasFilePass(root, book), null, 0);
            }
            if (root.hasEntry("PowerPoint Document"))
            {
                return new FileFormatInfo(root.hasEntry("EncryptedSummary"), null, 0);
            }
            return new FileFormatInfo(false, null, 0);
        }
    }

    private static FileFormatInfo probeZip(final byte[] data) throws IOException
    {
        boolean encrypted = false;
        int format = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                final String name = entry.getName();
                if ("META-INF/manifest.xml".equals(name))
                {
                    encrypted = new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("encryption-data");
                }
                else if ("mimetype".equals(name))
                {
                    final String mime = new String(zip.readAllBytes(), StandardCharsets.US_ASCII);
                    format = mime.contains("opendocument.text-template") ? 61 : mime.contains("opendocument.text") ? 60 : format;
                }
                else if (name.startsWith("word/"))
                {
                    format = 20;
                }
            }
        }
        catch (IOException e)
        {
            return new FileFormatInfo(false, null, 0);
        }
        return new FileFormatInfo(encrypted, null, format);
    }

    /**
     * Finds the encoding of text: a byte order mark, a meta charset, UTF-8 when the bytes are valid
     * UTF-8 with non-ASCII characters, else null.
     */
    static Charset detectCharset(final byte[] data)
    {
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
        {
            return StandardCharsets.UTF_8;
        }
        if (data.length >= 4 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE && data[2] == 0 && data[3] == 0)
        {
            return Charset.forName("UTF-32LE");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE)
        {
            return StandardCharsets.UTF_16LE;
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF)
        {
            return StandardCharsets.UTF_16BE;
        }
        final String head = new String(data, 0, Math.min(data.length, 4096), StandardCharsets.ISO_8859_1);
        final Matcher meta = META_CHARSET.matcher(head);
        if (meta.find())
        {
            try
            {
                return Charset.forName(meta.group(1));
            }
            catch (IllegalArgumentException e)
            {
                // unknown name: keep probing
            }
        }
        boolean nonAscii = false;
        for (byte b : data)
        {
            if (b < 0)
            {
                nonAscii = true;
                break;
            }
        }
        if (!nonAscii)
        {
            return null;
        }
        try
        {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
            return StandardCharsets.UTF_8;
        }
        catch (CharacterCodingException e)
        {
            return null;
        }
    }
}
