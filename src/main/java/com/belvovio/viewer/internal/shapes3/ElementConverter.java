/*
 * Builds one XML element from a math model node by testing its runtime type against a fixed list
 * of node kinds and either handing it to a per-kind converter or filler or building the element
 * inline. Plain math text is rewrapped as a text run and converted through the run branch by
 * recursion. Runs and the subscript, superscript, sub-superscript and pre-script forms are
 * assembled here, copying each child argument in through PageConverter only when it is present.
 * Property blocks are attached lazily through NullaryFunction callbacks, which create the property
 * element only when the reading code invokes them. Each callback carries an id made from the
 * target's identity hash plus a fixed suffix. Any node type not listed ends in
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.slides.common.math.AccentElement;
import com.belvovio.viewer.internal.core.engine.slides.common.math.BarElement;
import com.belvovio.viewer.internal.core.engine.slides.common.math.BorderBoxElement;
import com.belvovio.viewer.internal.core.engine.slides.common.math.BoxElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlGroupElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlProperties4;
import com.belvovio.viewer.internal.core.engine.slides.common.math.FunctionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathElement2;
import com.belvovio.viewer.internal.core.engine.slides.common.math.MathScriptElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSubSup;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSubscriptElement;
import com.belvovio.viewer.internal.core.engine.slides.common.math.MathSuperscriptElement;
import com.belvovio.viewer.internal.core.engine.slides.common.math.RadicalElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.core.engine.slides.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

/**
 * Converts math model elements into their XML element data.
 */
