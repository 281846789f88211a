/*
 * Produces the comments value for a field, as a layout node or, through the static factory, as a
 * string result; both paths go through resolveComments.
 */
package com.belvovio.viewer.internal.layout7;

public class CommentsField extends Field2 {
    static SettingBase FACTORY = new Factory();

    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ChildHandler createOwnerNode() throws Exception {
        return new DefaultField(this, resolveComments(getTableFormat().getDocument(), getResultInfo()));
    }

    private static String resolveComments(Document2 document, StringTable info) throws Exception {
        DocumentProperties2 props = document.getBuiltInProperties();
        // A non-null first argument overwrites the built-in comments before they are read back, so
        // the field both sets and returns them. With no argument, the stored comments come back
        // unchanged and may be null.
        String text = info.getName(0);
        if (text != null) {
            props.setComments(text);
        }
        return props.getComments();
    }

    static final class Factory implements SettingBase {
        private Factory() {
        }

        @Override // com.belvovio.viewer.internal.layout7.SettingBase
        public final LayoutResult evaluate(Document2 document, StringTable resultInfo) throws Exception {
            return new StringValue(CommentsField.resolveComments(document, resultInfo));
        }
    }
}
