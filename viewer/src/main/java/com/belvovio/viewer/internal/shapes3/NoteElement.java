/*
 * Declares an empty package-private class with no members.
 */
package com.belvovio.viewer.internal.shapes3;

class NoteElement {
}
