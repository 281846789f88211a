/*
 * Shared static strings for the bullet, degree, enclosing-mark and square characters.
 */
package com.belvovio.viewer.internal.layout7;

final class Symbols {
   static String bullet = "\u2219";
   static String degree = "\u00b0";
   static String enclosingMark = "\u20de";
   static String square = "\u25a3";
}
