/*
 * Describes one exported resource file: its file name, its URI, whether to export it as a file,
 * and an optional output stream to write it to. Setting the URI also records that it was set
 * explicitly.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArgumentGuard;
import com.belvovio.viewer.internal.layout7.internal.PathHelper;
import com.belvovio.viewer.internal.layout7.internal.TextCompare;

import java.io.OutputStream;

public class FontInfo3 {
    private OutputStream outputStream;
    private String resourceFileName;
    private String resourceFileUri;
    private boolean hasFileUri;
    private boolean exportAsFile;
    private Document2 owner;

    /**
     * Both the name and the URI must be non-null. hasFileUri stays false here, so only a later
     * call to setResourceFileUri counts as an explicit URI.
     */
    FontInfo3(Document2 parent, String fileName, String fileUri) {
        ArgumentGuard.ensureNotNull(fileName);
        ArgumentGuard.ensureNotNull(fileUri);

        this.owner = parent;
        this.resourceFileName = fileName;
        this.resourceFileUri = fileUri;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setResourceFileName(String fileName) throws Exception {
        ArchiveUtil.checkNotNull(fileName, "ResourceFileName");
        // The name must already be a bare file name: "a.png" passes, while "img/a.png" yields
        // "a.png" from getFileName, fails the comparison and throws.
        if (!TextCompare.areEqual(PathHelper.getFileName(fileName), fileName)) {
            throw new IllegalArgumentException("ResourceFileName must be a file name without path.");
        }
        this.resourceFileName = fileName;
    }

    public String getResourceFileUri() {
        return resourceFileUri;
    }

    public void setResourceFileUri(String fileUri) {
        ArchiveUtil.checkNotNull(fileUri, "ResourceFileUri");
        this.resourceFileUri = fileUri;
        this.hasFileUri = true;
    }

    /**
     * True only after setResourceFileUri has been called, even if the URI given to the constructor
     * was the same.
     */
    final boolean hasFileUriSet() {
        return hasFileUri;
    }

    public boolean isExportAsFile() {
        return exportAsFile;
    }

    public void setExportAsFile(boolean exportAsFile) {
        this.exportAsFile = exportAsFile;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
