package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.PathResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Represents a part inside a package file.
 */
public class PackagePart {
    /**
     * Also the base URI of this part's relationships, and the key under which PartCollection
     * stores the part.
     */
    private final String partName;
    private String contentType;
    private Stream2 stream;
    private final RelationshipCollection relationships;

    /**
     * Initializes a new instance of the {@link PackagePart} class.
     *
     * @param name The name of the part.
     * @param type The content type of the part.
     */
    public PackagePart(String name, String type) {
        // Only the name must be non-null; the content type may be null.
        ByteConverter2.requireNonNull(name, "partName");
        this.partName = name;
        this.contentType = type;
        // A new part starts with an empty in-memory stream.
        this.stream = new MemoryStream2();
        this.relationships = new RelationshipCollection(name);
    }

    /**
     * Sets the content of the part to that of the provided file.
     *
     *
     * @param path The location of the file.
     */
    public void setContent(String path) {
        final FileStream2 fileStream = FileUtils.openRead(path);
        try {
            // Both position resets are needed. The first puts the copy at the start of the part's
            // stream, and the second lets later readers read from the beginning.
            this.stream.setPosition(0);
            ByteConverter2.copy(this.stream, fileStream);
            this.stream.setPosition(0);
        } finally {
            // The file stream is closed even if the copy fails.
            fileStream.close();
        }
    }

    /**
     * Resolves the relative path, given by the relationship ID, to a valid path formatted for use on the local file system.
     *
     *
     * @param relationshipID The ID of the relationship.
     * @return The target path, formatted for use with the local file system,
     * or an empty string if the path could not be resolved.
     */
    public String getRelationshipTarget(String relationshipID) {
        if (ByteConverter2.isNullOrEmpty(relationshipID)) {
            return "";
        }

        final Relationship relation = this.relationships.getById(relationshipID);
        if (relation == null) {
            return "";
        }

        if (relation.isExternal()) {
            String targetUri = relation.getTargetUri();
            if (StringUtils.startsWith(targetUri, "file:///")) {
                targetUri = PathResolver.toLocalPath(StringUtils.replace(targetUri, "file:///", ""));
            }

            return targetUri;
        }

        if (PathResolver.isAbsoluteUri(relation.getTargetUri())) {
            return relation.getTargetUri();
        }

        return resolveTargetUri(relation);
    }

    /**
     * Converts a relative part name into a fully qualified format.
     *
     * @param relation The relationship object.
     * @return The resolved name.
     */
    public String resolveTargetUri(Relationship relation) {
        // Only internal targets can be resolved against the part name; external ones throw
        // InvalidOperationException.
        if (relation.isExternal()) {
            throw new InvalidOperationException("An internal target is expected here.");
        }

        return PackageBase.resolvePartUri(this.partName, relation.getTargetUri());
    }

    /**
     * Gets the name of the part.
     */
    public String getPartName() {
        return this.partName;
    }

    /**
     * Gets the extension of the file.
     */
    public String getExtension() {
        final String fileName = PathOperation2.getFileName(this.partName);
        final int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : StringUtils.trim(fileName.substring(dot), new char[]{'.'});
    }

    /**
     * Gets or sets the content type of the part.
     */
    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    /**
     * Gets or sets the underlying stream.
     */
    public Stream2 getStream() {
        return this.stream;
    }

    /**
     * The previous stream is replaced without being closed.
     */
    public void setStream(Stream2 newStream) {
        this.stream = newStream;
    }

    /**
     * Copies the stream and returns the copy in the form of a MemoryStream object.
     */
    public MemoryStream2 getContentStream() {
        // Returns a copy, so changes to the result do not reach the part's stream.
        return ByteConverter2.toMemoryStream(this.stream);
    }

    /**
     * Gets the content of the part.
     */
    public byte[] getContent() {
        final MemoryStream2 contentStream = getContentStream();
        return contentStream.toArray();
    }

    /**
     * Gets the relationships of the part.
     */
    public RelationshipCollection getRelationships() {
        return this.relationships;
    }
}
