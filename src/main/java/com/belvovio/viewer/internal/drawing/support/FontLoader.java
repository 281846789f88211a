/*
 * Turns TrueType data from a file, a Stream2 or a byte array into java.awt.Font objects and adds
 * each one to the collection inherited from FontSource. Every path ends in loadFromBytes(bytes,
 * length), which either reads the bytes from memory or writes them to a temporary file first,
 * depending on the flag fixed at construction. Any failure to build the font is rethrown as
 * CultureNotFoundException with the original exception as its cause.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.lib.system.engine.fonts.FontSource;
import com.belvovio.viewer.internal.core.lib.system.engine.io7.FileStream;
import com.belvovio.viewer.internal.core.lib.system.engine.io7.PathHelper;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.system.exceptions.CultureNotFoundException;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FontLoader extends FontSource {
    private final String tempFilePrefix = "fonttmp_";
    private boolean useTempFile = true;

    public FontLoader(boolean useTempFile) {
        this.useTempFile = useTempFile;
    }

    /**
     * Defaults to the temporary-file path.
     */
    public FontLoader() {
        this(true);
    }

    public void loadFromFile(String fileName) throws CultureNotFoundException {
        FileStream fileStream = new FileStream(fileName, 3, 1);
        try {
            loadFromStream(fileStream);
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }
        }
    }

    /**
     * Allocates the whole reported length and issues a single read call into it; a null stream
     * throws ArgumentException2.
     */
    public void loadFromStream(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentException2("Value of parameter is incorrect");
        }
        byte[] bytes = new byte[(int) stream.getLength()];
        stream.read(bytes, 0, bytes.length);
        loadFromBytes(bytes);
    }

    public void loadFromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentException2("Value of parameter is incorrect");
        }
        loadFromBytes(bytes, bytes.length);
    }

    public void loadFromBytes(byte[] bytes, int length) {
        if (bytes == null) {
            throw new ArgumentException2("Value of parameter is incorrect");
        }
        if (!useTempFile) {
            // Only the first length bytes are exposed to Font.createFont on this path.
            ByteArrayInputStream instr = new ByteArrayInputStream(bytes, 0, length);
            try {
                Font font = null;
                font = Font.createFont(Font.TRUETYPE_FONT, instr);
                getFontCollection().add(font);
                return;
            } catch (Exception e) {
                throw new CultureNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", e);
            } finally {
                try {
                    instr.close();
                } catch (IOException e) {
                }
            }
        }
        FileOutputStream out = null;
        File fontFile = null;
        // The name joins the prefix, the thread id and a random UUID, so no two loads share a file.
        String tmpFileName = tempFilePrefix + Thread.currentThread().getId() + "_" + java.util.UUID.randomUUID() + ".tmp";
        fontFile = new File(PathHelper.getTempPath() + tmpFileName);
        try {
            out = new FileOutputStream(fontFile);
            out.write(bytes, 0, bytes.length);
            final Font font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
            getFontCollection().add(font);
        } catch (Exception e) {
            throw new CultureNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", e);
        } finally {
            if (fontFile != null) {
                // deleteOnExit is registered on success and failure alike, so each temporary file
                // stays on disk until the JVM exits.
                fontFile.deleteOnExit();
            }
            try {
                if (out != null) {
                    // Close failures are swallowed, because by now the font has been created or
                    // its failure is already being rethrown.
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Nothing to release here: fonts live in the inherited collection and temporary files are left
     * to deleteOnExit.
     */
    @Override
    public void dispose() {
    }
}
