/*
 * Builds a caller-filled font collection from font files or byte buffers. Each input is split by
 * FontFileParser into one or more font sources. Each source is turned into a java.awt.Font,
 * registered with the local graphics environment and the cache, and added to fontSet, after which
 * the cache's families are rebuilt. Loading failures reach the caller as FileLoadException. After
 * disposal the handle is null, and both add methods throw ArgumentException2.
 */
package com.belvovio.viewer.internal.core.common.runtime.system.fonts;

import com.belvovio.viewer.internal.font.cache.FontCache;
import com.belvovio.viewer.internal.font.cache.FontLoader;
import com.belvovio.viewer.internal.font.cache.FontUtils;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontFileParser;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontSource2;
import com.belvovio.viewer.internal.core.common.runtime.system.truetype.FontSourceCollection;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.NamedFontEntry;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.common.runtime.system.reflection2.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

/**
 * Provides a user-defined collection of fonts. This class cannot be inherited.
 */
public final class PrivateFontCollection2 extends NativeFontResource {

    /**
     * It starts empty and is passed to the cache on every initialize, so it grows by one source
     * per registered font.
     */
    private final FontSourceCollection fontSet = new FontSourceCollection(new FontSource2[0]);

    /**
     * Initializes a new instance of the <see cref="PrivateFontCollection2"/> class.
     */
    public PrivateFontCollection2() {
        super();
        // The cache starts from a fresh font map rather than the system fonts.
        handle = new FontCache(FontUtils.createFontMap());
        handle.initialize(FontUtils.createFontFamilies(handle
            .getFontMap(), this), fontSet);
    }

    /**
     * Adds a font file
     *
     * @param filename the filename.
     */
    public void addFontFile(String filename) throws FileLoadException {
        if (filename == null) {
            throw new ArgumentNullException2("filename");
        }

        if (handle == null) {
            throw new ArgumentException2("Parameter is not valid");
        }

        String absolutePath = PathUtils2.getFullPath(filename);

        NamedFontEntry entry = new NamedFontEntry(absolutePath);
        try {
            // A single file can yield several sources. Each one is added in turn, and sources
            // added before a failure remain registered.
            FontSource2[] fonts = new FontFileParser().splitCollection(entry);
            for (FontSource2 font : fonts) {
                addFontSource(font);
            }
        } catch (Exception e) {
            // Any exception raised while splitting or adding is wrapped here with the absolute
            // path in the message.
            throw new FileLoadException(Strings.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[] { absolutePath }), e);
        }

    }

    /**
     * Adds a font bytes
     *
     * @param fileBytes the fileBytes.
     * @param length the length.
     */
    public void addFontBytes(RenderState fileBytes, int length) {
        if (fileBytes == null) {
            throw new ArgumentException2("Pointer can't be null");
        }

        if (handle == null) {
            throw new ArgumentException2("Parameter is not valid");
        }

        try {
            // The bytes are read from the RenderState's reference value. A value that is not a
            // byte array ends up as a FileLoadException through the catch below.
            byte[] buffer = (byte[])fileBytes.getReference().getValue();

            if (buffer.length != length) {
                // For example, a 1000-byte buffer with a length of 600 keeps the first 600 bytes.
                // A length larger than the buffer pads the copy with zero bytes.
                buffer = Arrays.copyOfRange(buffer, 0, length);
            }

            ByteArrayFontSource source = new ByteArrayFontSource(buffer);
            FontSource2[] fonts = new FontFileParser().splitCollection(source);
            for (FontSource2 font : fonts) {
                addFontSource(font);
            }
        } catch (Exception e) {
            throw new FileLoadException("File not found", e);
        }
    }

    private void addFontSource(FontSource2 fontSource) {
        try {
            Font font;
            // Sources named by a file path are read straight from disk, while all other sources
            // are read through their stream.
            if (fontSource instanceof NamedFontEntry) {
                String filename = ((NamedFontEntry)fontSource).getName();
                font = Font.createFont(Font.TRUETYPE_FONT, new File(filename));
                registerFontFace(font, fontSource);
            } else {
                OutputSink stream = null;
                try {
                    stream = fontSource.getStream();
                    font = FontLoader.createFont(stream.toInputStream());
                    registerFontFace(font, fontSource);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        } catch(ArgumentException2 e) {
            throw e;
        } catch (Exception e) {
            String message = (fontSource instanceof NamedFontEntry) ?
                Strings.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[] { ((NamedFontEntry)fontSource).getName() })
                    : "File not found";
            throw new FileLoadException(message, e);
        }
    }

    private void registerFontFace(Font font, FontSource2 fontSource) {
        if (handle == null) {
            throw new ArgumentException2("Parameter is not valid");
        }

        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // This registration with the process-wide graphics environment happens outside the lock
        // and before the cache is touched.
        environment.registerFont(font);

        // Locking on handle, as getFontFaces does, makes the cache update, the fontSet addition
        // and the family rebuild happen as one step for readers. The families are rebuilt from the
        // whole font map on every addition.
        synchronized (handle) {
            handle.registerFont(font);
            fontSet.add(fontSource);

            handle.initialize(FontUtils.createFontFamilies(handle
                .getFontMap(), this), fontSet);
        }
    }

    /**
     * Disposes the native
     *
     * @param disposing the disposing.
     */
    @Override
    protected void disposeNative(boolean disposing) {
        // Once the handle is null, later add calls and getFontFaces throw ArgumentException2.
        handle = null;
        super.disposeNative(disposing);
    }
}
