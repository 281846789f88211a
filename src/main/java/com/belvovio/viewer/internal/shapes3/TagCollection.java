/*
 * A collection of Tag items.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TagCollection extends Collection3<Tag> {
}
