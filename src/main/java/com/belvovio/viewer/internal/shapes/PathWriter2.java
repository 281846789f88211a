/*
 * Opens an output file for each element when it begins and closes it when it ends, placing the
 * files under a base path.
 */
package com.belvovio.viewer.internal.shapes;

class PathWriter2 implements ElementHandler {
    private String basePath;
    private HtmlExportContext source;

    PathWriter2(String basePath, HtmlExportContext source) {
        this.basePath = basePath;
        this.source = source;
    }

    @Override
    public void beginElement(SaveOptions2 id) throws Exception {
        // Plain concatenation adds no separator, so basePath must already end with one to name a
        // directory.
        String fullPath = basePath + id.name;
        com.belvovio.viewer.internal.core.office.shapes.platform.system.io.DirectoryUtils.createDirectory(PathHelper.normalize(com.belvovio.viewer.internal.core.office.shapes.platform.system.io.PathSeparators.getDirectoryName(fullPath)));
        id.stream = com.belvovio.viewer.internal.core.office.shapes.platform.system.io.FileStreams.create(fullPath);
    }

    @Override
    public void endElement(SaveOptions2 id) throws Exception {
        id.closeStream();
    }
}
