/*
 * Loads TrueType font data from a path, a stream or a byte array, and passes the resulting
 * java.awt.Font to the inherited registerFont. Path and stream loading both read everything into a
 * byte array and end in loadFromBytesWithLength. A flag fixed at construction picks between
 * parsing the bytes in memory and writing them to a uniquely named temporary file that
 * Font.createFont then reads. Any parsing failure is rethrown as FileNotFoundException with the
 * original cause attached.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.imaging.engine.dotnet.internal.fonts.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.engine.dotnet.system.exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.imaging.engine.dotnet.internal.io6.ConditionalOperand;
import com.belvovio.viewer.internal.io6.FileStream2;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FontLoader extends AdaptiveResampler
{
    /**
     * The full temporary name adds the current thread id and a random UUID, so loads running at
     * the same time never share a file.
     */
    private final String filePrefix = "fontdata_";

    /**
     * Defaults to true, because the no-argument constructor delegates with true.
     */
    private boolean useTempFile = true;

    public FontLoader(boolean useTempFile)
    {
        this.useTempFile = useTempFile;
    }

    public FontLoader()
    {
        this(true);
    }

    public void loadFromFile(String path) throws FileNotFoundException
    {
        // The stream is closed in finally whether loading succeeds or throws.
        FileStream2 stream = new FileStream2(path, 3, 1);
        try
        {
            loadFromStream(stream);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
    }

    public void loadFromStream(ByteStream stream)
    {
        if (stream == null)
            throw new ArgumentException("Value of parameter is incorrect");

        // The buffer is sized to the stream's full length, cast to int, and filled with a single
        // read call.
        byte[] b = new byte[(int) stream.length()];
        stream.read(b, 0, b.length);
        loadFromBytes(b);
    }

    public void loadFromBytes(byte[] fontBytes)
    {
        if (fontBytes == null)
            throw new ArgumentException("Value of parameter is incorrect");
        loadFromBytesWithLength(fontBytes, fontBytes.length);
    }

    /**
     * fontLength limits only the in-memory path; the temporary-file branch writes the whole array.
     */
    public void loadFromBytesWithLength(byte[] fontBytes, int fontLength)
    {
        if (fontBytes == null)
            throw new ArgumentException("Value of parameter is incorrect");
        if (!useTempFile)
        {
            // Only the first fontLength bytes are exposed to Font.createFont, so trailing bytes in
            // a larger buffer are ignored.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(fontBytes, 0, fontLength);
            try
            {
                registerFont(Font.createFont(Font.TRUETYPE_FONT, byteStream));
            }
            catch (Exception ex)
            {
                throw new FileNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", ex);
            }
            finally
            {
                try
                {
                    // The close error is swallowed; closing a ByteArrayInputStream has no effect
                    // anyway.
                    byteStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        else
        {
            // the font is read back from a temporary file that is removed on exit
            String fileName = filePrefix + Thread.currentThread().getId() + "_"
                    + java.util.UUID.randomUUID() + ".tmp";
            // The folder string is joined directly to the name, so it must already end with a path
            // separator.
            File stream = new File(ConditionalOperand.getTempFolder() + fileName);
            FileOutputStream fontFile = null;
            try
            {
                fontFile = new FileOutputStream(stream);
                fontFile.write(fontBytes, 0, fontBytes.length);
                // FileOutputStream is unbuffered, so the written bytes are already in the file
                // when createFont reads it, even though the stream is closed only later.
                registerFont(Font.createFont(Font.TRUETYPE_FONT, stream));
            }
            catch (Exception ex)
            {
                throw new FileNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", ex);
            }
            finally
            {
                if (stream != null)
                {
                    // Deletion is scheduled even when writing or parsing failed, so a partly
                    // written file is also removed at exit.
                    stream.deleteOnExit();
                }
                try
                {
                    if (fontFile != null)
                    {
                        fontFile.close();
                    }
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    @Override
    public void dispose()
    {
        // Empties the inherited font collection and then drops the reference to it.
        fonts.clear();
        fonts = null;
    }
}
