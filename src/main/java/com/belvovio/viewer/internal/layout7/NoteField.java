/*
 * Builds its owner node through a CharCodeEscaper created for this field.
 */
package com.belvovio.viewer.internal.layout7;

public class NoteField extends Field2 {

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        CharCodeEscaper validator = new CharCodeEscaper(this);
        return validator.buildResult();
    }

}
