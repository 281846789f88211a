package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.nio.file.Path;

/**
 * Default {@link Attachment}.
 */
public class AttachmentImpl implements Attachment {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String fileName;
    private final String filePath;
    private final FileType fileType;
    private final long size;

    /**
     * Creates an attachment identified by its file name.
     */
    public AttachmentImpl(String fileName, String filePath) {
        this(fileName, fileName, filePath, FileType.UNKNOWN, 0);
    }

    /**
     * Creates an attachment.
     */
    public AttachmentImpl(String id, String fileName, String filePath, long size) {
        this(id, fileName, filePath, FileType.UNKNOWN, size);
    }

    /**
     * Creates an attachment.
     */
    public AttachmentImpl(String id, String fileName, Path filePath, long size) {
        this(id, fileName, filePath == null ? "" : filePath.toString(), FileType.UNKNOWN, size);
    }

    /**
     * Creates an attachment with its file type.
     */
    public AttachmentImpl(String id, String fileName, String filePath, FileType fileType,
                          long size) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath == null ? "" : filePath;
        this.fileType = fileType == null ? FileType.UNKNOWN : fileType;
        this.size = size;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public FileType getFileType() {
        return this.fileType;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public String toString() {
        return this.fileName + " (" + this.size + " bytes)";
    }
}
