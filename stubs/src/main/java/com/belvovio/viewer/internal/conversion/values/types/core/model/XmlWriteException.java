// Stand-in for an absent class of the bundled engine: raised when XML cannot be read or written.
package com.belvovio.viewer.internal.conversion.values.types.core.model;

/**
 * XML exception.
 */
public class XmlWriteException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
