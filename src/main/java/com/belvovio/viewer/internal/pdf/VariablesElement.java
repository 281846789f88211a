/*
 * Defines the variables element, a container with use and usehref attributes that default to
 * empty. Its child list allows each value kind, image, manifest and a text-base node, and the
 * static name getter lets the subform list it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class VariablesElement extends ElementContainer
{
    public VariablesElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }


    @Override
    ContentElement2 newElement()
    {
        return new VariablesElement();
    }


     static String getElementName5()
    {
        return "variables";
    }


    @Override
    String getElementName()
    {
        return VariablesElement.getElementName5();
    }


    @Override
    String[] getChildNames()
    {
        // Mixes literal value-kind names with names taken from static getters on the image,
        // manifest and TextBase classes.
        return new String[]
            {
                "boolean", "date", "dateTime", "decimal", "exData", "float", ImageElement.elementName(), 
                "integer", ManifestElement.getNodeName(), TextBase.getNodeName(), "text", "time"
            };
    }

}
