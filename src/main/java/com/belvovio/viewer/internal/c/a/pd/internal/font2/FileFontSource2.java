package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/**
 Font source backed by a file.
 */
public class FileFontSource2 extends FontSource2 {
    private final String path;

    /**
     Gets the name of the font file.

     @return The name of the font file.
     */
    public String getPath() {
        return path;
    }

    private byte state;

    /**
     Creates a new file family source.

     @param sourcePath The file path.
     */
    public FileFontSource2(String sourcePath) {
        path = sourcePath;
    }

    /**
     Opens a data stream needed to access the file.

     @return Returns the file stream.
     */
    @Override
    public Stream openStream() {
        return File2.openRead(getPath());
    }

    private int cachedLength = -1;

    /**
     Gets the length of the data block.

     @return An <see cref="T:int" /> value which specifies the length in bytes.
     */
    @Override
    public int getLength() {
        if (!exists()) {
            return 0;
        }
        if (cachedLength > -1) {
            return cachedLength;
        }
        return cachedLength = (int) new Directory2(getPath()).getLength();
    }

    /**
     Returns true when the file exists.

     @return true if the file source exists, otherwise false.
     */
    @Override
    public boolean exists() {
        if (TypeHelper.getBit(state, 6) != 0) {
            return TypeHelper.getBit(state, 6) == 1;
        }
        if (getPath() == null) {
            return (state = 2) == 1;
        }
        state = 2;
        if (File2.exists(getPath())) {
            state = 1;
        }
        return TypeHelper.getBit(state, 6) == 1;
    }
}
