/*
 * Converts between NaryElement and TableElement in both directions, mapping body, sub and sup
 * pages through PageConverter and the element properties through ShapePropertiesConverter.
 * createFrom reads the sub and sup pages with an out-style slot for an optional byte value and
 * applies that value afterwards as a size. writeTo goes the other way but only emits properties
 * when the diagram's are not the defaults.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.NaryElement;
import com.belvovio.viewer.internal.arrays2.Nullable;

class ShapeGeometryConverter2
{
    /**
     * Builds the TableElement in one constructor call whose arguments are evaluated left to right:
     * body, then sub, then sup. The sub and sup conversions may each report an optional byte,
     * which is applied only after construction.
     */
    public static TableElement createFrom(NaryElement diagram, DocumentContext context)
    {
        // Stays null when the source carries no properties, and is passed on to the TableElement
        // constructor as null.
        CharacterProperties styles = null;
        if (diagram.getNaryProperties() != null)
            styles = ShapePropertiesConverter.readShapeProps(diagram.getNaryProperties(), context);

        Nullable<Byte> dataToColorsAllowInter = new Nullable<Byte>();
            Nullable<Byte> colorsToStyleAllowInter = new Nullable<Byte>();
            // Single-element arrays act as out parameters. convertPageWithTag can replace element
            // 0 with a different Nullable, which the caller reads back below.
            Nullable[]
            tempVar =
            new Nullable[] { dataToColorsAllowInter };
            Nullable[]
            tempVar2 =
            new Nullable[] { colorsToStyleAllowInter };
            TableElement shape = new TableElement(
                    PageConverter.convertPage(diagram.getBody(), context),
                    PageConverter.convertPageWithTag(diagram.getSub(), tempVar, context),
                    PageConverter.convertPageWithTag(diagram.getSup(), tempVar2, context), styles);

        // Reads back the slots, because the local Nullable objects created above are not the ones
        // convertPageWithTag may have stored.
        dataToColorsAllowInter = tempVar[0];
        colorsToStyleAllowInter = tempVar2[0];

        // The size is applied only when a value was reported and the converted page exists. The
        // cast requires sub to be an ArgumentDescriptor, and the same check is repeated for sup.
        if (dataToColorsAllowInter.hasValue() && shape.getSub() != null)
            ((ArgumentDescriptor) shape.getSub()).setSize(dataToColorsAllowInter.getValue());
        if (colorsToStyleAllowInter.hasValue() && shape.getSup() != null)
            ((ArgumentDescriptor) shape.getSup()).setSize(colorsToStyleAllowInter.getValue());
        return shape;
    }

    public static NaryElement writeTo(TableElement diagram, SlideExportContext context)
    {
        NaryElement result = new NaryElement();

        // Body, sub and sup are written into the page objects that new NaryElement already holds,
        // so their order does not matter.
        PageConverter.readPageInto(result.getBody(), diagram.getBody(), context);
        PageConverter.readPageTreeInto(result.getSub(), diagram.getSub(), context);
        PageConverter.readPageTreeInto(result.getSup(), diagram.getSup(), context);
        // Skipping default properties leaves the result's properties unset, which lets createFrom
        // take its null-properties path on a round trip.
        if (!diagram.hasDefaultProperties())
        {
            result.setNaryProperties(ShapePropertiesConverter.writeShapeProps(diagram, context));
        }

        return result;
    }
}
