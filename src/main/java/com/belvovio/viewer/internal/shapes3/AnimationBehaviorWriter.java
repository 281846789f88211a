/*
 * Converts color-animation data in both directions between a record tree (AnimationNode, its color
 * behavior atom and its property list) and an AnimateColor element. writeAnimation and
 * writeAnimationElement fill the element from records: they write the timing conditions through
 * TimeNodeBuilder, then writeAnimationNode copies the from/to colors and properties 4, 5 and 6
 * into color space, direction and override type. writeBehaviorList goes the other way: it appends
 * a new AnimationNode to a timing container, adds a BehaviorDescriptor with by/from/to colors and
 * flags, then a TimingNode whose PresetRecord holds properties 4, 5 and 6 again. In both
 * directions, -1 in color space or direction means the value is unset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.RgbColor;
import com.belvovio.viewer.internal.shapes3.common.records.Animation;
import com.belvovio.viewer.internal.shapes3.common.records.AnimationElement;
import com.belvovio.viewer.internal.shapes3.common.records.AnimationNode;
import com.belvovio.viewer.internal.shapes3.common.records.BehaviorDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.records.CachedIntRecord;
import com.belvovio.viewer.internal.shapes3.common.records.ColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresetRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.shapes3.common.records.TimingNode;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

/**
 * Holds no state; every method is static, so calls can come in any order from any caller.
 */
class AnimationBehaviorWriter {
    /**
     * Fails with ImageFormatException when the record has no animation node. Timing conditions are
     * written to the element's common behavior before the color and property data.
     */
    public static void writeAnimation(AnimateColor element, Animation behavior, SlideDescriptor slideDescriptor) {
        if (behavior.getAnimationNode() == null) {
            throw new ImageFormatException();
        }

        AnimationNode animationNode = behavior.getAnimationNode();
        TimeNodeBuilder.writeTimingConditions(element.getCommonBehavior(), behavior, animationNode.getBehaviorContainer(), slideDescriptor);
        writeAnimationNode(element, animationNode, slideDescriptor);
    }

    /**
     * Same flow as writeAnimation, but the timing conditions come from an AnimationElement through
     * writeTimingConditionsFromElement.
     */
    public static void writeAnimationElement(AnimateColor element, AnimationElement animationElement, SlideDescriptor slideDescriptor) {
        if (animationElement.getAnimationNode() == null) {
            throw new ImageFormatException();
        }

        AnimationNode animationNode = animationElement.getAnimationNode();
        TimeNodeBuilder.writeTimingConditionsFromElement(element.getCommonBehavior(), animationElement, animationNode.getBehaviorContainer(), slideDescriptor);
        writeAnimationNode(element, animationNode, slideDescriptor);
    }

