/*
 * Loads fonts from files or in-memory bytes and registers each with the Java graphics environment
 * and with the inherited font store. Both add methods split their input into font sources with
 * FontSourceReader and pass each to installFont, which builds an AWT Font and hands it to
 * registerFontSource. The store and the fontSources list are shared state, changed together under
 * the inherited lock, and the store's families are rebuilt after every font. After release the
 * store is null, so further add calls throw ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.glyphs2;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.common.api.imaging.internal.files.PathUtils;
import com.belvovio.viewer.internal.common.api.imaging.internal.fontdata.FontReader;
import com.belvovio.viewer.internal.common.api.imaging.internal.fonts.FontStore;
import com.belvovio.viewer.internal.common.api.imaging.internal.fontdata.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFile;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontSource3;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontSourceReader;
import com.belvovio.viewer.internal.common.api.imaging.internal.fonttables.MemoryFontSource;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

public final class FontLoader extends AbstractGlyphSource
{
    /**
     * Gains every registered source and is passed whole to each initialize call.
     */
    private final FontCollection2 fontSources = new FontCollection2(new FontSource3[0]);

    public FontLoader()
    {
        source = new FontStore(FontUtils.newFamilyMap());
        // This is the same initialize call that registerFontSource repeats after each font, here
        // made before any font is added.
        source.initialize(FontUtils.createFamilies(source.getFontMap(), this), fontSources);
    }

    public void addFontFile(String filename) throws FileNotFoundException
    {
        if (filename == null)
        {
            throw new ArgumentNullException("filename");
        }
        if (source == null)
        {
            throw new ArgumentException("Parameter is not valid");
        }

        FontFile file;
        // FontFile opens the resolved path rather than the argument, and the error message reports
        // that resolved path.
        String fontFile = PathUtils.resolve(filename);
        file = new FontFile(fontFile);
        try
        {
            for (FontSource3 fontSource : new FontSourceReader().read(file))
            {
                installFont(fontSource);
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading or installing, including an ArgumentException rethrown by
            // installFont, is reported as FileNotFoundException with the original exception as its
            // cause.
            throw new FileNotFoundException(StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{fontFile}), ex);
        }
    }

    public void addFontBytes(Handle pointer, int length)
    {
        if (pointer == null)
        {
            throw new ArgumentException("Pointer can't be null");
        }
        if (source == null)
        {
            throw new ArgumentException("Parameter is not valid");
        }
        try
        {
            byte[] data = (byte[]) pointer.getValue().getObject();
            // copyOfRange truncates a longer array or zero-pads a shorter one, so a 100-byte array
            // with length 60 keeps bytes 0 to 59; a negative length throws and is reported below.
            if (data.length != length)
            {
                data = Arrays.copyOfRange(data, 0, length);
            }

            FontSource3 fontSource = new MemoryFontSource(data);
            for (FontSource3 source : new FontSourceReader().read(fontSource))
            {
                installFont(source);
            }
        }
        catch (Exception ex)
        {
            throw new FileNotFoundException("File not found", ex);
        }
    }

    private void installFont(FontSource3 fontSource)
    {
        try
        {
            Font font;
            if (fontSource instanceof FontFile)
            {
                font = Font.createFont(Font.TRUETYPE_FONT, new File(((FontFile) fontSource).getPath()));
                registerFontSource(font, fontSource);
            }
            else
            {
                Stream2 stream = null;
                try
                {
                    stream = fontSource.openStream();
                    font = FontReader.loadFont(stream.toInputStream());
                    registerFontSource(font, fontSource);
                }
                finally
                {
                    // The stream is disposed in finally, so it is released whether loading or
                    // registration succeeds or throws.
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
            }
        }
        catch (ArgumentException ex)
        {
            // ArgumentException, such as the released-store check in registerFontSource, passes
            // through unwrapped; everything else becomes FileNotFoundException.
            throw ex;
        }
        catch (Exception ex)
        {
            String errorMessage = fontSource instanceof FontFile
                    ? StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{((FontFile) fontSource).getPath()})
                    : "File not found";

            throw new FileNotFoundException(errorMessage, ex);
        }
    }

    private void registerFontSource(Font font, FontSource3 fontSource)
    {
        if (source == null)
        {
            throw new ArgumentException("Parameter is not valid");
        }

        // This makes the font available to AWT font lookups across the whole JVM, and it is done
        // outside the lock.
        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);

        synchronized (lock)
        {
            source.registerFont(font);
            // Adding the source before initialize lets the rebuilt families include the new font.
            fontSources.addSource(fontSource);
            source.initialize(FontUtils.createFamilies(source.getFontMap(), this), fontSources);
        }
    }

    @Override
    protected void release(boolean disposing)
    {
        if (source != null)
        {
            source.dispose();
            // Nulling the store makes later add calls fail the source checks instead of using a
            // disposed store.
            source = null;
        }

        fontSources.dispose();

        super.release(disposing);
    }
}
