/*
 * Writes one slide as an HTML div whose data attributes carry the slide transition, followed by
 * the markup for its shapes. flush opens the div and feeds shapes to renderShape from the master
 * slide, the layout slide and the slide itself, in that order, skipping placeholders for the first
 * two, then closes the div. renderShape computes the slide's origin offset, builds animation data
 * attributes for shapes that have effects, and hands each shape to the template for its type. The
 * visible-item count and the animateTransitions option set both the div's id class and the
 * vertical stacking offset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;

import java.util.Iterator;

class SlideRenderer extends ContentWriter<Slide3> {
    public SlideRenderer(ElementNode2<Slide3> source, TextWriter writer) {
        super(source, writer);
    }

    public final void renderShape(ShapeElement shape, Slide3 slide, boolean animateTransitions, int visibleCount, Dictionary2<ShapeElement, AnimationInfo<String, String, Float, Float, String, String, Integer>> shapeEffects) {
        final int slideMargin = (Integer) getContent().getOptions().getValue("slideMargin");
        // With animated transitions every slide sits in the same place, so the multiplier is 1 and
        // the origin is (0,0). Without them, for example slideMargin 10, visibleCount 3 and height
        // 540, x is 10 and y is toInt(545.5, 13) times 2 plus 30.
        final int horizontalMargin = animateTransitions ? 1 : visibleCount;
        // without animated transitions the slides are stacked vertically, separated by the margin
        final IntPoint origin = new IntPoint((!animateTransitions ? slideMargin : 0), TypeUtil.toInt(((SlideSize2) slide.getPresentation().getSlideSize()).getSize().getHeight() + (slideMargin + 1) / 2.0f, 13) * (horizontalMargin - 1) + (!animateTransitions ? slideMargin * horizontalMargin : 0));

        String effectsAttr = "";
        // Shapes without effects get an empty attribute string. Otherwise seven data-animation
        // attributes are appended in tuple order, each ending with a space, with floats and the
        // index written in invariant form.
        if (shapeEffects.containsKey(shape)) {
            AnimationInfo effects = shapeEffects.get_Item(shape);
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-type=\"", (String) effects.getItem1(), "\" "));
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-subtype=\"", (String) effects.getItem2(), "\" "));
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-duration=\"", FloatUtil.toStringInvariant((Float) effects.getItem3()), "\" "));
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-delay=\"", FloatUtil.toStringInvariant((Float) effects.getItem4()), "\" "));
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-clickTarget=\"", (String) effects.getItem5(), "\" "));
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-extra=\"", (String) effects.getItem6(), "\" "));
            effectsAttr = StringUtil.append(effectsAttr, StringUtil.concat("data-animation-index=\"", IntUtils.toStringInvariant((Integer) effects.getItem7()), "\" "));
        }

        // The first matching test decides the template. An AutoShape whose shape type is neither 5
        // nor -1 falls through to the later tests, and a shape that matches none writes nothing.
        if (TypeUtil.isInstance(shape, AutoShape.class) && (((AutoShape) shape).getShapeType() == 5 || ((AutoShape) shape).getShapeType() == -1)) {
            ElementNode2 autoShape = getContent().createChild((AutoShape) shape);
            autoShape.getAttributes().setValue("origin", origin.copy());
            autoShape.getAttributes().setValue("animationAttributes", effectsAttr);
            // The template reads the origin and animation attributes set on the child node just
            // before.
            TemplateHelper.applyTemplate(AutoShape.class, "autoshape", autoShape, sink);
        } else if (TypeUtil.isInstance(shape, VideoShape.class)) {
            ElementNode2 videoShape = getContent().createChild((VideoShape) shape);
            videoShape.getAttributes().setValue("origin", origin.copy());
            videoShape.getAttributes().setValue("animationAttributes", effectsAttr);
            TemplateHelper.applyTemplate(VideoShape.class, "videoframe", videoShape, sink);
        } else if (TypeUtil.isInstance(shape, PictureFrame.class)) {
            ElementNode2 picture = getContent().createChild((PictureFrame) shape);
            picture.getAttributes().setValue("origin", origin.copy());
            picture.getAttributes().setValue("animationAttributes", effectsAttr);
            TemplateHelper.applyTemplate(PictureFrame.class, "pictureframe", picture, sink);
        } else if (TypeUtil.isInstance(shape, Table2.class)) {
            ElementNode2 table = getContent().createChild((Table2) shape);
            table.getAttributes().setValue("origin", origin.copy());
            table.getAttributes().setValue("animationAttributes", effectsAttr);
            TemplateHelper.applyTemplate(Table2.class, "table", table, sink);
        } else if (TypeUtil.isInstance(shape, Shape5.class)) {
            ElementNode2 chartShape = getContent().createChild((Shape5) shape);
            chartShape.getAttributes().setValue("origin", origin.copy());
            chartShape.getAttributes().setValue("animationAttributes", effectsAttr);
            TemplateHelper.applyTemplate(Shape5.class, "shape", chartShape, sink);
        }
    }

    @Override
    public void flush() {
        Slide3 slide = (Slide3) getContent().getModel();
        boolean animateTransitions = (Boolean) getContent().getOptions().getValue("animateTransitions");

        int visibleCount = ShapeEffectHelper.countVisibleItems(slide);
        Dictionary2 shapeEffects = ShapeEffectHelper.collectSlideEntries(slide);
        // visibleCount names the div's class (3 gives slide-3) and also feeds the offset of every
        // renderShape call.
        String slideClassVar = StringUtil.concat("slide-", IntUtils.toStringInvariant(visibleCount));
        String displayVar = StringUtil.concat("display: ", animateTransitions ? "none" : "block", ";");

        writeText("\r\n    \r\n");
        writeText("    \r\n<div");
        // Writes the id attribute through the rule writer with slideClassVar as its value.
        writeRulesWithValues("id", Tuples.pair(" id=\"", 3408), Tuples.pair("\"", 3421), Tuples.triple(Tuples.pair("", 3413), Tuples.pair(slideClassVar, 3413), false));
        writeText(" class=\"slide master-bg\"");
        writeText(" \r\n     data-transition-type=\"");
        writeLabel(EnumConverter.getName(TransitionType.class, slide.getTransition().getType()));
        writeText("\"");
        writeText("\r\n     data-transition-speed=\"");
        writeLabel(EnumConverter.getName(TransitionSpeed.class, slide.getTransition().getSpeed()));
        writeText("\"");
        writeText("\r\n     data-transition-direction=\"");
        writeLabel(ShapeEffectHelper.getEffectName(slide.getTransition()));
        writeText("\"");
        writeText("\r\n     data-transition-extra=\"");
        writeLabel(ShapeEffectHelper.getEffectOption(slide.getTransition()));
        writeText("\"");
        writeRulesWithValues("style", Tuples.pair("\r\n     style=\"", 3763), Tuples.pair("\"", 3788), Tuples.triple(Tuples.pair("", 3777), Tuples.pair(displayVar, 3777), false));
        writeText(">\r\n    \r\n");

        {
            // Master slide shapes come first, so the layout's shapes and the slide's own shapes
            // follow them in the markup.
            Iterator e = slide.getLayoutSlide().getMasterSlide().getShapes().getEnumerator();
            try {
                while (e.hasNext()) {
                    ShapeElement shape = (ShapeElement) e.next();
                    // filter
                    if (shape.getPlaceholder() != null) {
                        continue;
                    }

                    renderShape(shape, slide, animateTransitions, visibleCount, shapeEffects);
                }
            } finally {
                // The enumerator is disposed in finally, so this happens even if rendering a shape
                // throws.
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    Disposable disposable = (Disposable) e;
                    disposable.dispose();
                }
            }
        }

        writeText("\r\n");
        {
            Iterator e = slide.getLayoutSlide().getShapes().getEnumerator();
            try {
                while (e.hasNext()) {
                    ShapeElement shape = (ShapeElement) e.next();
                    // filter
                    if (shape.getPlaceholder() != null) {
                        continue;
                    }

                    renderShape(shape, slide, animateTransitions, visibleCount, shapeEffects);
                }
            } finally {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    Disposable disposable = (Disposable) e;
                    disposable.dispose();
                }
            }
        }

        writeText("        \r\n");
        {
            // All of the slide's own shapes are rendered here, placeholders included.
            Iterator e = slide.getShapes().getEnumerator();
            try {
                while (e.hasNext()) {
                    ShapeElement shape = (ShapeElement) e.next();

                    renderShape(shape, slide, animateTransitions, visibleCount, shapeEffects);
                }
            } finally {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    Disposable disposable = (Disposable) e;
                    disposable.dispose();
                }
            }
        }

        writeText("\r\n</div>\r\n");
    }
}
