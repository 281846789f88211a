/*
 * Resolves a template file name for a field. The name is the document's file name, or else the
 * fields' default name, or else "Normal.dotm". Unless \p is present, the result is reduced with
 * PathUtil.getFileName. createOwnerNode and the static TemplateFactory both call resolveFileName
 * and wrap its result differently.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.document.layout.model.internal.PathUtil;
import com.belvovio.viewer.internal.document.layout.model.internal.StringUtil;

public class TemplateRun extends Field2 implements NameResolver2 {
    private static final NameIndex keys = new NameIndex("\\p");
    /**
     * Static instance shared by all callers. It resolves the same name as createOwnerNode but
     * wraps it in a TemplateValue.
     */
    static SettingBase templateFactory = new TemplateFactory();

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        String path = resolveFileName(this.getTableFormat().getDocumentRef(), this.getResultInfo());
        return new DefaultField(this, path);
    }

    private static String resolveFileName(Document2 document, StringTable values) throws Exception {
        String result;
        if (StringUtil.isNullOrEmpty(result = document.getFileName())) {
            result = document.getFields().getDefaultName();
        }

        // Covers both the file name and the default name being null or empty.
        if (StringUtil.isNullOrEmpty(result)) {
            result = "Normal.dotm";
        }

        // Without \p, only the result of PathUtil.getFileName is kept; with \p, the resolved name
        // is returned unchanged.
        if (!values.containsName("\\p")) {
            result = PathUtil.getFileName(result);
        }

        return result;
    }

    @Override
    @Deprecated
    public int resolveId(String key) {
        return mapKind(key);
    }

    static int mapKind(String key) {
        // \p gives 1, and any other index gives 0.
        switch (keys.indexOf(key)) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    static final class TemplateFactory implements SettingBase {
        /**
         * Private constructor; in this file the only instance created is templateFactory.
         */
        private TemplateFactory() {
        }

        @Override
        public final NumberValue create(Document2 document, StringTable values) throws Exception {
            String result = TemplateRun.resolveFileName(document, values);
            return new TemplateValue(result);
        }
    }
}
