/*
 * Turns slide animation and transition data into strings and timing records. Two switches map a
 * transition state's numeric type to an effect name and an option, casting its operation key to
 * the subtype that type implies. collectSlideEntries walks the main sequences of layout, master
 * and slide in that order, threading a group counter through collectShapeEntries. It then walks
 * each collection in their item lists with group -1, filling one shape-to-AnimationInfo dictionary
 * in which a shape's first entry wins. toRgbString resolves an effect color against a temporary
 * copy of the shape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

import java.util.Iterator;

/**
 * PowerPoint shapes effect helper class
 */
class ShapeEffectHelper {
    /**
     * Counts the slides that are not hidden
     *
     * @param slide - the Slide to process
     * @return - number of slides that are not hidden
     */
    public static int countVisibleItems(Slide slide) {
        // Counts hidden slides among indexes 0 to getSlideCount()-1 of the presentation's slide
        // list and subtracts that from the count; for example, 5 slides with 2 hidden gives 3. The
        // loop relies on getSlideCount() not exceeding that list's size.
        int hiddenSlideCount = 0;
        for (int i = 0; i < slide.getSlideCount(); i++) {
            if (slide.getPresentation().getSlides().getSlideAt(i).isHidden()) {
                hiddenSlideCount++;
            }
        }
        return (slide.getSlideCount() - hiddenSlideCount);
    }

    /**
     * Returns the effect name for the given state
     *
     * @param shadeInfo - the state to be processed
     * @return - effect name
     */
    public static String getEffectName(SlideState shadeInfo) {
        String effectName;
        OperationKey op = shadeInfo.getOperationKey();
        // The type decides which operation key subtype is cast and which enum formats its value; a
        // key of another subtype throws ClassCastException. Types 4 and 15 both format a
        // BlindsFill direction as Orientation. Unlisted types yield StringUtil.DEFAULT_FONT.
        switch (shadeInfo.getType()) {
            case 4:
                effectName = EnumConverter.formatEnum(Orientation.class, ((BlindsFill) op).getDirection());
                break;
            case 5:
            case 12:
                effectName = EnumConverter.formatEnum(TransitionDirection8.class, ((CoverFill) op).getIndex());
                break;
            case 13:
            case 20:
            case 27:
            case 28:
            case 29:
            case 30:
            case 36:
                effectName = EnumConverter.formatEnum(TransitionDirection4.class, ((PushFill) op).getIndex());
                break;
            case 15:
                effectName = EnumConverter.formatEnum(Orientation.class, ((BlindsFill) op).getDirection());
                break;
            case 16:
                effectName = EnumConverter.formatEnum(TransitionDirection2.class, ((ShapeTarget) op).getIndex());
                break;
            case 21:
            case 38:
                effectName = EnumConverter.formatEnum(TransitionDirection2.class, ((FontClass) op).getIndex());
                break;
            case 23:
            case 24:
            case 33:
            case 34:
            case 35:
                effectName = EnumConverter.formatEnum(TransitionDirection2Lr.class, ((SwitchFill) op).getIndex());
                break;
            case 39:
                effectName = EnumConverter.formatEnum(TransitionDirection2.class, ((FlyThroughFill) op).getIndex());
                break;
            case 42:
                effectName = EnumConverter.formatEnum(TransitionDirection2Lr.class, ((ShapeIndexedEditor) op).getIndex());
                break;
            default:
                effectName = StringUtil.DEFAULT_FONT;
                break;
        }
        return effectName;
    }

    /**
     * Returns the effect option for the given state
     *
     * @param shadeInfo - the state to be processed
     * @return - effect option
     */
    public static String getEffectOption(SlideState shadeInfo) {
        String effectOption;
        OperationKey op = shadeInfo.getOperationKey();
        // Only types 16, 39 and 42 have options. Type 16 formats the orientation, 39 gives
        // HasBounce when bouncing, and 42 gives ThroughBlack when active. Every other case,
        // including a false flag, yields StringUtil.DEFAULT_FONT.
        switch (shadeInfo.getType()) {
            case 16:
                effectOption = EnumConverter.formatEnum(Orientation.class, ((ShapeTarget) op).getOrientation());
                break;
            case 39:
                effectOption = ((FlyThroughFill) op).isBounce() ? "HasBounce" : StringUtil.DEFAULT_FONT;
                break;
            case 42:
                effectOption = ((ShapeIndexedEditor) op).isActive() ? "ThroughBlack" : StringUtil.DEFAULT_FONT;
                break;
            default:
                effectOption = StringUtil.DEFAULT_FONT;
                break;
        }
        return effectOption;
    }

