/*
 * Builds a glyph source over a FontStore seeded from a font map, then adds every face source from
 * the default font source's cache to a shared font collection and initializes the store with
 * families built from the map. loadFont resolves a path, reads all font sources in the file, turns
 * each into an AWT Font and registers it with the local graphics environment, the store's family
 * map and the collection, rebuilding the families each time. The inherited source field and lock
 * are shared by these steps, and release disposes the store and the collection and nulls both.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.fonts;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.common.api.imaging.internal.files.PathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FaceEntry;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontCache;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFile;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontSource3;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontSourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.AbstractGlyphSource;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.DefaultFontSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Iterator;

/**
 * Glyph source backed by the default fonts and fonts loaded from files.
 */
final class FontRegistry extends AbstractGlyphSource {
    /**
     * Ends up holding the default cache's sources plus every loaded font source; it is handed to
     * the store as its fallback lookup on each initialize, so it must be filled before initialize
     * is called.
     */
    private FontCollection2 fontFiles = new FontCollection2(new FontSource3[0]);

    public FontRegistry() {
        source = new FontStore(ArchiveException.createFontMap());
        DefaultFontSource defaultFontSource = new DefaultFontSource();
        try {
            // Adds every font source listed in the default font cache
            FontCache fontCache = (FontCache) defaultFontSource.getSource().getCache();
            Iterator iterator = fontCache.getFontList().getEntries().getValues().iterator();
            while (iterator.hasNext()) {
                FaceEntry fontSource = (FaceEntry) iterator.next();
                fontFiles.addSource(fontSource.getSource());
            }
            // Families are built only after all default sources are added, from the store's live
            // map, with this object as each family's glyph source.
            source.initialize(FontUtils.createFamilies(source.getFontMap(), this), fontFiles);
        } finally {
            // The default source is disposed even if reading its cache throws; sources already
            // added to the collection stay there.
            defaultFontSource.dispose();
        }
    }

    /**
     * Loads the fonts contained in the given file.
     */
    public void loadFont(String path) throws FileNotFoundException {
        String fontPath = PathHelper.getFullPath(path);
        FontFile fontFile = new FontFile(fontPath);

        try {
            // A file may yield several sources and each is loaded in turn, so a failure on a later
            // one leaves the earlier ones registered. Any exception, including the one
            // loadFontFile throws, is rewrapped with the full path in the message.
            FontSource3[] fontSourceList = new FontSourceReader().readSources(fontFile);
            for (FontSource3 fontSource : fontSourceList) {
                loadFontFile(fontSource);
            }
        } catch (Exception e) {
            throw new FileNotFoundException(StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{fontPath}), e);
        }
    }

    private void loadFontFile(FontSource3 fontSource) {
        try {
            Stream2 stream = null;
            try {
                stream = fontSource.openStream();
                // The stream is consumed here and disposed in the finally block whether or not
                // font creation succeeds.
                Font font = CellType.createFont(stream.toInputStream());
                registerLoadedFont(font, fontSource);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (Exception e) {
            // Sources that are not a FontFile have no path to report, so they get the generic
            // message.
            String message = "File not found";
            if (fontSource instanceof FontFile) {
                message = StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{((FontFile) fontSource).getPath()});
            }
            throw new FileNotFoundException(message, e);
        }
    }

    /**
     * Registers the font with AWT and rebuilds the font families.
     */
    private void registerLoadedFont(Font importedFont, FontSource3 fontSource) {
        // source is null only after release, so loading into a released registry is rejected here.
        if (source == null) {
            throw new ArgumentException("Parameter is not valid");
        }

        // Registering with AWT first lets the new Font(name, ...) calls in FontUtils.resolveFamily
        // and deriveStyles resolve to the imported family when the store records it.
        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(importedFont);
        // The map update, the collection update and the rebuild happen under the inherited lock so
        // they change together.
        synchronized (lock) {
            source.registerFont(importedFont);
            fontFiles.addSource(fontSource);
            source.initialize(FontUtils.createFamilies(source.getFontMap(), this), fontFiles);
        }
    }

    @Override
    protected void release(boolean disposing) {
        // Fields are nulled after disposal so a repeated release does not dispose them twice.
        if (source != null) {
            source.dispose();
            source = null;
        }
        if (fontFiles != null) {
            fontFiles.dispose();
            fontFiles = null;
        }
        super.release(disposing);
    }
}
