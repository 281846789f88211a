package com.belvovio.viewer.internal.shapes3;

/**
 * Collection3 of Keywords with no extra members.
 */
public interface KeywordCollection extends Collection3<Keywords> {
}
