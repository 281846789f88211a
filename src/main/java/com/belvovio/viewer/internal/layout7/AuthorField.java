/*
 * Produces an author value for a field, either as a layout node or, through the static factory, as
 * a string result. Both paths go through resolveAuthor, which picks an author and writes it back
 * into the document's built-in properties. Evaluating the field therefore also changes the
 * document's author.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class AuthorField extends Field2 {
    static SettingBase FACTORY = new Factory();

    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ChildHandler createOwnerNode() throws Exception {
        String author = resolveAuthor(getTableFormat().getDocument(), getResultInfo());
        return new DefaultField(this, author);
    }

    private static String resolveAuthor(Document2 document, StringTable info) throws Exception {
        // Candidates are tried in order: the field's first name argument, then a built-in author
        // that StringUtils.hasText accepts, then the fields' default author. A null result leaves
        // the stored author untouched.
        String author = readAuthor(document, info);
        if (author != null) {
            applyAuthor(document, author);
        }
        return author;
    }

    private static void applyAuthor(Document2 document, String author) {
        document.getBuiltInProperties().setAuthor(author);
    }

    private static String readAuthor(Document2 document, StringTable info) throws Exception {
        // Only null falls through, so an explicit empty argument still wins over the stored
        // author.
        String text = info.getName(0);
        if (text != null) {
            return text;
        }
        DocumentProperties2 props = document.getBuiltInProperties();
        if (StringUtils.hasText(props.getAuthor())) {
            return props.getAuthor();
        }
        return document.getFields().getDefaultAuthor();
    }

    static final class Factory implements SettingBase {
        private Factory() {
        }

        @Override // com.belvovio.viewer.internal.layout7.SettingBase
        public final LayoutResult evaluate(Document2 document, StringTable resultInfo) throws Exception {
            return new StringValue(AuthorField.resolveAuthor(document, resultInfo));
        }
    }
}
