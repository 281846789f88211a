/*
 * Copies style-matrix references (line, fill, effect, font) between a ShapeStyle3 and a shape's
 * ShapeRef, in both directions. applyStyleRefs reads the style into the shape. applyStyleRefsLazy
 * writes the ShapeRef's colors and indexes into a style obtained from a supplier.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle3;

class StyleRefApplier
{
    /**
     * A null style leaves the target unchanged. Each reference is copied only when present, so
     * missing references keep the target's existing values.
     */
    public static void applyStyleRefs(TextLine target, ShapeStyle3 style)
    {
        if (style == null) return;

        ((PathShape) target).createFormat();
        ShapeRef shapeRef = target.getFormat();

        if (style.getLineRef() != null)
        {
            ColorTransforms.applyColorValue(shapeRef.getLineRefHolder(), style.getLineRef().getColor());
            // Only the low 16 bits are kept, so an index of 0x10005 is stored as 5.
            shapeRef.setLineRefIndex((int) (style.getLineRef().getIndex() & 0xFFFFL));
        }

        if (style.getFillRef() != null)
        {
            ColorTransforms.applyColorValue(shapeRef.getFillRefHolder(), style.getFillRef().getColor());
            // The cast to short keeps the low 16 bits, read as a signed value.
            shapeRef.setFillRefIndex((short) (style.getFillRef().getIndex()));
        }

        if (style.getEffectRef() != null)
        {
            ColorTransforms.applyColorValue(shapeRef.getEffectRefHolder(), style.getEffectRef().getColor());
            shapeRef.setEffectRefIndex(style.getEffectRef().getIndex());
        }

        if (style.getFontRef() != null)
        {
            ColorTransforms.applyColorValue(shapeRef.getFontRefHolder(), style.getFontRef().getColor());
            shapeRef.setFontRefIndex(style.getFontRef().getIndex());
        }
    }

    /**
     * A null shapeRef returns before the supplier is invoked. Otherwise the supplied style and all
     * four of its references must be non-null, because each is dereferenced without a check.
     */
    public static void applyStyleRefsLazy(ShapeRef shapeRef, NullaryFunction<ShapeStyle3> styleSupplier)
    {
        if (shapeRef == null) return;

        ShapeStyle3 style = styleSupplier.invoke(); // materialize only once

        // The factory adds a named color element to the style's line reference when the color
        // transforms need one. Its id prefixes the reference's identity hash, so different
        // reference objects give different ids.
        ColorTransforms.applyColorFactory(shapeRef.getLineRefHolder(), new ElementHolder.Factory()
                                                                       {
                                                                           @Override
                                                                           public String getDelegateId()
                                                                           {
                                                                               return System.identityHashCode(style.getLineRef()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                                                                           }

                                                                           @Override
                                                                           public ElementHolder create(String name)
                                                                           {
                                                                               return style.getLineRef().addColorElement(name);
                                                                           }
                                                                       }
        );
        // The line index is masked to its low 16 bits, matching the mask used in applyStyleRefs.
        style.getLineRef().setIndex(shapeRef.getLineIndex() & 0xFFFF);

        ColorTransforms.applyColorFactory(shapeRef.getFillRefHolder(), new ElementHolder.Factory()
                                                                       {
                                                                           @Override
                                                                           public String getDelegateId()
                                                                           {
                                                                               return System.identityHashCode(style.getFillRef()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                                                                           }

                                                                           @Override
                                                                           public ElementHolder create(String name)
                                                                           {
                                                                               return style.getFillRef().addColorElement(name);
                                                                           }
                                                                       }
        );
        // The fill index is widened as an unsigned 32-bit value, so -1 becomes 4294967295.
        style.getFillRef().setIndex(shapeRef.getFillIndex() & 0xFFFFFFFFL);

        ColorTransforms.applyColorFactory(shapeRef.getEffectRefHolder(), new ElementHolder.Factory()
                                                                         {
                                                                             @Override
                                                                             public String getDelegateId()
                                                                             {
                                                                                 return System.identityHashCode(style.getEffectRef()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                                                                             }

                                                                             @Override
                                                                             public ElementHolder create(String name)
                                                                             {
                                                                                 return style.getEffectRef().addColorElement(name);
                                                                             }
                                                                         }
        );
        // Effect and font indexes are passed through unmasked.
        style.getEffectRef().setIndex(shapeRef.getEffectIndex());

        // Same pattern as the line reference, bound to the font reference's color elements.
        ColorTransforms.applyColorFactory(shapeRef.getFontRefHolder(), new ElementHolder.Factory()
                                                                       {
                                                                           @Override
                                                                           public String getDelegateId()
                                                                           {
                                                                               return System.identityHashCode(style.getFontRef()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FontReferenceElementData.AddColor(System.String)";
                                                                           }

                                                                           @Override
                                                                           public ElementHolder create(String name)
                                                                           {
                                                                               return style.getFontRef().addColorElement(name);
                                                                           }
                                                                       }
        );
        style.getFontRef().setIndex(shapeRef.getFontIndex());
    }
}