class ElementConverter {
    /**
     * The isInstance tests run in order and the first match wins, so if one model class extends
     * another listed class, the earlier branch handles it. Each branch assigns result exactly
     * once, and the final else throws rather than returning a default.
     */
    public static XmlElementBase convert(ShapeNode5 element, SlideExportContext context) {
        XmlElementBase result = null;

        if (TypeUtil.isInstance(element, MathDelimiterElement.class)) {
            result = DelimiterElementConverter.convert((MathDelimiterElement) element, context);
        } else if (TypeUtil.isInstance(element, MathElementGroup.class)) {
            result = EffectListConverter.convertToNative((MathElementGroup) element, context);
        } else if (TypeUtil.isInstance(element, PathElement.class)) {
            result = PathElementConverter.toSourceLine((PathElement) element, context);
        } else if (TypeUtil.isInstance(element, GroupElement.class)) {
            result = MathPairConverter.writePair((GroupElement) element, context);
        } else if (TypeUtil.isInstance(element, FrameElement.class)) {
            FrameElement mathElement = (FrameElement) element;
            // A frame has two possible outputs, chosen by its isAlternateForm flag:
            // TransformConverter when it is set, LimitConverter otherwise.
            if (mathElement.isAlternateForm())
                result = TransformConverter.toShapeModel(mathElement, context);
            else
                result = LimitConverter.convertToModel(mathElement, context);

        } else if (TypeUtil.isInstance(element, MathText.class)) {
            MathText mathText = (MathText) element;
            // The format is cast to PortionFormat, so a MathText whose format is of another type
            // fails here with ClassCastException before any conversion happens.
            TextRun textRun = new TextRun(mathText.getText(), (PortionFormat) mathText.getFormat());
            // This recursive call always lands in the TextRun branch below, so math text and
            // ordinary runs produce the same kind of run element.
            result = convert(textRun, context);
        } else if (TypeUtil.isInstance(element, TableElement.class)) {
            result = ShapeGeometryConverter2.writeTo((TableElement) element, context);
        } else if (TypeUtil.isInstance(element, MathFraction.class)) {
            result = ShapeFormatConverter.toSource((MathFraction) element, context);
        } else if (TypeUtil.isInstance(element, TextRun.class)) {
            TextRun textRun = (TextRun) element;
            // A single run element collects every marker from the run body, converted by one
            // TypeConverter bound to the run's format and added in iteration order.
            final RunContent rElement = new RunContent();
            final TypeConverter runConverter = new TypeConverter(textRun.getFormat());
            Iterator<ShapeMarker> iterator = textRun.getBody().getItemsIterator();

            try {
                while (iterator.hasNext()) {
                    ShapeMarker oMath = iterator.next();
                    rElement.addContent(runConverter.toMessage(oMath));
                }
            } finally {
                // Runs even when a marker conversion throws, so a disposable iterator is always
                // released; iterators that are not Disposable are left alone.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            // The secondary properties element is created only if the parser calls invoke. The id
            // joins rElement's identity hash with a suffix, which keeps this callback apart from
            // the second one attached to the same run below.
            TextCharacterPropertiesParser.read(textRun.getFormat(), new NullaryFunction() {
                @Override
                public Object invoke() {
                    return rElement.addSecondaryRunProperties();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(rElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RElementData.AddRPr2()";
                }
            }, context);
            // A fresh OutlineStyle carries only the height classified from the run format; when
            // that leaves it at its defaults, the run gets no primary properties element at all.
            OutlineStyle convertedFormat = new OutlineStyle();
            convertedFormat.setHeight(MathText.classifyFormat(textRun.getFormat()));
            if (!convertedFormat.isDefault()) {
                RunPropertiesWriter.applyRunProperties(convertedFormat, new NullaryFunction() {
                    @Override
                    public Object invoke() {
                        return rElement.addRunProperties();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(rElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RElementData.AddRPr()";
                    }
                }, context);
            }

            result = rElement;
        } else if (TypeUtil.isInstance(element, MathSubscript.class)) {
            MathSubscript subScript = (MathSubscript) element;
            final MathSubscriptElement sSub = new MathSubscriptElement();
            // Base and subscript slots are filled only for non-null arguments, so a missing
            // argument leaves the slot exactly as MathSubscriptElement created it.
            if (subScript.getContext() != null) {
                PageConverter.readPageInto(sSub.getBase(), subScript.getContext(), context);
            }

            if (subScript.getSubArgument() != null) {
                PageConverter.readPageInto(sSub.getSub(), subScript.getSubArgument(), context);
            }

            // The state field is read directly and its isValueNull is called, so a null state
            // field itself would throw NullPointerException; a state holding no value simply adds
            // no properties element.
            NullableValue subPrState = subScript.state;
            if (!subPrState.isValueNull()) {
                final ControlProperties4 sSubPr = sSub.addSubPr();
                // The control properties inside sSubPr are created lazily by the callback, not
                // here.
                ContentDefaults.setLazyContent(subPrState, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(sSubPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSubPrElementData.AddCtrlPr()";
                    }

                    @Override
                    public Object invoke() {
                        return sSubPr.addProperties();
                    }
                }, context);
            }

            result = sSub;
        } else if (TypeUtil.isInstance(element, MathSuperscript.class)) {
            MathSuperscript superScript = (MathSuperscript) element;
            final MathSuperscriptElement sup = new MathSuperscriptElement();
            if (superScript.getContext() != null) {
                PageConverter.readPageInto(sup.getBaseElement(), superScript.getContext(), context);
            }

            if (superScript.getSupArgument() != null) {
                PageConverter.readPageInto(sup.getSupElement(), superScript.getSupArgument(), context);
            }

            // The variable is named subPrState but holds the superscript's state; the rule is the
            // same as for subscripts, with no properties element when the value is null.
            NullableValue subPrState = superScript.state;
            if (!subPrState.isValueNull()) {
                // Superscript properties come from createSuperscriptProperties and their control
                // properties from addControlProps, so the lazy callback targets a different
                // element type than the subscript branch.
                final ControlProperties sSubPr = sup.createSuperscriptProperties();
                ContentDefaults.setLazyContent(subPrState, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(sSubPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSupPrElementData.AddCtrlPr()";
                    }

                    @Override
                    public Object invoke() {
                        return sSubPr.addControlProps();
                    }
                }, context);
            }

            result = sup;
        } else if (TypeUtil.isInstance(element, MathSubSuperscript.class)) {
            MathSubSuperscript subSuperScript = (MathSubSuperscript) element;
            final MathSubSup sSubSub = new MathSubSup();
            // Unlike the subscript and superscript branches, the sub-superscript properties
            // element is always created and attached, and setLazyContent is called without first
            // checking whether the state holds a value.
            final ControlGroupElement sSubSupPr = new ControlGroupElement();
            // The flag on the properties element is derived from the node's flag value through
            // VisibilityHelper before any content is attached.
            sSubSupPr.setFlag(VisibilityHelper.createFlag(subSuperScript.getFlagValue()));
            ContentDefaults.setLazyContent(subSuperScript.state, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sSubSupPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSubSupPrElementData.AddCtrlPr()";
                }

                @Override
                public Object invoke() {
                    return sSubSupPr.addControlProperties();
                }
            }, context);
            // Properties are attached before the base, subscript and superscript slots are filled;
            // each slot is filled only when its argument is non-null.
            sSubSub.setProperties(sSubSupPr);
            if (subSuperScript.getContext() != null) {
                PageConverter.readPageInto(sSubSub.getBase(), subSuperScript.getContext(), context);
            }

            if (subSuperScript.getSubscriptArgument() != null) {
                PageConverter.readPageInto(sSubSub.getSubscript(), subSuperScript.getSubscriptArgument(), context);
            }

            if (subSuperScript.getSuperscriptArgument() != null) {
                PageConverter.readPageInto(sSubSub.getSuperscript(), subSuperScript.getSuperscriptArgument(), context);
            }

            result = sSubSub;
        } else if (TypeUtil.isInstance(element, ArcElement.class)) {
            ArcElement pre = (ArcElement) element;
            // An arc node maps to a pre-script element, whose base, pre-subscript and
            // pre-superscript slots are filled the same way as in the other script branches, each
            // only when present.
            final MathScriptElement sPre = new MathScriptElement();
            if (pre.getContext() != null) {
                PageConverter.readPageInto(sPre.getBaseArg(), pre.getContext(), context);
            }

            if (pre.getPreSubArgument() != null) {
                PageConverter.readPageInto(sPre.getSubArg(), pre.getPreSubArgument(), context);
            }

            if (pre.getPreSupArgument() != null) {
                PageConverter.readPageInto(sPre.getSupArg(), pre.getPreSupArgument(), context);
            }

            // As with subscripts, the pre-script properties element is added only when the state
            // holds a value, and its control properties are created lazily.
            NullableValue sPrePrState = pre.state;
            if (!sPrePrState.isValueNull()) {
                final ControlElement sPrePr = sPre.createPrePr();
                ContentDefaults.setLazyContent(sPrePrState, new NullaryFunction() {
                    @Override
                    public Object invoke() {
                        return sPrePr.createControlProps();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(sPrePr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SPrePrElementData.AddCtrlPr()";
                    }
                }, context);
            }

            result = sPre;
        } else if (TypeUtil.isInstance(element, MathContainer2.class)) {
            MathContainer2 oMathPara = (MathContainer2) element;
            // A math container becomes a new MathElement2 that MathBlockFiller populates from the
            // container; no per-child dispatch happens in this method.
            MathElement2 oMath = new MathElement2();
            MathBlockFiller.fillMathBlock(oMathPara, oMath, context);
            result = oMath;
        } else if (TypeUtil.isInstance(element, MathAccent.class)) {
            // From here on, each remaining kind (accent, bar, box, border box, function, radical)
            // follows one pattern: create an empty target element, then a matching filler copies
            // the node's content into it.
            AccentElement accent = new AccentElement();
            AccentFiller.fill((MathAccent) element, accent, context);
            result = accent;
        } else if (TypeUtil.isInstance(element, MathBar.class)) {
            BarElement bar = new BarElement();
            BarFiller.fill((MathBar) element, bar, context);
            result = bar;
        } else if (TypeUtil.isInstance(element, MathBox.class)) {
            BoxElement box = new BoxElement();
            BoxFiller.fill((MathBox) element, box, context);
            result = box;
        } else if (TypeUtil.isInstance(element, MathBorderBox.class)) {
            BorderBoxElement borderBox = new BorderBoxElement();
            BorderBoxFiller.fill((MathBorderBox) element, borderBox, context);
            result = borderBox;
        } else if (TypeUtil.isInstance(element, MathFunction.class)) {
            FunctionElement function = new FunctionElement();
            FunctionFiller.fill((MathFunction) element, function, context);
            result = function;
        } else if (TypeUtil.isInstance(element, MathRadical.class)) {
            RadicalElement radical = new RadicalElement();
            RadicalFiller.fill((MathRadical) element, radical, context);
            result = radical;
        } else {
            // Reached for any node whose type matches none of the listed classes, including a null
            // element, since isInstance is evaluated for each branch before this else.
            throw new NotSupportedException2();
        }

        return result;
    }
}
