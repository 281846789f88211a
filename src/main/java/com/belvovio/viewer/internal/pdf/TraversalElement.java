/*
 * Defines the traversal element, which has use and usehref attributes that default to empty and
 * which may contain extras and traverse children. The static name getter lets the subform list it
 * among its children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TraversalElement extends ElementContainer
{
    public TraversalElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }


    @Override
    ContentElement2 newElement()
    {
        return new TraversalElement();
    }


     static String getElementName8()
    {
        return "traversal";
    }


    @Override
    String getElementName()
    {
        return TraversalElement.getElementName8();
    }


    @Override
    String[] getChildNames()
    {
        // The only children allowed are extras and traverse, which take their names from static
        // getters on those classes.
        return new String[]
            {
                Extras.getName82(), TraverseElement.getElementName4()
            };
    }
}
