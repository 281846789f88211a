/*
 * Wraps the text a renderer produces between an optional prefix and suffix. render first lets the
 * base renderer build its result. Only when that result's kind is 7 does it fill value slot 3 with
 * the prefix, then the subclass's writeContent output, then the suffix. The setters can replace
 * either affix after construction.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.model.runtime.core.StringBuilderUtils;

abstract class AffixedNode extends BaseRenderer {
    private String prefix;
    private String suffix;

    protected AffixedNode(BaseRenderer renderer, String prefix, String suffix) {
        super(renderer);

        this.prefix = prefix;
        this.suffix = suffix;
    }

    AffixedNode(FormatContext context, String prefix, String suffix) {
        super(context);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    protected abstract void writeContent(FormatHolder2 holder, ScaleInfo info, double width, StringBuilder result);

    @Override
    Transform2 render(FormatHolder2 holder, ScaleInfo info, double width, boolean ignored) {
        Transform2 result = super.render(holder, info, width, false);
        // Results of any other kind pass through unchanged, so writeContent is not called for
        // them.
        if (result.getKind() != 7) {
            return result;
        }

        StringBuilder builder = new StringBuilder();
        writeAffixed(holder, info, width, builder);
        result.setValue(3, StringBuilderUtils.asString(builder));
        return result;
    }

    void setPrefix(String value) {
        prefix = value;
    }

    void setSuffix(String value) {
        suffix = value;
    }

    /**
     * A null prefix or suffix is skipped, so with both null only writeContent's text is appended
     * to result.
     */
    public void writeAffixed(FormatHolder2 formatHolder, ScaleInfo scaleInfo, double width, StringBuilder result) {
        if (prefix != null) {
            result.append(prefix);
        }

        writeContent(formatHolder, scaleInfo, width, result);

        if (suffix != null) {
            result.append(suffix);
        }
    }
}