    /**
     * Collects Slide entries iterating through Shapes
     *
     * @param slide - the Slide to process
     * @return - dictionary with entries of all shapes on the Slide
     */
    public static Dictionary2<ShapeElement, AnimationInfo<String, String, Float, Float, String, String, Integer>> collectSlideEntries(Slide slide) {
        Dictionary2<ShapeElement, AnimationInfo<String, String, Float, Float, String, String, Integer>> entries = new Dictionary2<>();
        // The group counter carries on across the three main sequences, so groups get distinct
        // numbers over layout, master and slide.
        int group = 0;
        group = collectShapeEntries(slide.getMaster().getLayouts().getContent().getRuns(), entries, group);
        group = collectShapeEntries(slide.getMaster().getContent().getRuns(), entries, group);
        // The group returned for the slide itself is not needed, as the later passes start from
        // -1.
        collectShapeEntries(slide.getContent().getRuns(), entries, group);
        {
            // Each item collection starts at group -1, so a new group inside it is numbered from
            // 0. Shapes already entered from the main sequences keep those entries.
            Iterator<ShapeTextRunCollection> iterator = slide.getMaster().getLayouts().getContent().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    ShapeTextRunCollection item = iterator.next();
                    collectShapeEntries(item, entries, -1);
                }
            } finally {
                // Disposes the iterator only when it implements Disposable; the same pattern
                // closes each loop here.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator<ShapeTextRunCollection> iterator = slide.getMaster().getContent().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    ShapeTextRunCollection item = iterator.next();
                    collectShapeEntries(item, entries, -1);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator<ShapeTextRunCollection> iterator = slide.getContent().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    ShapeTextRunCollection item = iterator.next();
                    collectShapeEntries(item, entries, -1);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return entries;
    }

