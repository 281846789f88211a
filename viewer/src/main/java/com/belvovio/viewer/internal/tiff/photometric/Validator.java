/*
 * Common contract: validate reports pass or fail, and silent selects false over throwing.
 */
package com.belvovio.viewer.internal.tiff.photometric;

public interface Validator {
    boolean validate(boolean silent);
}
