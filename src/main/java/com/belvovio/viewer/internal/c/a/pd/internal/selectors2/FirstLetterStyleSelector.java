/*
 * Decides whether an element's computed first-letter style holds any of a fixed set of properties
 * flagged as inherited. The constructor fills a list of property ids once per instance. matches
 * then fetches the element's computed style for the first-letter pseudo-element, turns each id
 * into a property name through the registry of the document's browsing context, and returns true
 * at the first property that is present and inherited. Non-element nodes, and elements where no
 * listed property qualifies, give false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.NodeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

import java.util.Iterator;

public class FirstLetterStyleSelector extends NodeWalker
{
    /**
     * Property ids checked by matches, in insertion order; the order only decides which property
     * ends the scan early, not the result.
     */
    private GenericList<PropertyId> elementTypes = new GenericList<>();

    /**
     * Registers the 56 property ids checked by matches; each selector instance builds its own
     * list, and none of the ids is added twice.
     */
    public FirstLetterStyleSelector()
    {
        elementTypes.addItem(PropertyId.PROPERTY_17Y);
        elementTypes.addItem(PropertyId.PROPERTY_18IF);
        elementTypes.addItem(PropertyId.PROPERTY_18J);
        elementTypes.addItem(PropertyId.PROPERTY_19K);
        elementTypes.addItem(PropertyId.PROPERTY_19IF);
        elementTypes.addItem(PropertyId.PROPERTY_19T);
        elementTypes.addItem(PropertyId.PROPERTY_19P);
        elementTypes.addItem(PropertyId.PROPERTY_19J);
        elementTypes.addItem(PropertyId.PROPERTY_19Y);
        elementTypes.addItem(PropertyId.PROPERTY_18P);
        elementTypes.addItem(PropertyId.PROPERTY_40K);
        elementTypes.addItem(PropertyId.PROPERTY_41P);
        elementTypes.addItem(PropertyId.PROPERTY_41IF);
        elementTypes.addItem(PropertyId.PROPERTY_43P);
        elementTypes.addItem(PropertyId.PROPERTY_23K);
        elementTypes.addItem(PropertyId.PROPERTY_48IF);
        elementTypes.addItem(PropertyId.PROPERTY_24T);
        elementTypes.addItem(PropertyId.PROPERTY_17T);
        elementTypes.addItem(PropertyId.PROPERTY_45J);
        elementTypes.addItem(PropertyId.PROPERTY_25Y);
        elementTypes.addItem(PropertyId.PROPERTY_25K);
        elementTypes.addItem(PropertyId.PROPERTY_26IF);
        elementTypes.addItem(PropertyId.PROPERTY_26T);
        elementTypes.addItem(PropertyId.PROPERTY_32P);
        elementTypes.addItem(PropertyId.PROPERTY_32J);
        elementTypes.addItem(PropertyId.PROPERTY_32Y);
        elementTypes.addItem(PropertyId.PROPERTY_32K);
        elementTypes.addItem(PropertyId.PROPERTY_4Y);
        elementTypes.addItem(PropertyId.PROPERTY_4K);
        elementTypes.addItem(PropertyId.PROPERTY_5IF);
        elementTypes.addItem(PropertyId.PROPERTY_5T);
        elementTypes.addItem(PropertyId.PROPERTY_5P);
        elementTypes.addItem(PropertyId.PROPERTY_7IF);
        elementTypes.addItem(PropertyId.PROPERTY_7T);
        elementTypes.addItem(PropertyId.PROPERTY_7P);
        elementTypes.addItem(PropertyId.PROPERTY_7K);
        elementTypes.addItem(PropertyId.PROPERTY_8IF);
        elementTypes.addItem(PropertyId.PROPERTY_8T);
        elementTypes.addItem(PropertyId.PROPERTY_8K);
        elementTypes.addItem(PropertyId.PROPERTY_9IF);
        elementTypes.addItem(PropertyId.PROPERTY_9T);
        elementTypes.addItem(PropertyId.PROPERTY_9P);
        elementTypes.addItem(PropertyId.PROPERTY_9J);
        elementTypes.addItem(PropertyId.PROPERTY_8P);
        elementTypes.addItem(PropertyId.PROPERTY_5J);
        elementTypes.addItem(PropertyId.PROPERTY_6IF);
        elementTypes.addItem(PropertyId.PROPERTY_6T);
        elementTypes.addItem(PropertyId.PROPERTY_6P);
        elementTypes.addItem(PropertyId.PROPERTY_6J);
        elementTypes.addItem(PropertyId.PROPERTY_6Y);
        elementTypes.addItem(PropertyId.PROPERTY_2J);
        elementTypes.addItem(PropertyId.PROPERTY_11IF);
        elementTypes.addItem(PropertyId.PROPERTY_2P);
        elementTypes.addItem(PropertyId.PROPERTY_3IF);
        elementTypes.addItem(PropertyId.PROPERTY_2IF);
        elementTypes.addItem(PropertyId.PROPERTY_2K);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if ((context.getCurrentNode2().getNodeType() & 0xffff) != 1)
            return false;

        Element element = (Element)context.getCurrentNode2();
        // The declaration is used without a null check, so the code relies on getComputedStyle
        // returning a declaration for the first-letter pseudo-element.
        StyleDeclarationBase declaration = element.getComputedStyle("first-letter");

        Iterator iterator = elementTypes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PropertyId elementType = (PropertyId)iterator.next();
                // Each id is mapped to a property name by the registry of the element's document
                // browsing context, and that name is looked up in the first-letter declaration.
                PropertyValue property = declaration.getProperty(element.nodeDocument.getBrowsingContext().getPropertyRegistry().getPropertyName(elementType));
                // A property missing from the declaration gives null and is skipped, and a present
                // but non-inherited one is skipped too, so only an inherited property stops the
                // scan with true.
                if (property != null && property.isInherited())
                    return true;
            }
        }
        finally
        {
            // Disposes a Disposable iterator on both the early return and the normal end of the
            // loop.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // None of the listed properties was both present and inherited.
        return false;
    }
}