    // Adds an entry for every effect of the sequence and returns the updated group index
    private static int collectShapeEntries(ShapeTextRunCollection entries,
                                           Dictionary2<ShapeElement, AnimationInfo<String, String, Float, Float, String, String, Integer>> result,
                                           int group) {
        // previousShape holds the end time (offset plus duration) of the latest effect, or the
        // latest end within a groupType 2 run. totalVal is the base added to each offset to get a
        // start time.
        float previousShape = 0;
        float totalVal = 0;
        Iterator<Fill> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                Fill item = iterator.next();
                ShapeElement shape = item.getShape();
                int effectClass = item.getPresetClass();
                int effectType = item.getType();
                int direction = item.getDirection();
                int groupType = item.getTiming().getGroupType();
                float timing = item.getTiming().getStartOffset();
                Color4 color = null;
                String property = null;
                float duration = 0;
                {
                    // Scans the effect's children for a color, a property string and a duration.
                    // The first PropertyHolder with a Color4 value sets both color and duration
                    // and ends the scan.
                    Iterator<ColorNode> iterator1 = item.getChildren().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            ColorNode clientEvent = iterator1.next();
                            if (TypeUtil.isInstance(clientEvent, ColorTransformSettings.class)) {
                                color = ((ColorTransformSettings) clientEvent).getEndColor();
                            }
                            if (TypeUtil.isInstance(clientEvent, PropertyHolder.class) && TypeUtil.isInstance((((PropertyHolder) clientEvent).getValue()), Color4.class)) {
                                color = (Color4) (((PropertyHolder) clientEvent).getValue());
                                duration = clientEvent.getTiming().getExtent();
                                break;
                            }
                            // Types 145, 142, 131 and 51 each take their property string from one
                            // child kind; a later matching child overwrites an earlier one.
                            if (effectType == 145 && TypeUtil.isInstance(clientEvent, ShapeGeometry9.class)) {
                                property = ((ShapeGeometry9) clientEvent).getAnchorLeft().toString();
                            }
                            if (effectType == 142 && TypeUtil.isInstance(clientEvent, PropertyHolder.class)) {
                                property = (((PropertyHolder) clientEvent).getValue()).toString();
                            }
                            if (effectType == 131 && TypeUtil.isInstance(clientEvent, Vector3F2.class)) {
                                property = FloatUtil.formatFloat((((Vector3F2) clientEvent).getCoordZ()));
                            }
                            if (effectType == 51 && TypeUtil.isInstance(clientEvent, PointBundle.class)) {
                                property = (((PointBundle) clientEvent).getControlPoint()).toString();
                            }
                            // For types 13, 9, 140, 44 and 145 the extents of all matching
                            // children add up. Any other type takes the first matching child's
                            // extent and stops scanning, so children after it set no color or
                            // property.
                            if (TypeUtil.isInstance(clientEvent, EffectProperty.class)
                                    || TypeUtil.isInstance(clientEvent, FillParameters.class)
                                    || TypeUtil.isInstance(clientEvent, Vector3F2.class)
                                    || TypeUtil.isInstance(clientEvent, PointBundle.class)
                                    || TypeUtil.isInstance(clientEvent, ColorTransformSettings.class)) {
                                if (effectType == 13 || effectType == 9
                                        || effectType == 140 || effectType == 44
                                        || effectType == 145) {
                                    duration = duration + clientEvent.getTiming().getExtent();
                                } else {
                                    duration = clientEvent.getTiming().getExtent();
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
                // Only NaN is replaced; a duration left at 0 because no child matched stays 0.
                if (FloatUtil.isNaN(duration)) {
                    duration = (float) 0.5d;
                }
                // Types 13 and 9 halve the summed duration: two children of 1.0 each give 2.0,
                // then 1.0.
                if (effectType == 13 || effectType == 9) {
                    duration /= 2;
                }
                // Worked trace from zero. A first effect with another groupType, duration 0.5 and
                // offset 0 increments group, starts at 0 and ends at 0.5. Next, groupType 0 with
                // duration 1 and offset 0.2 moves totalVal to 0.5, starts at 0.7 and ends at 1.2.
                // Then groupType 2 with duration 0.3 and offset 0 starts at 0.5 and keeps the end
                // at 1.2.
                if (groupType == 0) {
                    totalVal += previousShape;
                    previousShape = duration + timing;
                } else if (groupType == 2) {
                    previousShape = MathUtils.maxFloat(previousShape, duration + timing);
                } else {
                    group++;
                    totalVal = 0;
                    previousShape = duration + timing;
                }
                // Without a run style the id is the literal slide. Otherwise it joins the parent
                // slide id and the shape id as unsigned values, for example slide-256-shape-3.
                String slideId = "slide";
                if (entries.getRunStyle() != null) {
                    slideId = StringUtil.concat("slide-", UInt32.formatUnsigned(entries.getRunStyle().getParentSlide().getId()), "-shape-", UInt32.formatUnsigned(entries.getRunStyle().getShapeIdLong()));
                }
                float startTime = timing + totalVal;
                String value = null;
                // A color whose type is -1 is ignored, and the property string, possibly null,
                // becomes the value.
                if (color != null && color.getColorType() != -1) {
                    value = toRgbString(shape, color);
                } else {
                    value = property;
                }
                // Only a shape's first effect is recorded, yet later effects of the same shape
                // still advance the timing and group counters.
                if (!result.containsKey(shape)) {
                    // The effect name joins the formatted preset class and effect type names;
                    // direction is formatted as TransitionDirection.
                    result.addItem(shape, new AnimationInfo<>(StringUtil.concat(EnumConverter.formatEnum(EffectPresetClass.class, effectClass), EnumConverter.formatEnum(AnimationEffectType.class, effectType)), EnumConverter.formatEnum(TransitionDirection.class, direction), duration, startTime, slideId, value, group));
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Returned so the next sequence continues numbering groups from here.
        return group;
    }

    // Resolves the color through a temporary copy of the shape and formats it as a CSS rgb() value
    private static String toRgbString(ShapeElement shape, Color4 color) {
        // Applies the color to a copy's text style, with flag 1 set, so the effective fill format
        // computes the resulting color without changing the original shape.
        ShapeElement shapeEditor = shape.getParentSlide().getShapeHost().copyShape(shape);
        shapeEditor.getTextStyle().setFlag((byte) 1);
        shapeEditor.getTextStyle().getColorHolder().setColor(color);
        // Reads the solid fill color while the copy still exists; the copy is removed next. Only
        // the red, green and blue channels are formatted, so alpha is dropped.
        ArgbColor textColor = ((FillFormatEffectiveData) shapeEditor.getTextStyle().getFillFormat()).getSolidFillColor().duplicate();
        shape.getParentSlide().getShapeHost().removeShape(shapeEditor);
        return StringUtil.concat("rgb(", ByteHelper.toIntString(textColor.getRed()), ",",
                ByteHelper.toIntString(textColor.getGreen()), ",", ByteHelper.toIntString(textColor.getBlue()), ")");
    }
}
