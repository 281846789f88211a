/*
 * Moves behavior data between shape objects and element objects in both directions, choosing a
 * type-specific converter from the runtime type of the shape. Both applyStyle overloads test the
 * same eight shape types in the same order, and the first match picks the branch; a shape of none
 * of them raises InvalidStateException. The import overload casts the element to the type paired
 * with the shape, lets the converter copy the data, and then adds the element's attribute names to
 * the shape's name list. The export overload lets the converter fill the output array, and then
 * copyItemValues writes the shape's names into output[0].
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateBehaviorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AttributeNameListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehavior;
import com.belvovio.viewer.internal.exceptions.InvalidStateException;
import java.util.Iterator;

/**
 * Command shape transfer helper class
 */

class StyleApplier2
{

    /**
     * Copies element data into the shape and collects the element's attribute names.
     *
     * @param shape    Target shape
     * @param bld      Source element
     * @param transfer Helper passed on to the paragraph transfer
     */
    public static void applyStyle(final ColorNode shape,
                                  final XmlElementBase bld,
                                  final ResourceResolver transfer)
    {
        // Assigned in every branch that doesn't throw; each element type exposes its common
        // behavior through its own getter, so the branches read it differently.
        AnimationBehavior b;

        if (TypeUtil.isInstance(shape, PathBuilder.class))
        {
            // The element must match the type paired with this shape kind: a PathBuilder shape
            // goes with an AnimateColor element, a Paragraph with a CommandBehavior, and so on
            // down the chain.
            final AnimateColor cmd = TypeUtil.cast(bld, AnimateColor.class);
            b = cmd.getBehavior();
            ColorSpaceSync.applyColorSpec((PathBuilder)shape, cmd);
        }
        else if (TypeUtil.isInstance(shape, Paragraph.class))
        {
            final CommandBehavior cmd = TypeUtil.cast(bld, CommandBehavior.class);
            b = cmd.getBehavior();
            ShapeCommandUtil.copyCommandData((Paragraph)shape, cmd, transfer);
        }
        else if (TypeUtil.isInstance(shape, PointText.class))
        {
            final TransitionElement cmd = TypeUtil.cast(bld, TransitionElement.class);
            b = cmd.getBehavior();
            SlideTransitionConverter.importTransition((PointText)shape, cmd);
        }
        else if (TypeUtil.isInstance(shape, ShapeGeometry8.class))
        {
            final AnimationBehavior2 cmd = TypeUtil.cast(bld, AnimationBehavior2.class);
            b = cmd.getCBhvr();
            ShapeGeometryConverter.importGeometry((ShapeGeometry8)shape, cmd);
        }
        else if (TypeUtil.isInstance(shape, TextValue.class))
        {
            final AnimateBehaviorElement cmd = TypeUtil.cast(bld, AnimateBehaviorElement.class);
            b = cmd.getCBhvr();
            AnimationCopier.writeAnimation((TextValue)shape, cmd);
        }
        else if (TypeUtil.isInstance(shape, TextRenderer.class))
        {
            final AnimateElement2 cmd = TypeUtil.cast(bld, AnimateElement2.class);
            b = cmd.getCommonBehavior();
            AnimationRotations.writeRotation((TextRenderer)shape, cmd);
        }
        else if (TypeUtil.isInstance(shape, ShapeWeight.class))
        {
            final ZoomBehavior cmd = TypeUtil.cast(bld, ZoomBehavior.class);
            b = cmd.getBehavior();
            AnimationStyleApplier.applyBounds((ShapeWeight)shape, cmd);
        }
        else
        if (TypeUtil.isInstance(shape, TagWriter.class)) {
            final AnimationSetElement cmd = TypeUtil.cast(bld, AnimationSetElement.class);
            b = cmd.getBehaviorElement();
            PropertyCopier2.writeValue((TagWriter)shape, cmd);
        }else {
            throw new InvalidStateException();
        }
        

        // A null name list, or one with no names, leaves the shape's names unchanged.
        if (b.getAttrNameList() != null && (b.getAttrNameList().getAttrNames()).length > 0)
        {
            final String[] attrList = b.getAttrNameList().getAttrNames();
            for (String attr : attrList)
            {
                // Each name becomes a ShapeProperty through ShapeProperty.intern before it is
                // added, so the shape stores ShapeProperty objects rather than raw strings.
                final ShapeProperty p = ShapeProperty.intern(attr);
                shape.getNames().addItem(p);
            }
        }
    }

    /**
     * Copies the shape data into the output elements, then writes the shape's attribute names.
     *
     * @param shape    Source shape
     * @param transfer Element factory
     * @param output   Target behavior elements
     */
    public static void applyStyle(final ColorNode shape,
                                  final ElementHolder.Factory transfer,
                                  AnimationBehavior[] output)
    {
        // No attribute names are read here; the converter for the matched type receives the
        // factory and the output array and does the element writing.
        if (TypeUtil.isInstance(shape, PathBuilder.class))
        {
            ColorSpaceSync.storeColorSpec((PathBuilder)shape, transfer, output);
        }
        else if (TypeUtil.isInstance(shape, Paragraph.class))
        {
            ShapeCommandUtil.extractCommand((Paragraph)shape, transfer, output);
        }
        else if (TypeUtil.isInstance(shape, PointText.class))
        {
            SlideTransitionConverter.exportTransition((PointText)shape, transfer, output);
        }
        else if (TypeUtil.isInstance(shape, ShapeGeometry8.class))
        {
            ShapeGeometryConverter.exportGeometry((ShapeGeometry8)shape, transfer, output);
        }
        else if (TypeUtil.isInstance(shape, TextValue.class))
        {
            AnimationCopier.readAnimation((TextValue)shape, transfer, output);
        }
        else if (TypeUtil.isInstance(shape, TextRenderer.class))
        {
            AnimationRotations.readRotation((TextRenderer)shape, transfer, output);
        }
        else if (TypeUtil.isInstance(shape, ShapeWeight.class))
        {
            AnimationStyleApplier.applyAnimationScale((ShapeWeight)shape, transfer, output);
        }
        else
        if (TypeUtil.isInstance(shape, TagWriter.class)) {
            PropertyCopier2.readValue((TagWriter)shape, transfer, output);
    }else {
    throw new InvalidStateException();
}

        // Runs after the converter. When the shape has names it calls createAttrNameList on
        // output[0], so the array must hold an element at index 0 by then.
        copyItemValues(shape, output);
    }

    /**
     * Writes the names in the shape's iteration order; a shape with no names leaves output[0]
     * without an attribute name list.
     */
    private static void copyItemValues(ColorNode shape, AnimationBehavior[] output)
    {
        if (shape.getNames().size() > 0)
        {
            final AttributeNameListElement attrList = output[0].createAttrNameList();
            Iterator<ShapeProperty> iterator = shape.getNames().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    final ShapeProperty name = iterator.next();
                    attrList.addAttrName(name.getValue());
                }
            }
            finally
            {
                // The iterator is disposed in the finally block when it implements Disposable, so
                // it is released even if addAttrName throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }
    }
}
