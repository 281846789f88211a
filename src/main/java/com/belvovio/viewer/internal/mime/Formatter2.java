/*
 * Contract for turning a ViewerException into display text.
 */
package com.belvovio.viewer.internal.mime;

public interface Formatter2 {
    String format(ViewerException exception);
}
