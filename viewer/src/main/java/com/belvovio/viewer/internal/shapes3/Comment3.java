/*
 * A comment whose text is returned by getComments.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Comment3 {
	String getComments();
}
