/*
 * A file stream over a temporary file that removes its file on dispose when deleteOnClose is set.
 * Constructors without a path generate one through createTempPath and open it read-write, and the
 * byte-array constructor then writes the data into the new file. dispose runs the base disposal
 * before it tries the delete.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.io3.FileStream2;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

import java.io.File;

public class TempFileStream extends FileStream2 {
    private final boolean deleteOnClose;

    public TempFileStream() {
        super(createTempPath(), "rw");
        this.deleteOnClose = true;
    }

    public TempFileStream(FileAccess fileAccess, boolean deleteOnClose) {
        // The generated path does not exist yet, so it is always opened "rw".
        super(createTempPath(), "rw");
        this.deleteOnClose = deleteOnClose;
    }

    public TempFileStream(String tempFilePath, FileAccess fileAccess, boolean deleteOnClose) {
        // FileAccess.Read opens with mode "r"; every other access value opens with "rw".
        super(tempFilePath, fileAccess == FileAccess.Read ? "r" : "rw");
        this.deleteOnClose = deleteOnClose;
    }

    public TempFileStream(byte[] data) {
        this();
        write(data, 0, data.length);
    }

    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);

        // Deletes only an existing regular file and falls back to deleteOnExit when delete fails;
        // runtime exceptions from these calls are swallowed, so cleanup cannot make disposal fail.
        if (deleteOnClose) {
            if (!path.isEmpty()) {
                try {
                    File file = new File(path);
                    if (file.isFile() && file.exists()) {
                        if (!file.delete()) {
                            file.deleteOnExit();
                        }
                    }
                } catch (RuntimeException e) {
                    // Suppress delete errors
                }
            }
        }
    }

    /**
     * Makes sure a fixed subfolder of the temp path exists, then names the file from a new
     * BufferSource id plus ".tmp".
     */
    private static String createTempPath() {
        String temp = FontUtils.combine(FontUtils.getTempPath(), "Aspose.Imaging");
        if (!Directories.exists(temp)) {
            Directories.create(temp);
        }
        return FontUtils.combine(temp, BufferSource.newId() + ".tmp");
    }
}
