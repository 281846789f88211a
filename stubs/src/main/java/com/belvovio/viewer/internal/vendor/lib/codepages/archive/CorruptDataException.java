// Stand-in for an absent class of the bundled engine: thrown when compressed data is damaged.
package com.belvovio.viewer.internal.vendor.lib.codepages.archive;

/**
 * Thrown when compressed data is damaged and cannot be read.
 */
public class CorruptDataException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
