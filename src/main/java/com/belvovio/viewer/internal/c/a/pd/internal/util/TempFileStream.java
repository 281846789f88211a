/*
 * Wraps FileStream2 around a file, by default a fresh temporary one from PathUtils2, and deletes
 * that file when the stream is disposed if deleteOnClose is set. Constructors differ only in path
 * and in the open arguments chosen from an Access code; the byte-array form creates a deleting
 * temp file and writes the data into it at once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;

public class TempFileStream extends FileStream2 {

    private boolean deleteOnClose = false;

    public TempFileStream() {
        super(tempPath(), 0x2, 0x3, 0x0);
        this.deleteOnClose = true;
    }

    public TempFileStream(int access, boolean deleteOnClose) {
        // Any access code other than Access.WRITE takes the read arguments.
        super(tempPath(), (access == Access.WRITE) ? 0x2 : 0x3, (access == Access.WRITE) ? 0x2 : 0x1);
        this.deleteOnClose = deleteOnClose;
    }

    public TempFileStream(String path, int access, boolean deleteOnClose) {
        super(path, (access == Access.WRITE) ? 0x6 : 0x3, (access == Access.WRITE) ? 0x2 : 0x1);
        this.deleteOnClose = deleteOnClose;
    }

    public TempFileStream(byte[] data) {
        this();
        this.write(data, 0, data.length);
    }

    @Override
    public final void write(byte[] array, int offset, int count) {
        super.write(array, offset, count);
    }

    /**
     * Deletion runs after super.dispose, so the file goes only once the stream is disposed; a
     * RuntimeException from the delete is swallowed so disposing does not fail on it.
     */
    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
        if (deleteOnClose) {
            try {
                File2.delete(getPath());
            } catch (RuntimeException ignored) {
            }
        }
    }

    private static String tempPath() {
        return PathUtils2.getTempFileName();
    }

    public static final class Access extends EnumBase {
        public static final int WRITE = 0;
        public static final int READ = 1;

        static {
            register(new EnumBuilder(Access.class, Integer.class) {{
                add("Write", WRITE);
                add("Read", READ);
            }});
        }

        private Access() {
        }
    }
}
