/*
 * Font manager for fonts loaded at run time from files or byte buffers, starting from an empty
 * sorted family map. Each load parses the source into font entries and turns each entry into an
 * AWT Font. That font is registered with the local graphics environment and added to the cache and
 * to fontCollection, then the family list is rebuilt under a lock on the cache, the same lock
 * getFonts takes. A source already loaded is skipped, judged by an int hash of its full path or of
 * its bytes.
 */
package com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement;

import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.FontCacheManager;
import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.FontFamilyUtils;
import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.FontLoader;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.io.PathUtils;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.io.Stream;
import com.belvovio.viewer.internal.c.a.s.c.opentype.ByteFontData;
import com.belvovio.viewer.internal.c.a.s.c.opentype.CffFontSet;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FilePathData;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontData;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.opentype.OpenTypeParser;
import com.belvovio.viewer.internal.vendor.rendering.engine.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.rendering.engine.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.vendor.rendering.engine.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;

public final class FontRegistry extends FontManagerBase {
    /**
     * Every font source registered so far; it is handed to the cache on each rebuild and compared
     * by isSameFontSet.
     */
    private CffFontSet fontCollection = new CffFontSet(new FontData[0]);
    /**
     * A hash is added only after all of a source's fonts are registered, so a failed source can be
     * loaded again.
     */
    private HashSet<Integer> loadedFontHashes = new HashSet<Integer>();

    public FontRegistry() {
        this.fontCache = new FontCacheManager(FontFamilyUtils.newSortedFontMap());
        this.fontCache.initialize(FontFamilyUtils.createFontFamilies(this.fontCache.getFontsByFamily(), this), this.fontCollection);
    }

    /**
     * A null name fails before the try and is not wrapped. Any later failure, ArgumentException2
     * included, becomes a ResourceNotFoundException naming the full path, and fonts registered
     * before the failure stay registered.
     */
    public void loadFont(String fileName) throws ResourceNotFoundException {
        if (fileName == null) {
            throw new ArgumentNullException3("filename");
        }
        if (this.fontCache == null) {
            throw new ArgumentException2("Parameter is not valid");
        }
        String path = PathUtils.getFullPath(fileName);
        // Two different paths with the same String hash count as one, so the second is skipped.
        if (!this.loadedFontHashes.contains(hashName(path))) {
            FilePathData file = new FilePathData(path);
            try {
                FontData[] items = new OpenTypeParser().parse(file);
                for (FontData item : items) {
                    registerFontFile(item);
                }
            } catch (Exception e) {
                throw new ResourceNotFoundException(StringUtil.format("The specified font '{0}' is not supported or the font file cannot be found", path), e);
            }

            this.loadedFontHashes.add(hashName(path));
        }
    }

    public void loadFontFromBuffer(LongId bufferPointer, int length) {
        if (bufferPointer == null) {
            throw new ArgumentException2("Pointer can't be null");
        } else if (this.fontCache == null) {
            throw new ArgumentException2("Parameter is not valid");
        } else {
            try {
                byte[] raw = (byte[]) bufferPointer.getId().getArray();
                // A smaller length trims the copy, a larger one pads it with zero bytes, and a
                // negative one throws, which the catch below wraps.
                if (raw.length != length) {
                    raw = Arrays.copyOfRange(raw, 0, length);
                }

                // The check is by content, so the same bytes passed through another buffer are
                // skipped.
                int hash = this.hashBytes(raw);
                if (!this.loadedFontHashes.contains(hash)) {
                    ByteFontData file = new ByteFontData(raw);
                    FontData[] items = new OpenTypeParser().parse(file);
                    for (FontData item : items) {
                        this.registerFontFile(item);
                    }

                    this.loadedFontHashes.add(hash);
                }
            } catch (Exception e) {
                throw new ResourceNotFoundException("File not found", e);
            }

        }
    }

    /**
     * Both registries must be non-null; the result depends only on their font source collections.
     */
    public static boolean isSameFontSet(FontRegistry fontRegistry1, FontRegistry fontRegistry2) {
        return CffFontSet.equalsFonts(fontRegistry1.fontCollection, fontRegistry2.fontCollection);
    }

    private void registerFontFile(FontData item) {
        try {
            Stream stream = null;

            try {
                stream = item.openStream();
                Font font = FontLoader.loadFont(stream.toInputStream());
                registerFont2(font, item);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (ArgumentException2 argumentException) {
            throw argumentException;
        } catch (Exception e) {
            String message;
            if (item instanceof FilePathData) {
                message = StringUtil.format("The specified font '{0}' is not supported or the font file cannot be found", ((FilePathData) item).getPath());
            } else {
                message = "File not found";
            }

            throw new ResourceNotFoundException(message, e);
        }
    }

    private void registerFont2(Font font, FontData fontData) {
        if (this.fontCache == null) {
            throw new ArgumentException2("Parameter is not valid");
        } else {
            // This registration is process-wide, happens outside the lock and is not undone if a
            // later step fails.
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            synchronized (this.fontCache) {
                this.fontCache.addFont(font);
                this.fontCollection.addSource(fontData);
                // The whole family list is rebuilt for each font, so a file holding three fonts
                // rebuilds it three times.
                this.fontCache.initialize(FontFamilyUtils.createFontFamilies(this.fontCache.getFontsByFamily(), this), this.fontCollection);
            }
        }
    }

    private int hashName(String name) {
        return name.hashCode();
    }

    private int hashBytes(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }

    /**
     * After this runs, getFonts, loadFont and loadFontFromBuffer reach the null-cache check and
     * throw ArgumentException2.
     */
    @Override
    protected void disposeResources(boolean disposing) {
        if (this.fontCache != null) {
            this.fontCache.reset();
        }

        this.fontCache = null;
        this.loadedFontHashes = null;
        super.disposeResources(disposing);
    }
}
