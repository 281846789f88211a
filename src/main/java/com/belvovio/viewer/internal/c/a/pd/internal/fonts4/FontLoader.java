package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.fonts5.FontCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * A cache for fonts.
 * </p>
 */
public final class FontLoader extends FontCache {

    private static final String TEMP_FILE_PATTERN = "aspose\\_*.tmp";
    private final String TEMP_FILE_PREFIX = "aspose_";

    /**
     * When true, fonts are loaded through a temporary file; otherwise they are loaded directly from memory.
     */
    private boolean useTempFile = true;

    public FontLoader() {
        this(true);
    }

    public FontLoader(boolean value) {
        useTempFile = value;
    }

    /**
     * <p>
     * Deletes temporary font files ("+~JF*.tmp" and "aspose_*.tmp") from the temp folder on Windows platforms.
     * </p>
     */
    public static void deleteTempFonts() {
        int pid = Environment2.getOSVersion().getPlatform();

        switch (pid) {
            case 0:
            case 1:
            case 2:
            case 3:

                // first the "+~JF*.tmp" files
                String tempDir = PathUtils2.getTempPath();

                String[] files = Directory3.getFiles(tempDir, "\\+~JF*.tmp");

                for (String file : files) {
                    new File(file).delete();
                }

                // then do our own tempfiles with aspose prefix
                files = Directory3.getFiles(tempDir, TEMP_FILE_PATTERN);

                for (String file : files) {
                    new File(file).delete();
                }

                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * Loads a font from a file.
     * </p>
     *
     * @param path the location of the font to load.
     * @throws IOException2 if there was an i/o problem reading the font.
     */
    public void loadFromFile(String path) throws IOException2 {
        final FileStream2 fileStream = new FileStream2(path, 3, 1);
        try {
            loadFromStream(fileStream);
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }
        }
    }

    /**
     * <p>
     * Loads a font for the given stream.
     * </p>
     *
     * @param stream the stream to read a font from.
     */
    public void loadFromStream(Stream stream) {

        if (stream == null) {
            throw new ArgumentException3("Value of parameter is incorrect");
        }

        byte[] b = new byte[(int) stream.getLength()];

        stream.read(b, 0, b.length);

        loadFromBytes(b);
    }

    /**
     * <p>
     * Loads a font from an binary array with a specific length.
     * </p>
     *
     * @param src the font bytes.
     * @param len the length.
     */
    public void loadFromSource(ByteArrayRef src, int len) {
        if (src == null) {
            throw new ArgumentException3("Value of parameter is incorrect");
        }

        byte[] source = (byte[]) src.getValue().getData();

        loadFromBytesWithLength(source, len);
    }

    /**
     * <p>
     * Loads a font from an binary array.
     * </p>
     *
     * @param src the font bytes.
     */
    public void loadFromSource(ByteArrayRef src) {

        if (src == null) {
            throw new ArgumentException3("Value of parameter is incorrect");
        }

        byte[] source = (byte[]) src.getValue().getData();

        loadFromBytes(source);
    }

    /**
     * <p>
     * Loads a font from an binary array.
     * </p>
     *
     * @param bytes the font bytes.
     */
    public void loadFromBytes(byte[] bytes) {

        if (bytes == null) {
            throw new ArgumentException3("Value of parameter is incorrect");
        }

        loadFromBytesWithLength(bytes, bytes.length);
    }

    /**
     * <p>
     * Loads a font from an binary array with an expected length.
     * </p>
     *
     * @param bytes  the font bytes.
     * @param length the length of the array to read data from.
     */
    public void loadFromBytesWithLength(byte[] bytes, int length) {

        if (bytes == null) {
            throw new ArgumentException3("Value of parameter is incorrect");
        }

        if (!useTempFile) {
            ByteArrayInputStream istream = new ByteArrayInputStream(bytes, 0, length);

            try {
                java.awt.Font font = java.awt.Font.createFont(
                        java.awt.Font.TRUETYPE_FONT, istream);
                addFont(font);
            } catch (Exception e) {
                throw new IOException2(
                        "Unable to create java.awt.Font.TRUETYPE_FONT", e);
            } finally {
                try {
                    istream.close();
                } catch (IOException ex) {/* nothing to do */}
            }
            return;
        }

        java.io.File temp = null;
        FileOutputStream ostream = null;

        String fileName = TEMP_FILE_PREFIX + Thread.currentThread().getId() + "_" + java.util.UUID.randomUUID() + ".tmp";

        temp = new java.io.File(PathUtils2.getTempPath() + fileName);

        try {
            ostream = new FileOutputStream(temp);
            ostream.write(bytes, 0, bytes.length);


            java.awt.Font font = java.awt.Font.createFont(
                    java.awt.Font.TRUETYPE_FONT, temp);


            addFont(font);

        } catch (Exception e) {
            throw new IOException2(
                    "Unable to create java.awt.Font.TRUETYPE_FONT", e);
        } finally {

            if (temp != null) {
                temp.deleteOnExit();
            }

            try {
                if (ostream != null) {
                    ostream.close();
                }
            } catch (IOException ex) {/* nothing to do */}
        }
    }

    @Override
    public void dispose() {
        fonts.clear();
        fonts = null;
    }
}
