package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

/**
 * Default {@link FileInfo}.
 */
public class FileInfoImpl implements FileInfo {
    private static final long serialVersionUID = 1L;

    private final FileType fileType;
    private boolean encrypted;

    /**
     * Creates file info of an unencrypted file.
     */
    public FileInfoImpl(FileType fileType) {
        this.fileType = fileType;
    }

    @Override
    public FileType getFileType() {
        return this.fileType;
    }

    @Override
    public boolean isEncrypted() {
        return this.encrypted;
    }

    @Override
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public String toString() {
        return this.fileType + (this.encrypted ? " (encrypted)" : "");
    }
}
