/*
 * Defines the traverse element, whose operation attribute defaults to next, and which may contain
 * extras and a child named by TextBase.getNodeName. A static name getter lets traversal list it as
 * a child.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class TraverseElement extends ElementContainer
{
    public TraverseElement()
    {
        // The enum default is boxed because the attribute holds an Object.
        ElementAttributeFactory.createObjectAttribute(this, "operation", TypeHelper.box(XfaEnums.NavigationDirection.next));
    }


    @Override
    ContentElement2 newElement()
    {
        return new TraverseElement();
    }


     static String getElementName4()
    {
        return "traverse";
    }


    @Override
    String getElementName()
    {
        return TraverseElement.getElementName4();
    }


    @Override
    String[] getChildNames()
    {
        return new String[] {
                Extras.getName82(), TextBase.getNodeName()
        };
    }

}
