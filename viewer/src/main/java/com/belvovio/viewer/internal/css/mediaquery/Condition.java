package com.belvovio.viewer.internal.css.mediaquery;

/**
 * Represents a base interface for style rules a 'media' attribute can contain.
 */
public interface Condition {
    /**
     * Gets string representation of the condition.
     * @return a string that represents the condition
     */
    String render();

}
