/*
 * Callback that receives text to write and may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface OutputWriter {
    void writeOutput(String text) throws Exception;
}
