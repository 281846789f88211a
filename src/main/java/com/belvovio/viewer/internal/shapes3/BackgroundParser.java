/*
 * Converts a slide background between a PageBackground element and the PathData form used while
 * rendering, with applyBackground reading the element in and buildBackground writing it back out.
 * The level byte on the PathData records which background kind is held: 0 for a style reference
 * (bgRef) and 1 for explicit properties (bgPr). applyBackground sets that byte and buildBackground
 * switches on it, so the two methods must keep the same mapping for a round trip to work. Both
 * methods share the PenState style store of the PathData, which carries the fill mode, fill id,
 * stroked flag, outline and extension list between them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.BackgroundProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageBackground;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class BackgroundParser {

    /**
     * The position of a name in this map selects the switch branch in applyBackground: "bgPr" maps
     * to 0 and "bgRef" maps to 1. Adding or reordering keys changes which case handles which
     * element.
     */
    private static final StringIndexMap styleRefKeys = new StringIndexMap("bgPr", "bgRef");

    /**
     * A null context leaves fillFormat unchanged. Any element name other than the two keys throws,
     * so the background must already be one of them.
     */
    public static void applyBackground(PathData fillFormat, PageBackground context, SlideRenderContext ctx) {
        if (context == null) {
            return;
        }
        // This assumes that every PathData passed in is also a DocumentElement, because the cast
        // fails otherwise.
        PenState styles = ((DocumentElement) fillFormat).getStyleStore();
        styles.setFillMode(context.getBackgroundMode());
        switch(styleRefKeys.indexOf(context.getBackground().getName())) {
            case 1:
                {
                    ColorChoice9 bgRef = (ColorChoice9) context.getBackground().getElement();
                    // Level 0 marks a style-reference background. buildBackground reads it back in
                    // its case 0 to recreate a bgRef element.
                    fillFormat.setLevelByte((byte) 0);
                    styles.setFillId(bgRef.getIdx());
                    ColorTransforms.applyColor(fillFormat.getEffectFormat(), bgRef.getColor());
                    break;
                }
            case 0:
                {
                    BackgroundProperties bgProps = (BackgroundProperties) context.getBackground().getElement();
                    // Level 1 marks an explicit-properties background. buildBackground reads it
                    // back in its case 1 to recreate a bgPr element.
                    fillFormat.setLevelByte((byte) 1);
                    FillWriter.applyFill(fillFormat.getLineFormat(), bgProps.getFillProperties(), ctx);
                    EffectListWriter.applyEffects(fillFormat.getShadowFormat(), bgProps.getEffectProperties(), ctx);
                    styles.setStroked(bgProps.isShadeToTitle());
                    // The outline is looked up only when shade-to-title is set and the line format
                    // reports fill type 2. The first node of kind 0 is used, and a node of kind 2
                    // is tried only if none is found.
                    if (styles.isStroked() && fillFormat.getLineFormat().getFillType() == 2) {
                        styles.setOutline(((NodeContainer) fillFormat.getSelf()).findNodeByKind((byte) 0));
                        if (styles.getOutline() == null) {
                            styles.setOutline(((NodeContainer) fillFormat.getSelf()).findNodeByKind((byte) 2));
                        }
                    }
                    styles.setFill(bgProps.getExtensionList());
                    break;
                }
            default:
                {
                    // The message quotes the element name that was not recognised, so an
                    // unexpected name can be traced back to its input.
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", context.getBackground().getName(), "\""));
                }
        }
    }

    public static void buildBackground(PathData targetFormat, NullaryFunction<PageBackground> createContext, SlideExportContext ctx) {
        // A level byte of -1 means no background is recorded. In that case, and for a null target,
        // the factory is never invoked and no element is created.
        if (targetFormat == null || targetFormat.getLevelByte() == -1) {
            return;
        }
        PenState styles = ((DocumentElement) targetFormat).getStyleStore();
        PageBackground context = createContext.invoke();
        context.setBackgroundMode(styles.getFillMode());
        switch(targetFormat.getLevelByte()) {
            case 1:
                {
                    final BackgroundProperties bgProps = (BackgroundProperties) context.createBackground("bgPr").getElement();
                    // The anonymous factory creates the fill-properties child only when FillWriter
                    // calls create. Its id joins the identity hash of bgProps with a fixed
                    // method-signature string, so each bgProps instance gets its own id and this
                    // id differs from the effect factory's id below.
                    FillWriter.applyFill(targetFormat.getLineFormat(), new ElementHolder.Factory() {

                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(bgProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_BackgroundPropertiesElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String id) {
                            return bgProps.initFillProperties(id);
                        }
                    }, ctx);
                    EffectListWriter.applyEffects(targetFormat.getShadowFormat(), new ElementHolder.Factory() {

                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(bgProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_BackgroundPropertiesElementData.AddEffectProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String id) {
                            return bgProps.initEffectProperties(id);
                        }
                    }, ctx);
                    bgProps.setShadeToTitle(styles.isStroked());
                    bgProps.setExtensionList(styles.getFill());
                    break;
                }
            case 0:
                {
                    // This mirrors case 1 of applyBackground. The colour is written through a
                    // lazily created child of bgRef, and the fill id becomes idx.
                    final ColorChoice9 bgRef = (ColorChoice9) context.createBackground("bgRef").getElement();
                    ColorTransforms.applyColor(targetFormat.getEffectFormat(), new ElementHolder.Factory() {

                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(bgRef)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                        }

                        @Override
                        public ElementHolder create(String id) {
                            return bgRef.createColor(id);
                        }
                    });
                    bgRef.setIdx(styles.getFillId());
                    break;
                }
            default:
                {
                    // Any level byte other than 0, 1 or the -1 handled above is rejected here.
                    throw new InvalidStateException();
                }
        }
    }

}
