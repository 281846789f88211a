/*
 * Callback contract that receives each ViewerException through a single append method.
 */
package com.belvovio.viewer.internal.mime;

public interface Appender {
    void append(ViewerException error);
}
