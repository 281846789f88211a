/*
 * Base type whose subclasses each report an integer count.
 */
package com.belvovio.viewer.internal.shapes;

abstract class Measurable {
	abstract int count();
}
