/*
 * Builds CSS rules for text and stroke styles and gives each distinct declaration block one
 * generated class name. The style builders assemble a property string and pass it to getClassName,
 * which reuses an existing name or registers a new one. Both collections only grow, so buildRules
 * emits every rule collected so far in first-use order.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import java.util.ArrayList;
import java.util.HashMap;

public class CssRuleBuilder {
    // fields
    private ArrayList classNames = new ArrayList();
    /**
     * Maps each rule string to its class name, so identical property sequences share one class.
     */
    private HashMap classNameMap = new HashMap();
    private String classPrefix;
    private String lineBreak;
    private PointFormatter formatter;

    public CssRuleBuilder(String classPrefix, String lineBreak, PointFormatter formatter) {
        this.classPrefix = classPrefix;
        this.lineBreak = lineBreak;
        this.formatter = formatter;
    }

    public String buildTextStyle(TextFont font, ArgbColor color) {
        StringBuilder sb = new StringBuilder();
        appendProperty("font-family", PdfSyntaxHelper.quoteIfNeeded(font.getFontName()), sb);
        appendPixelProperty("font-size", font.getFontSize(), sb);
        appendColorProperty("fill", color, sb);
        if (font.isFixedPitch()) {
            appendProperty("font-weight", "bold", sb);
        }
        if (font.isUnderlined()) {
            appendProperty("font-style", "italic", sb);
        }
        if (font.isSymbol()) {
            appendProperty("text-decoration", "line-through", sb);
        }
        // The closing line break is part of the rule text, so it puts the closing brace on its own
        // line in buildRules and also forms part of the cache key.
        sb.append(lineBreak);
        return getClassName(com.belvovio.viewer.internal.rendering.engine.graphics.runtime.system.StringBuilderUtils.toString(sb));
    }

    public String buildStrokeStyle(TextState textState, boolean disablePenWidth) throws Exception {
        StringBuilder sb = new StringBuilder();
        appendColorProperty("stroke", textState.getDefaultFont(), sb);
        // getA is masked with 0xff to read it as 0 to 255, and opacity is written only when the
        // color is not fully opaque; for example, 128 gives 128/255f, about 0.502.
        if ((0xff & textState.getDefaultFont().getA()) != 255) {
            appendProperty("stroke-opacity", formatter.formatNumber((0xff & textState.getDefaultFont().getA()) / 255f), sb);
        }
        appendPixelProperty("stroke-width", textState.getFontSize(), sb);

        // Dash type 0 writes cap and join only when disablePenWidth is false; any other dash type
        // writes a cap and the dash array instead.
        if (textState.getDashType() == 0) {
            if (!disablePenWidth) {
                appendProperty("stroke-linecap", PdfSyntaxHelper.lineCapName(textState.getRenderMode()).toLowerCase(), sb);
                appendProperty("stroke-linejoin", formatter.getLineJoinName(textState.getTextFlags()).toLowerCase(), sb);
            }
        } else {
            appendProperty("stroke-linecap", PdfSyntaxHelper.lineJoinName(textState.getCharSpacing()).toLowerCase(), sb);
            appendProperty("stroke-dasharray", formatter.formatDashArray(formatter.getDashArray(textState)), sb);
        }
        sb.append(lineBreak);
        return getClassName(com.belvovio.viewer.internal.rendering.engine.graphics.runtime.system.StringBuilderUtils.toString(sb));
    }

    // Returns the cached class name for a rule, registering a new one on first use.
    private String getClassName(String rule) {
        String className = (String) classNameMap.get(rule);
        if (className != null) {
            return className;
        }

        // The index is the list size before the add, so the first rule gets 0, and the eleventh
        // distinct rule gets classPrefix plus HexUtils.toHex(10).
        int index = classNames.size();
        com.belvovio.viewer.internal.rendering.engine.graphics.runtime.system.collections.ListUtils.add(classNames, rule);
        className = classPrefix + com.belvovio.viewer.internal.util.HexUtils.toHex(index);
        classNameMap.put(rule, className);
        return className;
    }

    private void appendProperty(String key, String value, StringBuilder sb) {
        sb.append(lineBreak);
        sb.append(key);
        sb.append(":");
        sb.append(value);
        sb.append(";");
    }

    private void appendPixelProperty(String key, float value, StringBuilder sb) {
        appendProperty(key, formatter.formatNumber(value) + "px", sb);
    }

    private void appendColorProperty(String key, ArgbColor value, StringBuilder sb) {
        // A null color leaves the property out instead of writing an empty value.
        if (value != null) {
            appendProperty(key, PdfSyntaxHelper.toHexColor(value), sb);
        }
    }

    public String buildRules() {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < classNames.size(); index++) {
            sb.append(lineBreak);
            String key = (String) classNames.get(index);
            // The map lookup uses the rule text, which is present because getClassName adds to
            // both collections together.
            sb.append("." + (String) classNameMap.get(key));

            sb.append(lineBreak);
            sb.append("{" + key + "}");

            sb.append(lineBreak);
        }
        return com.belvovio.viewer.internal.rendering.engine.graphics.runtime.system.StringBuilderUtils.toString(sb);
    }
}
