/*
 * Empty type; Grid holds an array of it.
 */
package com.belvovio.viewer.internal.drawing.style;

public class Element2 {
}
