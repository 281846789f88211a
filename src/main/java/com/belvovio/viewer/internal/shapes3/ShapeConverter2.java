/*
 * Converts between MathProperties3 elements and model objects in both directions. toFormat reads
 * an element into a new FormatProperties, and fromModel builds an element from an ActiveBlock. The
 * flag fields pass through VisibilityHelper on both sides. Control properties go through
 * ContentDefaults: they are set directly when reading and attached lazily when building.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ByteValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.LongValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement10;

/**
 * Utility to convert between format properties and equation array property elements.
 */
class ShapeConverter2 {
    /**
     * A null source gives null. The base, rule spacing rule and rule spacing values are copied
     * only when their elements exist; otherwise the target keeps its defaults. The visible and
     * locked flags are always set.
     */
    public static FormatProperties toFormat(final MathProperties3 source, final SlideRenderContext context) {
        if (source == null) {
            return null;
        }

        FormatProperties target = new FormatProperties();

        if (source.getBaseJc() != null) {
            target.setOutlineLevel(CodeMapper.keepWidth(source.getBaseJc().getValue()));
        }

        target.setVisible(VisibilityHelper.isOn(source.getMaxDist()));
        target.setLocked(VisibilityHelper.isOn(source.getObjDist()));

        if (source.getRuleSpacingRule() != null) {
            // Masking with 0xff reads the stored byte as unsigned 0 to 255, so a stored -1 becomes
            // 255.
            target.setDepth(source.getRuleSpacingRule().getValue() & 0xff);
        }

        if (source.getRuleSpacing() != null) {
            target.setOffset(source.getRuleSpacing().getValue());
        }

        ContentDefaults.setDefaultContent(target.getBorders(), source.getControlProperties(), context);

        return target;
    }

    public static MathProperties3 fromModel(final ActiveBlock source, final SlideExportContext exportContext) {
        // A null or empty block produces no element at all.
        if (source == null || source.isEmpty()) {
            return null;
        }

        final MathProperties3 target = new MathProperties3();

        // A spacing of zero leaves out the base element, and toFormat then skips setOutlineLevel.
        if (source.getSpacing() != 0) {
            final ValueElement10 baseJc = new ValueElement10();
            baseJc.setValue(CodeMapper.keepHeight(source.getSpacing()));
            target.setBaseJc(baseJc);
        }

        target.setMaxDist(VisibilityHelper.createFlag(source.isStretched()));
        target.setObjDist(VisibilityHelper.createFlag(source.isVisible()));

        final ByteValue ruleSpacingRule = new ByteValue();
        // The cast keeps only the low eight bits, so an alignment of 300 is stored as 44.
        ruleSpacingRule.setValue((byte) source.getAlignment());
        target.setRuleSpacingRule(ruleSpacingRule);

        final LongValue ruleSpacing = new LongValue();
        ruleSpacing.setValue(source.getOffset());
        target.setRuleSpacing(ruleSpacing);

        // The control properties element is created lazily through invoke. Its delegate id joins
        // the target's identity hash code to a fixed text, which ties the id to this particular
        // target instance.
        ContentDefaults.setLazyContent(source.getProperties(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_EqArrPrElementData.AddCtrlPr()";
            }

            public RunPropsHolderElement createPropsElement() {
                return target.createControlProperties();
            }

            @Override
            public Object invoke() {
                return createPropsElement();
            }
        }, exportContext);

        return target;
    }
}
