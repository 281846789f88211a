/*
 * Turns layout and constraint-solving events into formatted text. Each public method takes the
 * node, relation or rule involved, renders it through the private static formatters, and passes
 * the pieces to StringUtil.format. Every public method except setEnabled is guarded by the enabled
 * flag, so formatting runs only after setEnabled(false); the end methods and logError have empty
 * bodies. Sizes arrive packed as a long holding two floats, which logLayoutStart and formatSize
 * split. The flag is the only instance state and all helpers are static.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ConstraintLogger {
    // when true, every logging method returns without doing anything
    private boolean enabled = true;

    /**
     * A null parent is shown as "null" by formatShape rather than throwing.
     */
    public final void applyParentConstraints(LayoutNode6 parentNode) {
        if (!this.enabled) {
            StringUtil.format("{0}: Applying parent constraints to children", ConstraintLogger.formatShape(parentNode));
        }
    }

    public final void endParentConstraints() {
        if (!this.enabled) {
        }
    }

    /**
     * The depth is the last argument but is placed first in the message as {4}. The node and the
     * value column both come from relation.getPaint(), which must be non-null here.
     */
    public final void logConstraintValue(Stroke3 relation, int depth) {
        if (!this.enabled) {
            StringUtil.format("({4}) {0}: {1} {2} = {3}", ConstraintLogger.formatShape(relation.getPaint().getNode()), ConstraintLogger.describeConstraint(relation), ConstraintLogger.formatSourceValue(relation.getPaint()), relation.getStrokeWidth(), depth);
        }
    }

    public final void logStateRestored(int depth) {
        if (!this.enabled) {
            // The printed level is one less than the argument, so logStateRestored(3) prints 2.
            StringUtil.format("Constraint state restored to ({0})", depth - 1);
        }
    }

    /**
     * A source that castTo turns into a CollectionNode is shown by its own span via formatValue.
     * Any other source falls back to its type id, quoted by formatIdentifier.
     */
    private static String formatSourceValue(ValueSource source) {
        CollectionNode groupSelector = ArchiveUtil.castTo(source, CollectionNode.class);
        if (groupSelector != null) {
            return ConstraintLogger.formatValue(groupSelector.getSource());
        }
        return ConstraintLogger.formatIdentifier(source.getType());
    }

    /**
     * Checks run in this order, so an object that is an instance of more than one listed type gets
     * the first label. Any unlisted type yields an empty string.
     */
    private static String describeConstraint(Stroke3 relation) {
        if (relation instanceof ScalingStep) {
            return "Algorithm change";
        }
        if (relation instanceof DisplayPreparer) {
            return "Rule change";
        }
        if (relation instanceof LengthAdjuster) {
            return "Available extent";
        }
        if (relation instanceof FloatRange2) {
            return "Parent sync";
        }
        if (relation instanceof PropertyApplier) {
            return "Push to children";
        }
        return "";
    }

    public final void logLayoutChildren(LayoutNode6 parentNode) {
        if (!this.enabled) {
            StringUtil.format("{0}: Laying out children", ConstraintLogger.formatShape(parentNode));
        }
    }

    public final void endLayoutChildren() {
        if (!this.enabled) {
        }
    }

    /**
     * The low 32 bits are reinterpreted as the first float and FloatBits.highFloat supplies the
     * second. The inner method checks the same flag again.
     */
    public final void logLayoutStart(LayoutNode6 node, long availableSize) {
        if (!this.enabled) {
            // the packed size keeps the first float in the low 32 bits
            this.logLayoutStartSize(node, Float.intBitsToFloat((int) availableSize), FloatBits.highFloat(availableSize));
        }
    }

    private void logLayoutStartSize(LayoutNode6 node, float w, float h) {
        if (!this.enabled) {
            StringUtil.format("{0}: Start layout to size {1}", ConstraintLogger.formatShape(node), ConstraintLogger.formatPoint(w, h));
        }
    }

    public final void logLayoutFinished(LayoutNode6 node) {
        if (!this.enabled) {
            // The third placeholder turns into "fit" when the node reports fitted and "NOT fit"
            // otherwise.
            StringUtil.format("{0}: Layout finished. Result size {1}, text {2}fit", ConstraintLogger.formatShape(node), ConstraintLogger.formatSize(node.getSize()), node.isFitted() ? "" : "NOT ");
        }
    }

    /**
     * Both sizes use the same packed two-float layout that formatSize splits.
     */
    public final void logScaling(LayoutNode6 node, long currentSize, long scaleDelta2) {
        if (!this.enabled) {
            StringUtil.format("{0}: Scaling algorithm from {1} to {2}", ConstraintLogger.formatShape(node), ConstraintLogger.formatSize(currentSize), ConstraintLogger.formatSize(scaleDelta2));
        }
    }

    /**
     * The range bounds are passed as raw floats, without the F2 specifiers that formatPoint uses.
     */
    public final void logRuleApplied(DescriptorKey selector, float currentValue, float minuend) {
        if (!this.enabled) {
            StringUtil.format("Applying rule to {0}. Range from {1} to {2}", ConstraintLogger.formatRule(selector), currentValue, minuend);
        }
    }

    public final void logRuleCalculated(DescriptorKey selector, float value) {
        if (!this.enabled) {
            StringUtil.format("Rule on {0} calculated. Value set to {1}", ConstraintLogger.formatRule(selector), value);
        }
    }

    public final void logConnectorsLayout(LayoutNode6 parentNode) {
        if (!this.enabled) {
            StringUtil.format("{0}: Laying out connectors", ConstraintLogger.formatShape(parentNode));
        }
    }

    public final void endConnectorsLayout() {
        if (!this.enabled) {
        }
    }

    public final void logLocation(LayoutNode6 node, BoundsRect bounds) {
        if (!this.enabled) {
            StringUtil.format("{0}: Location {1}", ConstraintLogger.formatShape(node), ConstraintLogger.formatRect(bounds));
        }
    }

    /**
     * Both coordinates go through the same F2 specifier and are separated by a semicolon inside
     * parentheses.
     */
    private static String formatPoint(float x, float y) {
        return StringUtil.format("({0:F2};{1:F2})", x, y);
    }

    /**
     * The order is left, top, right, bottom.
     */
    private static String formatRect(BoundsRect bounds) {
        return StringUtil.format("({0:F2};{1:F2};{2:F2};{3:F2})", bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
    }

    private static String formatSize(long size) {
        return ConstraintLogger.formatPoint(Float.intBitsToFloat((int) size), FloatBits.highFloat(size));
    }

    /**
     * A minor of 2 short-circuits to the quoted major description alone. Otherwise the text is
     * 'major-minor', then -tag when the tag is non-empty and -extra when extra is non-zero, then a
     * closing quote. For example, minor 1 with an empty tag and extra 0 gives just 'major-minor'.
     */
    private static String formatRule(DescriptorKey selector) {
        if (selector.getMinor() == 2) {
            return ConstraintLogger.formatIdentifier(selector.getMajor());
        }
        StringBuilder result = new StringBuilder();
        ArchiveUtil.appendFormat(result, "'{0}-{1}", new Object[]{AlignUtil.describeMajor(selector.getMajor()), AlignUtil.describeMinor(selector.getMinor()) });
        if (StringUtils.isNotEmpty(selector.getTag())) {
            result.append('-');
            ArchiveUtil.appendValue(result, selector.getTag());
        }
        if (selector.getExtra() != 0) {
            result.append('-');
            ArchiveUtil.appendValue(result, AlignUtil.describeExtra(selector.getExtra()));
        }
        result.append('\'');
        return result.toString();
    }

    private static String formatIdentifier(int identifier) {
        return StringUtil.format("'{0}'", AlignUtil.describeMajor(identifier));
    }

    /**
     * Combines the label, the primary border's kind description and its value span. The primary
     * border must be non-null.
     */
    private static String formatShape(LayoutNode6 node) {
        if (node == null) {
            return "null";
        }
        return StringUtil.format("{0}, {1}-{2}", node.getLabel(), AlignUtil.describeKind(node.getPrimaryBorder().getKind()), ConstraintLogger.formatValue(node.getPrimaryBorder().getValueSpan()));
    }

    /**
     * IdKey values print in full. Anything else is cast to ValueWrapper, so other types throw
     * ClassCastException, and is shortened to its first two and last two characters: "ABCDEF"
     * becomes "AB..EF". The wrapper text needs at least two characters for the substring calls.
     */
    private static String formatValue(BaseSpan value) {
        if (value == null) {
            return "null";
        }
        IdKey valuePin = ArchiveUtil.castTo(value, IdKey.class);
        if (valuePin != null) {
            return valuePin.toString();
        }
        ValueWrapper wrapperPin = (ValueWrapper) value;
        String str = wrapperPin.toString();
        return StringUtil.format("{0}..{1}", str.substring(0, 0 + 2), str.substring(str.length() - 2, (str.length() - 2) + 2));
    }

    public final void logTree(StyleNode2 root) {
        if (!this.enabled) {
            ConstraintLogger.logTreeNode(root);
        }
    }

    /**
     * A depth-first, pre-order walk that formats each node's document and then recurses into its
     * children in list order, one stack frame per tree level.
     */
    private static void logTreeNode(StyleNode2 node) {
        ConstraintLogger.formatShape(node.document);
        for (StyleNode2 child : node.children) {
            ConstraintLogger.logTreeNode(child);
        }
    }

    public final void logError(Exception exception) {
        if (!this.enabled) {
        }
    }

    /**
     * Passing false is what lets the guarded methods format.
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
}
