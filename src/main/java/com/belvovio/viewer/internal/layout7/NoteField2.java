/*
 * Field subclass with an empty body, so everything it does is inherited from Field2.
 */
package com.belvovio.viewer.internal.layout7;

public class NoteField2 extends Field2 {
}
