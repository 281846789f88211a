/*
 * Extends NamedGroup with package-visible title and description strings.
 */
package com.belvovio.viewer.internal.shapes;

public class GroupEntry extends NamedGroup {

		String title;

		String description;

}
