/*
 * Makes font data available as loaded font families by placing it in temporary files and loading
 * those files into a FontLoader. File-based sources are copied into a shared TempFonts folder, and
 * byte-based sources are written into a per-instance folder under CustomTempFonts. An MD5 hex key
 * makes sure each source is processed only once per instance. Lookups search the loader's families
 * by name. Construction clears subfolders left in TempFonts, and dispose releases the loader and
 * deletes the files and folder this instance created.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FileFontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.Md5Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.DirectoryInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.UrlUtils;
import com.belvovio.viewer.internal.fonts5.FontLoader;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

public class TempFontManager implements Disposable {
    private static final String tempFontsDir = "TempFonts";
    private static final String customTempFontsDir = "CustomTempFonts";
    /**
     * Both roots are built once, when the class loads, from the system temp path.
     */
    private static final String tempFontsRoot = UrlUtils.combine(new String[]{PathUtils2.getTempPath(), "TempFonts"});
    private static final String customTempFontsRoot = UrlUtils.combine(new String[]{PathUtils2.getTempPath(), "CustomTempFonts"});
    private String customTempDir;
    private boolean disposed = false;
    private FontLoader fontRegistry;
    /**
     * Hex keys of sources already registered, checked before any file work.
     */
    private final GenericList<String> processedFonts;
    /**
     * Every file path loaded by this instance, deleted again by clearTempFonts.
     */
    private final GenericList<String> tempFontFiles = new GenericList<String>();

    public TempFontManager() {
        this.fontRegistry = new FontLoader();
        this.processedFonts = new GenericList<String>();
        // Runs before any font is registered, so leftovers are removed before new files arrive.
        this.cleanupTempDir();
    }

    public void dispose() {
        this.disposeResources(true);
        DisposeHelper.dispose(this);
    }

    protected void disposeResources(final boolean disposing) {
        if (this.disposed) {
            return;
        }
        if (this.fontRegistry != null) {
            // The loader is disposed before the files it loaded from are deleted.
            this.fontRegistry.dispose();
            this.fontRegistry = null;
        }
        this.clearTempFonts();
        this.disposed = true;
    }

    public FontFamily2 getFontFile(final DrRectangle definition) {
        // Only searches fonts already loaded; nothing is registered here.
        return this.findFont(definition.getFontName());
    }

    public FontFamily2 loadFontFile(final OpenTypeFont font) {
        // Registration runs first so the new font's family is present when findFont searches.
        this.registerFont(font.getSource());
        return this.findFont(font.getFamilyName());
    }

    private String getTempFontDir() {
        if (!Directory3.exists(TempFontManager.customTempFontsRoot)) {
            Directory3.create(TempFontManager.customTempFontsRoot);
        }
        if (this.customTempDir == null) {
            // Created once per instance under a new GUID, so byte fonts from different managers do
            // not share a folder.
            this.customTempDir = UrlUtils.combine(new String[]{TempFontManager.customTempFontsRoot, ByteSource.newGuid().toString()});
        }
        if (!Directory3.exists(this.customTempDir)) {
            Directory3.create(this.customTempDir);
        }
        return this.customTempDir;
    }

    private void registerFont(final FontSource2 source) {
        final String key = computeFontKey(source);
        // A key seen before returns at once, so the same path or the same bytes are loaded only
        // once per instance.
        if (this.processedFonts.lastIndexOf(key) > -1) {
            return;
        }
        final FileFontSource2 fileSource = TypeHelper.<FileFontSource2>tryCast(source, FileFontSource2.class);
        if (fileSource != null) {
            final String destFileName = UrlUtils.combine(new String[]{TempFontManager.tempFontsRoot, PathUtils2.getFileName(fileSource.getPath())});
            // An existing file of that name is loaded as it is rather than copied over.
            if (!File2.exists(destFileName)) {
                File2.copy(fileSource.getPath(), destFileName, true);
            }
            this.fontRegistry.loadFromFile(destFileName);
            this.tempFontFiles.addItem(destFileName);
        } else {
            final ByteArrayFontSource byteSource = TypeHelper.<ByteArrayFontSource>tryCast(source, ByteArrayFontSource.class);
            if (byteSource != null) {
                // Byte data is written under its hex key as file name.
                this.writeTempFont(byteSource.getData(), key);
            }
        }
        // The key is recorded only after loading, so if an exception is thrown above, the source
        // stays unrecorded and is tried again on the next call.
        this.processedFonts.addItem(key);
    }

    private void registerFontFile(final ByteArrayFontSource source) {
        this.fontRegistry.loadFromBytes(source.getData());
    }

    private void writeTempFont(final byte[] bytes, final String id) {
        // id is the 32-character hex key, so the file is named after the content digest.
        final String fontPath = UrlUtils.combine(new String[]{this.getTempFontDir(), PathUtils2.getFileName(id)});
        // Identical bytes are written only once to this instance's folder.
        if (!File2.exists(fontPath)) {
            final FileStream2 fs = new FileStream2(fontPath, 1);
            fs.write(bytes, 0, bytes.length);
            fs.flush();
            fs.close();
            new Directory2(fontPath);
        }
        this.fontRegistry.loadFromFile(fontPath);
        this.tempFontFiles.addItem(fontPath);
    }

    private FontFamily2 findFont(final String familyName) {
        FontFamily2 resultFont = null;
        // Names compare case-insensitively, and the loop does not stop early, so the last matching
        // family wins.
        for (final FontFamily2 font : this.fontRegistry.getFontFamilies()) {
            if (TextUtils.equalsIgnoreCase(font.getName(), familyName)) {
                resultFont = font;
            }
        }
        // Long family names fall back to prefix matching
        if (resultFont == null && familyName.length() > 31) {
            // Example: a 32-character name with no exact match is checked with
            // StringHelper.isPrefixOf against each family name, and again the last match wins; a
            // 31-character name skips this and returns null.
            for (final FontFamily2 font : this.fontRegistry.getFontFamilies()) {
                if (StringHelper.isPrefixOf(familyName, font.getName())) {
                    resultFont = font;
                }
            }
        }
        // The result is null when neither pass finds a family.
        return resultFont;
    }

    private void clearTempFonts() {
        // Failed deletions are ignored; deleteFile's result is not used here.
        for (final String file : this.tempFontFiles) {
            this.deleteFile(file);
        }
        if (this.customTempDir != null) {
            final DirectoryInfo2 customTempFontDir = new DirectoryInfo2(this.customTempDir);
            if (customTempFontDir.exists()) {
                try {
                    // A recursive delete removes the per-instance folder with anything left in it;
                    // errors are swallowed.
                    customTempFontDir.delete(true);
                } catch (RuntimeException ex) {
                }
            }
        }
        // Only the file list is cleared; processedFonts keeps its keys.
        this.tempFontFiles.clear();
    }

    /**
     * Returns false instead of throwing when File2.delete fails.
     */
    private boolean deleteFile(final String file) {
        try {
            File2.delete(file);
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    private void cleanupTempDir() {
        // Removes subfolders of the TempFonts root, or creates the root if it is missing; errors
        // are ignored so that construction continues.
        final DirectoryInfo2 info = new DirectoryInfo2(TempFontManager.tempFontsRoot);
        if (info.exists()) {
            for (final Directory2 file : info.getDirectories("*.*")) {
                try {
                    file.delete();
                } catch (RuntimeException ex) {
                }
            }
        } else {
            try {
                info.create();
            } catch (RuntimeException ex2) {
            }
        }
    }

    /**
     * File sources hash the UTF-8 bytes of their path, so the same path gives the same key even if
     * the file's content changed; byte sources hash their content; any other source gets null.
     */
    private static String computeFontKey(final FontSource2 source) {
        final FileFontSource2 fileSource = TypeHelper.<FileFontSource2>tryCast(source, FileFontSource2.class);
        if (fileSource != null) {
            return toHex(hashBytes(Encoding2.getUtf8().getBytes(fileSource.getPath())));
        }
        final ByteArrayFontSource byteSource = TypeHelper.<ByteArrayFontSource>tryCast(source, ByteArrayFontSource.class);
        if (byteSource != null) {
            return toHex(hashBytes(byteSource.getData()));
        }
        return null;
    }

    private static byte[] hashBytes(final byte[] content) {
        return new Md5Hasher().computeHash(content);
    }

    public static String toHex(final byte[] bytes) {
        // Each byte adds two hex digits, so a 16-byte MD5 digest gives a 32-character key.
        final TextBuilder builder = new TextBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            builder.append(Convert2.format(bytes[i], "x2"));
        }
        return builder.toString();
    }
}
