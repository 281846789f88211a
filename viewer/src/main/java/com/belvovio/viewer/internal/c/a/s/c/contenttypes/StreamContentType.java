/*
 * Base for part types that are optional: isRequired always returns false.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class StreamContentType extends AbstractPartType {
    @Override
    public boolean isRequired() {
        return false;
    }
}
