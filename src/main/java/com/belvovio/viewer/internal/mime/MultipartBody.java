package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.bundled.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.io.SeekableStream;

/**
 * Represents a multipart body.
 */
class MultipartBody extends Multipart {
    /**
     * Initializes a new instance of the {@link MultipartBody} class.
     *
     * @param headers The headers.
     */
    MultipartBody(HeaderCollection headers) {
        if (headers == null) {
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        }

        this.headers = headers;

        if ((getContentType() != null)
                && (StringHelper.startsWith(getContentType().getMediaType(),
                StringDecoder2.decode(new byte[]{})))) {
            if (StringHelper.isNullOrEmpty(getContentType().getBoundary())) {
                super.ensureBoundary(false);
            }
        }
    }

    /**
     * Initializes a new instance of the {@link MultipartBody} class.
     *
     * @param headers The headers.
     * @param content The body content.
     */
    MultipartBody(HeaderCollection headers, ItemList<MimeEncodedWord> content) {
        super(headers, content);
    }

    final void replaceStream(SeekableStream contentStream) {
        if (this.contentStream != null) {
            this.contentStream.close();
            this.contentStream = null;
        }

        this.contentStream = contentStream;
    }
}
