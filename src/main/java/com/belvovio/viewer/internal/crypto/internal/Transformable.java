package com.belvovio.viewer.internal.crypto.internal;

/**
 * Stream wrapper that passes written bytes on to the wrapped stream.
 */
final class Transformable extends StreamWrapper {

    Transformable(Document3 contentStream) {
        super(contentStream);
    }

    /**
     * Writes the given bytes to the wrapped stream.
     */
    @Override
    public final void write(byte[] buffer, int byteOffset, int byteCount) throws Exception {
        // Writes exactly byteCount bytes starting at byteOffset; nothing is buffered or altered
        // here.
        ArchiveUtil.writeBytes(buffer, byteOffset, byteCount, this.getInnerStream());
    }
}
