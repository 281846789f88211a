/*
 * Empty public class in the tiling package, with no fields or methods.
 */
package com.belvovio.viewer.internal.paint.tiling;

public class c {

}
