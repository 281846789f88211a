package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation;

/**
 * Checks an option set and returns true only when every rule passes.
 */
public interface ImageValidator {
    
    // When the flag is set, a failed check returns false instead of throwing.
    boolean validate(boolean throwOnError);
}
