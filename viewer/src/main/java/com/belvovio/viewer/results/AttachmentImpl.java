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
     *
     * @param fileName the file name.
     * @param filePath the path inside the document.
     */
    public AttachmentImpl(final String fileName, final String filePath) {
        this(fileName, fileName, filePath, FileType.UNKNOWN, 0);
    }

    /**
     * Creates an attachment.
     *
     * @param id       the identifier.
     * @param fileName the file name.
     * @param filePath the path inside the document.
     * @param size     the size in bytes.
     */
    public AttachmentImpl(final String id, final String fileName, final String filePath, final long size) {
        this(id, fileName, filePath, FileType.UNKNOWN, size);
    }

    /**
     * Creates an attachment.
     *
     * @param id       the identifier.
     * @param fileName the file name.
     * @param filePath the path inside the document.
     * @param size     the size in bytes.
     */
    public AttachmentImpl(final String id, final String fileName, final Path filePath, final long size) {
        this(id, fileName, filePath == null ? "" : filePath.toString(), FileType.UNKNOWN, size);
    }

    /**
     * Creates an attachment with its file type.
     *
     * @param id       the identifier.
     * @param fileName the file name.
     * @param filePath the path inside the document.
     * @param fileType the file type.
     * @param size     the size in bytes.
     */
    public AttachmentImpl(final String id, final String fileName, final String filePath, final FileType fileType,
                          final long size) {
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
