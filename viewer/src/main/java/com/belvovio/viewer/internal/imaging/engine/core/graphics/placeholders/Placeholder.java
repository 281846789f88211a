/*
 * Declares an empty class with no fields or methods.
 */
package com.belvovio.viewer.internal.imaging.engine.core.graphics.placeholders;

public class Placeholder {

}