    private static void writeAnimationNode(AnimateColor element, AnimationNode animationNode, SlideDescriptor slideDescriptor) {
        if (animationNode == null) {
            throw new ImageFormatException();
        }

        // A from color is created only when the atom flags one. The anonymous factory adapts the
        // new choice to ElementHolder.Factory, so writeColorValue can add a color child by local
        // name without knowing the choice type.
        if (animationNode.getColorBehaviorAtom().hasFrom()) {
            final ColorChoice5 fromChoice = element.createFrom();
            writeColorValue(new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    // The delegate id joins the identity hash of this choice instance with a fixed
                    // tag, so each delegate is tied to the object it fills.
                    return System.identityHashCode(fromChoice) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                }

                @Override
                public ElementHolder create(String localName) {
                    return fromChoice.createColor(localName);
                }
            }, animationNode.getColorBehaviorAtom().getFrom(), slideDescriptor);
        }

        // Mirrors the from branch, but targets the element's to choice.
        if (animationNode.getColorBehaviorAtom().hasTo()) {
            final ColorChoice5 toChoice = element.createTo();
            writeColorValue(new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(toChoice) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                }

                @Override
                public ElementHolder create(String localName) {
                    return toChoice.createColor(localName);
                }
            }, animationNode.getColorBehaviorAtom().getTo(), slideDescriptor);
        }

        // The property list is optional. Each of ids 4, 5 and 6 is applied only when it is present
        // and the cast to CachedIntRecord does not yield null.
        if (animationNode.getBehaviorContainer().getPropertyList() != null) {
            CachedIntRecord value = TypeUtil.cast(animationNode.getBehaviorContainer().getPropertyList().getProperty((short) 4), CachedIntRecord.class);
            if (value != null) {
                // Only 0 and 1 pass through unchanged; any other stored value, for example 7,
                // becomes -1, which writeBehaviorNode and writeBehaviorTiming treat as no color
                // space.
                switch (value.getValue()) {
                    case 0:
                        element.setColorSpace((byte) 0);
                        break;
                    case 1:
                        element.setColorSpace((byte) 1);
                        break;
                    default:
                        element.setColorSpace((byte) -1);
                        break;
                }
            }

            value = TypeUtil.cast(animationNode.getBehaviorContainer().getPropertyList().getProperty((short) 5), CachedIntRecord.class);
            if (value != null) {
                // Same mapping as color space: 0 and 1 are kept and anything else becomes -1,
                // meaning no direction.
                switch (value.getValue()) {
                    case 0:
                        element.setDirection((byte) 0);
                        break;
                    case 1:
                        element.setDirection((byte) 1);
                        break;
                    default:
                        element.setDirection((byte) -1);
                        break;
                }
            }

            value = TypeUtil.cast(animationNode.getBehaviorContainer().getPropertyList().getProperty((short) 6), CachedIntRecord.class);
            if (value != null) {
                // Only the value 1 changes the override type; any other value leaves the element's
                // current setting untouched.
                if (value.getValue() == 1)
                    element.getCommonBehavior().setOverrideType((byte) 1);
            }
        }
    }

    /**
     * Color model 0 becomes an srgbClr child carrying the packed RGB value. Model 2 becomes a
     * schemeClr with value 0 plus a level-1 warning, because the scheme is not read. Any other
     * model throws NotSupportedException2.
     */
    private static void writeColorValue(ElementHolder.Factory factory, ColorRecord rgbColor, SlideDescriptor slideDescriptor) {
        switch ((int) rgbColor.getColorModel()) {
            case 0:
                ColorValue value = (ColorValue) factory.create("srgbClr").getElement();
                value.setVal(getColorRgb(rgbColor));
                break;
            case 2:
                ColorChoice3 item = (ColorChoice3) factory.create("schemeClr").getElement();
                item.setValue(0);
                slideDescriptor.getContext().addWarning("Color scheme is not parsed.", 1);
                break;
            default:
                throw new NotSupportedException2();
        }
    }

    private static long getColorRgb(ColorRecord color) {
        // Builds a color from ima, ipb and iyo through fromRgb, then keeps only the low 24 bits as
        // a non-negative long, so an ARGB int 0xFF123456 yields 0x123456L.
        return ArgbColor.fromRgb(color.ima(), color.ipb(), color.iyo()).toArgb() & 0xffffff & 0xffffffffL;
    }

    /**
     * A null element is ignored without error, but a null container throws. The node is attached
     * to the container before it is filled. The descriptor is written before the timing node,
     * which fixes their child order.
     */
    public static void writeBehaviorList(AnimateColor animationElement, TimingContainer timeNode, ShapeLookup shapeLookup) {
        if (animationElement == null) {
            return;
        }

        if (timeNode == null) {
            throw new ImageFormatException();
        }

        AnimationNode animationNode = new AnimationNode();
        timeNode.getChildren().addItem(animationNode);
        writeBehaviorNode(animationElement, animationNode, shapeLookup);
        writeBehaviorTiming(animationElement, animationNode, shapeLookup);
    }

    /**
     * Adds a BehaviorDescriptor as the node's first child and sets a has-flag for each of by, from
     * and to. A present value whose choice is null throws ImageFormatException.
     */
    private static void writeBehaviorNode(AnimateColor animationElement, AnimationNode animationNode, ShapeLookup context) {
        if (animationElement == null) {
            throw new ArgumentNullException3();
        }

        if (animationNode == null) {
            throw new ArgumentNullException3();
        }

        BehaviorDescriptor behaviorDescriptor = new BehaviorDescriptor();
        animationNode.getChildren().addItem(behaviorDescriptor);
        if (animationElement.getBy() != null) {
            behaviorDescriptor.setHasBy(true);
            if (animationElement.getBy().getChoice() == null) {
                throw new ImageFormatException();
            }

            // Only an rgb choice produces a by value; any other choice only passes the failure
            // message to addTextStyle, after hasBy has already been set.
            if ("rgb".equals(animationElement.getBy().getChoice().getName())) {
                RgbColor value = (RgbColor) animationElement.getBy().getChoice().getElement();
                behaviorDescriptor.setBy(new ColorRecord(0L,
                        TimeNodeConverter.toMillis(value.getRed()),
                        TimeNodeConverter.toMillis(value.getGreen()),
                        TimeNodeConverter.toMillis(value.getBlue())));
            } else {
                context.addTextStyle("Writing of the animation color behavior failed.", 1);
            }
        } else {
            behaviorDescriptor.setHasBy(false);
        }

        if (animationElement.getFrom() != null) {
            behaviorDescriptor.setHasFrom(true);
            if (animationElement.getFrom().getColorChoice() == null) {
                throw new ImageFormatException();
            }

            // Only srgbClr is converted. The stored value is masked to its low 24 bits and written
            // back into the element, so 0xFF123456 becomes 0x123456 both in the element and before
            // it is split into components.
            if ("srgbClr".equals(animationElement.getFrom().getColorChoice().getName())) {
                ColorValue value = (ColorValue) animationElement.getFrom().getColorChoice().getElement();
                value.setVal(value.getVal() & 0xffffffffL & 0xffffffL & 0xffffffffL);
                ArgbColor color = ArgbColor.fromInt((int) value.getVal()).duplicate();
                behaviorDescriptor.setFrom(new ColorRecord(0L, color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff));
            } else {
                context.addTextStyle("Writing of the animation color behavior failed.", 1);
            }
        } else {
            behaviorDescriptor.setHasFrom(false);
        }

        if (animationElement.getTo() != null) {
            behaviorDescriptor.setHasTo(true);
            if (animationElement.getTo().getColorChoice() == null) {
                throw new ImageFormatException();
            }

            // Same conversion and in-place masking as the from branch, applied to the to color.
            if ("srgbClr".equals(animationElement.getTo().getColorChoice().getName())) {
                ColorValue value = (ColorValue) animationElement.getTo().getColorChoice().getElement();
                value.setVal(value.getVal() & 0xffffffffL & 0xffffffL & 0xffffffffL);
                ArgbColor color = ArgbColor.fromInt((int) value.getVal()).duplicate();
                behaviorDescriptor.setTo(new ColorRecord(0L, color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff));
            } else {
                context.addTextStyle("Writing of the animation color behavior failed.", 1);
            }
        } else {
            behaviorDescriptor.setHasTo(false);
        }

        // Follows the -1 "unset" convention set by writeAnimationNode; any other byte counts as
        // present.
        if (animationElement.getColorSpace() != -1) {
            behaviorDescriptor.setHasColorSpace(true);
        } else {
            behaviorDescriptor.setHasColorSpace(false);
        }

        if (animationElement.getDirection() != -1) {
            behaviorDescriptor.setHasDirection(true);
        } else {
            behaviorDescriptor.setHasDirection(false);
        }
    }

    /**
     * Builds the TimingNode under the animation node and fills it from the common behavior in this
     * order: time node, named time node, property records, then the target element.
     */
    private static void writeBehaviorTiming(AnimateColor animationElement, AnimationNode animationNode, ShapeLookup shapeLookup) {
        if (animationElement == null) {
            throw new ArgumentNullException3();
        }

        if (animationNode == null) {
            throw new ArgumentNullException3();
        }

        AnimationBehavior animationBehavior = animationElement.getCommonBehavior();
        TimingNode node = new TimingNode();
        animationNode.getChildren().addItem(node);
        TimeNodeBuilder.appendTimeNode(animationBehavior, node);
        TimeNodeBuilder.appendNamedTimeNode(animationBehavior, node);
        PresetRecord container = new PresetRecord();
        // A set color space requires the node's color behavior atom to report hasColorSpace, or
        // ImageFormatException is thrown. The value is stored as 0 when it is 0 and as 1
        // otherwise, under record type 4, the id that writeAnimationNode reads back.
        if (animationElement.getColorSpace() != -1) {
            if (!animationNode.getColorBehaviorAtom().hasColorSpace()) {
                throw new ImageFormatException();
            }

            CachedIntRecord intRecord = new CachedIntRecord(animationElement.getColorSpace() == 0 ? 0 : 1);
            intRecord.setRecordType((short) 4);
            container.getChildren().addItem(intRecord);
        }

        // Direction follows the same rule under record type 5: 0 stays 0 and any other value other
        // than -1 is written as 1.
        if (animationElement.getDirection() != -1) {
            if (!animationNode.getColorBehaviorAtom().hasDirection()) {
                throw new ImageFormatException();
            }

            CachedIntRecord intRecord = new CachedIntRecord(animationElement.getDirection() == 0 ? 0 : 1);
            intRecord.setRecordType((short) 5);
            container.getChildren().addItem(intRecord);
        }

        // Override type 1 is saved as record type 6 with value 1, matching the single value that
        // writeAnimationNode restores.
        if (animationBehavior.getOverrideType() == 1) {
            CachedIntRecord intRecord = new CachedIntRecord(1);
            intRecord.setRecordType((short) 6);
            container.getChildren().addItem(intRecord);
        }

        // The container is attached only when it has at least one child, so no empty PresetRecord
        // is written.
        if (container.getChildren().size() > 0) {
            node.getChildren().addItem(container);
        }

        // The target element is written last, after the preset container, through
        // AnimationWriter.writeTimingNodeIfAny.
        AnimationWriter.writeTimingNodeIfAny(animationBehavior.getTargetElement(), node, shapeLookup);
    }
}
