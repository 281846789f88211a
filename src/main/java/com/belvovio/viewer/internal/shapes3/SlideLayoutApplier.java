/*
 * Writes a slide layout shape's state into its SlideProperties element. The method first ensures
 * the placeholder state exists. It then fills, in order: the timing, common slide data, colour
 * mapping override, transition and type, header/footer, and finally a set of flags read from that
 * placeholder state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class SlideLayoutApplier {
	
    public static void apply(ShapeChild shape, SlideProperties properties, RenderContext3 context) {
        ShapeStyleState styleState = ((ShapeGroupOwner) shape).ensurePlaceholders();

        // Timing is created when missing, because the timeline rebuild and the two setters below
        // all read it.
        if (properties.getTiming() == null) {
            properties.createTiming();
        }

        ShapeLookup lookup = new ShapeLookup(context.getViewport(), context.getIdByItem());
        AnimationTimelineLoader.rebuildTimeline(shape.getStyleSource(), shape.getChildren(), properties.getTiming(), lookup);
        properties.getTiming().setNumberFormat(styleState.getNumberFormat());
        properties.getTiming().setLabels(styleState.getLabels());

        SlideSerializer.writeSlideWithContext(shape, properties.getCSld(), context);
        ColorMappingSerializer.writeMapping(((ContextBase) shape.getSlideFormat()).getStore(), properties.createClrMapOvr());
        TransitionMapper.map(shape.getCursor(), properties.createTransition(), context.getViewport());

        properties.setType(shape.getSlideType());
        properties.setShowMasterSp(shape.isWrapped());

        // The header/footer element is created only if HeaderFooterWriter invokes the factory; its
        // delegate id includes the identity hash of properties.
        HeaderFooterWriter.write(styleState.getSettings(), new NullaryFunction() {
               @Override
               public String getDelegateId() {
                  return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.SlideLayoutElementData.AddHf()";
               }

               public SlideHeaderFooter getHeaderFooter() {
                  return properties.createHf();
               }

               @Override
               public Object invoke() {
                  return this.getHeaderFooter();
               }
            });

        // The remaining properties take the placeholder state's getters as they are named, with no
        // conversion.
        properties.setExtLst(styleState.getMarker());
        properties.setShowMasterPhAnim(styleState.isVisible());
        properties.setMatchingName(styleState.getText());
        properties.setPreserve(styleState.isEnabled());
        properties.setUserDrawn(styleState.isItalic());
    }
}
