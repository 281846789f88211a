// Stand-in for an absent class of the bundled engine: an attachment of a message, holding its decoded bytes unchanged.
package com.belvovio.viewer.internal.mime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A message attachment.
 */
public class EmailAttachment {
    private final String name;
    private final String contentId;
    private final ContentType contentType;
    private final byte[] content;

    /** An attachment with its file name, content id, media type and bytes. */
    public EmailAttachment(final String name, final String contentId, final String mediaType, final byte[] content) {
        this.name = name;
        this.contentId = contentId;
        this.contentType = new ContentType(mediaType);
        this.content = content == null ? new byte[0] : content;
    }

    /** The file name, or null. */
    public String getName() {
        return this.name;
    }

    /** The content id without angle brackets, or null. */
    public String getContentId() {
        return this.contentId;
    }

    /** A fresh stream over the attachment bytes. */
    public InputStream getContentStream() {
        return new ByteArrayInputStream(this.content);
    }

    /** The attachment bytes. */
    public byte[] getContent() {
        return this.content.clone();
    }

    /** The content type. */
    public ContentType getContentType() {
        return this.contentType;
    }

    /**
     * The content type of an attachment.
     */
    public static final class ContentType {
        private final String mediaType;

        ContentType(final String mediaType) {
            this.mediaType = mediaType;
        }

        /** The media type, e.g. "image/png", or null. */
        public String getMediaType() {
            return this.mediaType;
        }
    }
}
