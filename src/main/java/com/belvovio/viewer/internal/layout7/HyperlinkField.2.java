/*
 * Produces the display text of a hyperlink-style field from its positional address and its \l
 * location switch, and chooses how run formatting is applied to the result. When visible result
 * nodes exist and do not start with "Error!", createOwnerNode keeps them. Otherwise it writes the
 * address and location, or an error text when both are empty. getResultAction copies run
 * properties out of the field's range 1 when the field has no document reference, and otherwise
 * resets each paragraph's layout cache.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class HyperlinkField extends Field2 implements WriterFactory, NameResolver2 {

    @Override
    final ChildHandler createOwnerNode() {
        // An existing visible result is kept unless its text begins with "Error!" (ordinal
        // comparison), so an earlier error result is always rebuilt.
        if (hasVisibleNodes() && !isErrorValue())
            return new NoOpBlock(this);
        String str;
        if ((str = buildTarget()) != null)
            return new DefaultField(this, str);
        return new TextWriterStep(this, "Error! Hyperlink reference not valid.");
    }

    private boolean isErrorValue() {
        return StringUtil.startsWith(getResultText(), "Error!", MatchOptions.ORDINAL);
    }

    private String buildTarget() {
        // Example: address "a.htm" and location "top" give "a.htm - top". With only one of them
        // set, that one is returned alone; with neither, the result is null.
        String str1 = getUrl();
        String str2 = getLocation();
        if (StringUtils.hasText(str1) && StringUtils.hasText(str2))
            return StringUtil.format("{0} - {1}", new Object[] { str1, str2 });
        if (StringUtils.hasText(str1))
            return str1;
        if (StringUtils.hasText(str2))
            return str2;
        return null;
    }

    @Override
    protected boolean isUpdatable() {
        // Updatable when the field has no document reference, or when the parent allows it.
        if (!hasNoDocumentRef() && !super.isUpdatable())
            return false;
        return true;
    }

    final String buildHref() {
        return HyperlinkUtil.combine(getUrl(), getLocation());
    }

    private String getUrl() {
        return stripPrefix(getAddress(), "url");
    }

    private static String stripPrefix(String url, String scheme) {
        if (StringUtil.isNullOrEmpty(url))
            return url;
        if (!StringUtil.startsWith(url, scheme + ":", MatchOptions.ORDINAL))
            return url;
        return StringUtil.substring(url, 0, scheme.length() + 1);
    }

    public String getTarget() {
        return getResultInfo().getSwitch("\\t", false);
    }

    public String getAddress() {
        return getResultInfo().getPositionalArg(0);
    }

    public String getLocation() {
        return getResultInfo().getSwitch("\\l", false);
    }

    public boolean isNoHistory() {
        return getResultInfo().hasSwitch("\\n");
    }

    public String getTooltip() {
        return getResultInfo().getSwitch("\\o", false);
    }

    final boolean isHtml() {
        return getResultInfo().hasSwitch("\\h");
    }

    final String getFrameTarget() {
        return getResultInfo().getSwitch("\\s", false);
    }

    @Override
    @Deprecated
    public int resolveId(String name) {
        // \n and \h, which this class tests only for presence, map to 1 together with \m. \l, \o,
        // \t and \s, which are read for a value, map to 2, and anything else maps to 0.
        switch (HYPERLINK_KEYS.indexOf(name)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
        }
        return 0;
    }

    @Override
    @Deprecated
    public ElementAction getResultAction() {
        if (hasNoDocumentRef())
            return RunPropertyCopier.fromField(this);
        return RunPropertyResetter.INSTANCE;
    }

    private boolean hasNoDocumentRef() {
        if (getDocumentRef() == null)
            return true;
        return false;
    }

    private static final NameIndex HYPERLINK_KEYS = new NameIndex(new String[] { "\\m", "\\n", "\\h", "\\l", "\\o", "\\t", "\\s" });

    /**
     * Captures run properties from one range and applies them to every paragraph of another range.
     */
    static final class RunPropertyCopier implements ElementAction {

        private AttributeMap runProperties;

        static RunPropertyCopier fromField(Field2 field) {
            ContentRange2 range = field.getRange(1);
            AttributeMap props = null;
            ParagraphNode2 paragraph;
            // Each paragraph overwrites props, so the last paragraph in the range decides. With no
            // paragraph, props stays null and accept does nothing.
            for (Node2 iNode2 : range) {
                if ((paragraph = ArchiveUtil.<ParagraphNode2>as(iNode2, ParagraphNode2.class)) != null)
                    props = paragraph.getRunPropertiesInternal();
            }
            return new RunPropertyCopier(props);
        }

        private RunPropertyCopier(AttributeMap props) {
            this.runProperties = props;
        }

        @Override
        public final void accept(ContentRange2 range) {
            if (this.runProperties == null)
                return;
            ParagraphNode2 paragraph;
            for (Node2 iNode2 : range) {
                if ((paragraph = ArchiveUtil.<ParagraphNode2>as(iNode2, ParagraphNode2.class)) != null)
                    paragraph.setRunPropertiesInternal((AttributeMap)this.runProperties.copy());
            }
        }
    }

    /**
     * Stateless; the one shared INSTANCE serves every field that has a document reference.
     */
    static final class RunPropertyResetter implements ElementAction {

        static RunPropertyResetter INSTANCE = new RunPropertyResetter();

        private RunPropertyResetter() {}

        @Override
        public final void accept(ContentRange2 range) {
            ParagraphNode2 paragraph;
            for (Node2 iNode2 : range) {
                if ((paragraph = ArchiveUtil.<ParagraphNode2>as(iNode2, ParagraphNode2.class)) != null) {
                    paragraph.getLayoutCache().clear();
                    paragraph.getLayoutCache().setMode(85);
                }
            }
        }
    }
}
