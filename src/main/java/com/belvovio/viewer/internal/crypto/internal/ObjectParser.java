package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;

/**
 * Parser that builds its object from the elements read off a stream parser.
 */
public final class ObjectParser implements Asn1Encodable, LoadedObjectSource {
    private StreamParser source;

    public ObjectParser(StreamParser source) {
        this.source = source;
    }

    @Override
    public final AsnPrimitive getLoadedObject() throws IOException {
        try {
            // A new value is built on each call from the elements the source reads.
            return new ParsedValue(this.source.readElements());
        } catch (IllegalArgumentException e) {
            // A bad element list becomes an AsnEncodingException carrying the same message.
            throw new AsnEncodingException(e.getMessage(), e);
        }
    }

    /**
     * Return the loaded object, wrapping any read failure in an unchecked exception.
     *
     * @return the loaded object
     */
    @Override
    public final AsnPrimitive toPrimitive() {
        // This method cannot throw checked exceptions, so read failures and bad arguments both
        // become AsnParsingException.
        try {
            return getLoadedObject();
        } catch (IOException e) {
            throw new AsnParsingException("unable to get DER object", e);
        } catch (IllegalArgumentException e) {
            throw new AsnParsingException("unable to get DER object", e);
        }
    }
}
