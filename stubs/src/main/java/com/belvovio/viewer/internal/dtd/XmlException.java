// Stand-in for an absent class of the bundled engine: thrown when XML text cannot be parsed.
package com.belvovio.viewer.internal.dtd;

public class XmlException extends RuntimeException {

    public XmlException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
