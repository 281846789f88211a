package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.io5.FileInfo2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Represents font data source
 *
 */
public class FontNameSource extends FontFile {
    /**
     * Gets the font name.
     *
     * @return The name of the font.
     */

    private final String name;

    public String getName() {
        return name;
    }

    /**
     * Initializes a new instance of the <em>FontNameSource</em> class.
     *
     * @param name The font name.
     */
    public FontNameSource(String name) {
        // name is used as a file path when opening and measuring the font.
        this.name = name;
    }

    /**
     * Opens the stream to read font.
     *
     * @return Stream.
     */

    @Override
    public Stream2 openStream() {
        return FileUtil.openRead(name);
    }

    /**
     * Returns font data length.
     *
     * @return Data length.
     */
    @Override
    public int getLength() {
        // A null name or missing file gives length 0 instead of an exception.
        if (!exists()) {
            return 0;
        }

        return (int) new FileInfo2(name).getLength();
    }

    /**
     * Checks font data presence.
     *
     * @return <c>true</c> if the font data presents; <c>false</c> otherwise.
     */

    @Override
    public boolean exists() {
        // A null name counts as absent.
        if (name == null) {
            return false;
        }

        return FileUtil.fileExists(name);
    }
}
