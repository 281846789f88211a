package com.belvovio.viewer.fonts;

/**
 * A place where the viewer looks for fonts that a document uses but does not embed.
 */
public interface FontSource {
}
