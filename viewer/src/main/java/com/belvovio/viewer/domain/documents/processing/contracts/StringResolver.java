package com.belvovio.viewer.domain.documents.processing.contracts;

/**
 * <p>The string resolver.</p>
 *
 */
public interface StringResolver
{
    /**
     * Resolves string.
     *
     * @param pageNumber The page number.
     * @param line The original line.
     * @return The result.
     */
    String resolve(int pageNumber, String line);
}
