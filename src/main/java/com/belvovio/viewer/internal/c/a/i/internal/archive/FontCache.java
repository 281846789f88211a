/*
 * Copies or writes font files into per-instance temporary directories, loads them into a
 * FontCollection, and looks up font families by name. getFont first registers the font's file and
 * then searches the collection, so a font is usable as soon as it is asked for. Fonts given by
 * file name are copied into tempDir. Fonts given as bytes are written as .ttf files, named by
 * their SHA-256 digest, into a lazily created custom directory. A FontCleaner, handed to an
 * ObjectReleaser, keeps the list of directories this instance created, and dispose deletes the
 * written files and both directories.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UrlUtils;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.compression.Compressor;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ObjectReleaser;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.fontsets.FontCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.ByteArrayFontData;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontFile;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontNameSource;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.io5.DirectoryInfo;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.stream.TempFileStream;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

public class FontCache implements Disposable {
    private static final String TEMP_FONTS_DIR = "TempFonts";
    private static final String CUSTOM_TEMP_FONTS_DIR = "CustomTempFonts";
    /**
     * True when FontLoader.getOsType returns 1, which is its default branch; it only decides the
     * leaf name of tempDir.
     */
    private static final boolean IS_WINDOWS_PLATFORM = FontLoader.getOsType() == 1;
    private static final String tempRootDir = FontUtils.combinePath(FontUtils.getTempDirectory(), "TempFonts");
    private final String tempDir;
    private static final String customTempRootDir;
    private String customTempDir;
    private final ObjectList<String> fontHashes;
    private final ObjectList<String> fontFileNames;
    private boolean disposed;
    private FontCollection fontFileSet;
    private final FontCache.FontCleaner cleaner;
    private final ObjectReleaser cleanerRegistry;

    public FontCache() {
        // The leaf is the fixed "fnt" when the flag is set, otherwise the string form of
        // BufferSource.getDefault().
        this.tempDir = FontUtils.combinePath(tempRootDir, IS_WINDOWS_PLATFORM ? "fnt" : BufferSource.getDefault().toString());
        this.fontFileNames = new ObjectList<>();
        this.disposed = false;
        this.cleaner = new FontCache.FontCleaner();
        this.cleanerRegistry = new ObjectReleaser(this.cleaner);
        this.fontFileSet = new FontCollection();
        this.fontHashes = new ObjectList<>();
        // Must run after cleaner is assigned, because initTempDir registers tempDir with it.
        this.initTempDir();
    }

    private void initTempDir() {
        DirectoryInfo dir = new DirectoryInfo(this.tempDir);
        if (dir.exists()) {
            try {
                // A directory left from earlier use is removed recursively before being recreated,
                // and a failed delete is ignored so construction still proceeds.
                dir.delete(true);
            } catch (RuntimeException ignored) {
                ;
            }
        }

        dir.create();
        this.cleaner.addFile(this.tempDir);
    }

    /**
     * Builds the dedup key: hex of the deflated name bytes for a FontNameSource, hex of the
     * deflated font bytes for ByteArrayFontData, and null for any other FontFile.
     */
    private static String extractFontHash(FontFile file) {
        FontNameSource fontNameSource = TypeHelper.as(file, FontNameSource.class);
        if (fontNameSource != null) {
            return toHex(compress(Encoding2.getDefault().getBytes(fontNameSource.getName())));
        } else {
            ByteArrayFontData byteArrayFontData = TypeHelper.as(file, ByteArrayFontData.class);
            return byteArrayFontData != null ? toHex(compress(byteArrayFontData.getData())) : null;
        }
    }

    private static byte[] compress(byte[] fontBytes) {
        return (new Compressor()).deflate(fontBytes);
    }

    /**
     * Writes two hex digits per byte, so the result is twice the input length, which is why the
     * builder is presized to array.length * 2.
     */
    private static String toHex(byte[] array) {
        TextBuilder builder = new TextBuilder(array.length * 2);
        for (byte b : array) {
            builder.append(ByteUtils.toStringWithFormat(b, "x2"));
        }

        return builder.toString();
    }

    /**
     * SHA-256 is required on every Java platform, so the checked exception is only rewrapped as
     * IllegalStateException rather than handled.
     */
    private static String digestName(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delegates to disposeInternal(true); keepAlive holds this object reachable until disposal has
     * finished.
     */
    @Override
    public void dispose() {
        this.disposeInternal(true);
        MemoryHelper.keepAlive(this);
    }

    protected void disposeInternal(boolean disposing) {
        // Repeated calls do nothing; with disposing false nothing is released and disposed stays
        // false.
        if (!this.disposed) {
            if (disposing) {
                if (this.fontFileSet != null) {
                    this.fontFileSet.dispose();
                    this.fontFileSet = null;
                }

                this.clearFonts();
                this.disposed = true;
            }

        }
    }

    /**
     * Registration must come first because findFontByName searches only fontFileSet; returns null
     * when no family name matches ignoring case.
     */
    public FontFamily2 getFont(TextFont font) {
        this.registerFont(font.getTrueTypeFont().getFontFile());
        return this.findFontByName(font.getName());
    }

    /**
     * Lazily fixes customTempDir once, under customTempRootDir, creating both directories when
     * absent; the instance directory is registered with the cleaner only when this method creates
     * it.
     */
    private String getTempFontDir() {
        if (!Directories.exists(customTempRootDir)) {
            Directories.create(customTempRootDir);
        }

        if (this.customTempDir == null) {
            this.customTempDir = UrlUtils.joinPaths(new String[]{customTempRootDir, BufferSource.getDefault().toString()});
        }

        if (!Directories.exists(this.customTempDir)) {
            Directories.create(this.customTempDir);
            this.cleaner.addFile(this.customTempDir);
        }

        return this.customTempDir;
    }

    private void registerFont(FontFile fontFile) {
        String hash = extractFontHash(fontFile);
        // A result of -1 means the key has not been recorded yet.
        if (this.fontHashes.lastIndexOf(hash) <= -1) {
            FontNameSource nameSource = TypeHelper.as(fontFile, FontNameSource.class);
            if (nameSource != null) {
                // The copy in tempDir is named from the sanitized source path, and an existing
                // copy is reused instead of copied again.
                String to = UrlUtils.joinPaths(new String[]{this.tempDir, FontUtils.sanitizeFileName(nameSource.getName())});
                if (!FileUtil.fileExists(to)) {
                    FileUtil.copyFile(nameSource.getName(), to, true);
                }

                // Guards against adding the same path to the collection twice, since named fonts
                // never record their key in fontHashes.
                if (!this.fontFileNames.contains(to)) {
                    this.fontFileSet.addFontFile(to);
                    this.fontFileNames.add(to);
                }

            } else {
                ByteArrayFontData byteArrayFontData = TypeHelper.as(fontFile, ByteArrayFontData.class);
                if (byteArrayFontData != null) {
                    // Naming the file by the SHA-256 of its bytes maps identical font data to the
                    // same file.
                    this.writeFontFile(byteArrayFontData.getData(), digestName(byteArrayFontData.getData()));
                }

                // Only this branch records the key, so named fonts rely on the fontFileNames check
                // above.
                this.fontHashes.addItem(hash);
            }
        }
    }

    /**
     * Writes the bytes only when the file is absent, but always adds the path to the collection
     * and to fontFileNames.
     */
    private void writeFontFile(byte[] data, String name) {
        String path = UrlUtils.joinPaths(new String[]{this.getTempFontDir(), FontUtils.sanitizeFileName(name) + ".ttf"});
        if (!FileUtil.fileExists(path)) {
            Stream2 stream = new TempFileStream(path);
            stream.write(data, 0, data.length);
            // Flushing and closing before addFontFile ensures the collection sees the complete
            // file.
            stream.flush();
            stream.close();
        }

        this.fontFileSet.addFontFile(path);
        this.fontFileNames.addItem(path);
    }

    /**
     * Linear scan over the collection's families; the first case-insensitive name match wins.
     */
    private FontFamily2 findFontByName(String name) {
        for (FontFamily2 item : this.fontFileSet.getFontSources()) {
            if (ByteArrayUtil.equalsIgnoreCase(item.getName(), name)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Deletes each recorded file, then the custom and temp directories recursively, ignoring
     * failures; it then empties the cleaner's list so its run finds nothing left to delete.
     */
    private void clearFonts() {
        Iterator iterator = this.fontFileNames.iterator();

        while(iterator.hasNext()) {
            String fontFileName = (String)iterator.next();
            deleteFileQuietly(fontFileName);
        }

        this.fontFileNames.clear();
        if (this.customTempDir != null) {
            DirectoryInfo dir = new DirectoryInfo(this.customTempDir);
            if (dir.exists()) {
                try {
                    dir.delete(true);
                } catch (RuntimeException ignored) {
                    ;
                }
            }
        }

        DirectoryInfo dir = new DirectoryInfo(this.tempDir);
        if (dir.exists()) {
            try {
                dir.delete(true);
            } catch (RuntimeException ignored) {
                ;
            }
        }

        this.cleaner.clearFiles();
    }

    private static void deleteFileQuietly(String fontFileName) {
        try {
            FileUtil.deleteFile(fontFileName);
        } catch (RuntimeException ignored) {
            ;
        }

    }

    static {
        // Built by plain string concatenation, so no path separator is inserted between the temp
        // directory and the folder name.
        customTempRootDir = StringHelper.concat(new String[]{FontUtils.getTempDirectory(), "CustomTempFonts"});
    }

    /**
     * Holds the paths of directories to remove; run deletes each existing one recursively and
     * ignores any failure.
     */
    private static class FontCleaner implements Delegate {
        private final ObjectList<String> files;

        private FontCleaner() {
            this.files = new ObjectList<>();
        }

        void addFile(String tempDir) {
            this.files.add(tempDir);
        }

        void clearFiles() {
            this.files.clear();
        }

        @Override
        public void run() {
            Iterator iterator = this.files.iterator();

            while(iterator.hasNext()) {
                String file = (String)iterator.next();
                DirectoryInfo dir = new DirectoryInfo(file);
                if (dir.exists()) {
                    try {
                        dir.delete(true);
                    } catch (RuntimeException ignored) {
                        ;
                    }
                }
            }

        }
    }
}
