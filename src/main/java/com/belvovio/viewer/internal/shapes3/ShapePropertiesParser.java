/*
 * Moves fill, line, effect and extension data between a ShapeProperties2 element and a
 * ShapeTarget, in both directions. write copies a parsed element onto the target's formats and
 * loads its extension list. read first checks hasContent, and only then takes the element from the
 * supplier; it then gives each format serializer a factory or supplier that creates children on
 * that element. Both directions cast the target to ExtensionHolder, so a target that does not
 * implement it fails at the cast.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

class ShapePropertiesParser
{
    public static void write(ShapeTarget target, ShapeProperties2 shapeProps, SlideRenderContext context)
    {
        if (shapeProps == null)
            return;

        // Any 3D scene or shape data aborts the write with InvalidStateException, and this happens
        // before any format is touched.
        if (shapeProps.getScene3d() != null || shapeProps.getShape3d() != null)
            throw new InvalidStateException();

        FillFormatSerializer.applyFillProperties(target.getShapeFillFormat(), shapeProps.getFill(), context);
        LineFormatSerializer.applyLineProperties(target.getShapeLineFormat(), shapeProps.getOutline());
        EffectListWriter.applyEffects(target.getShapeEffectFormat(), shapeProps.getEffects(), context);

        writeExtension(target, shapeProps);
    }

    private static void writeExtension(ShapeTarget target, ShapeProperties2 shapeProps)
    {
        ((ExtensionHolder)target).getExtensions().load(shapeProps.getExtensionList());
    }

    public static void read(ShapeTarget target, final NullaryFunction<ShapeProperties2> supplier, SlideExportContext context)
    {
        // When the fill, line and effect formats all hold nothing, the method returns here, so the
        // supplier runs only when there is something to export.
        if (!hasContent(target))
            return;

        final ShapeProperties2 shapeProps = supplier.invoke();
        FillFormatSerializer.applyFillPropertiesFactory(target.getShapeFillFormat(), new ElementHolder.Factory()
        {
            @Override
            public String getDelegateId()
            {
                // The id pairs the identity hash of this shapeProps instance with a fixed
                // method-name string, which ties each factory to the element it creates children
                // on.
                return System.identityHashCode(shapeProps) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name)
            {
                return shapeProps.createFill(name);
            }
        }, context);

        LineFormatSerializer.applyLinePropertiesSupplier(target.getShapeLineFormat(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(shapeProps) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            @Override
            public Object invoke()
            {
                // Delegates to getLineProperties, which asks shapeProps to create its outline
                // element.
                return getLineProperties();
            }

            public LineProperties getLineProperties()
            {
                return shapeProps.createOutline();
            }
        });

        EffectListWriter.applyEffectsFromElement(target.getShapeEffectFormat(), new ElementHolder.Factory()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(shapeProps) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name)
            {
                return shapeProps.createEffects(name);
            }
        }, context);

        // Extensions go last and replace the extension list on shapeProps with the target's
        // current extensions.
        readExtension(target, shapeProps);
    }

    private static void readExtension(ShapeTarget target, ShapeProperties2 shapeProps)
    {
        shapeProps.setExtensionList(((ExtensionHolder)target).getExtensions().toElement());
    }

    // True when any of the fill, line or effect formats holds data to serialize.
    static boolean hasContent(ShapeTarget target)
    {
        // A fill type of -1 counts as no fill. For example, a target with fill type -1, a default
        // line and an empty effect list returns false.
        return target.getShapeFillFormat().getFillType() != -1 || !target.getShapeLineFormat().isDefault() || !target.getShapeEffectFormat().isEmpty();
    }
}
