/*
 * Contract for storing the bytes and streams produced during conversion under local names and
 * returning paths or URIs for them; FileResourceWriter writes them to disk.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public interface ResourceWriter {

    ResourcePaths getPaths();

    String saveBytes(byte[] bytes, int formatIndex, String fileName);

    String saveBytesAsUri(byte[] bytes, int formatIndex, String fileName);

    boolean hasSource(String prefix, String[] styleId);

    void registerAlias(String styleId, String resourceFolder);

    String saveStream(Stream data, String fileName);

    void writeStream(Stream data, String fileName);

    /**
     * FileResourceWriter builds this name from ResourcePaths.STYLE_FILE_PATTERN; for example, 2
     * and 5 give "style2p5.css".
     */
    String getStyleName(int fontIndex, int pageIndex);

    String saveStreamAsUri(Stream data, String fileName);

    String getBaseUri();
}
