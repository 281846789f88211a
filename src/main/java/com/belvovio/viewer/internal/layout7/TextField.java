/*
 * A field whose text is its first name argument and whose node AutoTextBuilder builds from the
 * field itself.
 */
package com.belvovio.viewer.internal.layout7;

public class TextField extends Field2 implements TextSource {
    @Override // com.belvovio.viewer.internal.layout7.TextSource
    public String readText() {
        return getResultInfo().getName(0);
    }

    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ChildHandler createOwnerNode() throws Exception {
        return AutoTextBuilder.build(this);
    }
}
