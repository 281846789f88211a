package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsNodeIo;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.Group;

/**
 * Writes pages to the file at the configured path.
 */
public class XmlFileWriter {
    private String path = null;
    private static XmlFileWriter instance = null;

    /**
     * Gets the output path
     * @return the output path, or null when not set
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the output path
     * @param path the output path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets the shared instance of XmlFileWriter, creating it on first use
     * @return the shared instance
     */
    public static XmlFileWriter getInstance() {
        // Created lazily on first call; all callers share this instance and its path.
        if (instance == null) {
            instance = new XmlFileWriter();
        }
        return instance;
    }


    /**
     * Writes pages; does nothing when no path is set
     * @param pages the pages to write
     */
    public void writePages(ElementList pages) {
        // A null or empty path writes nothing and creates no file.
        if (StringHelper.isNullOrEmpty(path)) {
            return;
        }
        ApsNodeIo io = new ApsNodeIo();
        // The stream is disposed even when writing fails.
        FileStream2 outputStream = new FileStream2(path, 2);
        try {
            Group group = new Group();
            for (Object page : pages) {
                // Every element must be a ClipRecord, otherwise the cast throws.
                group.add((ApsNode) (ClipRecord) page);
            }
            io.write(outputStream, group, true);
        } finally
        {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }
}
