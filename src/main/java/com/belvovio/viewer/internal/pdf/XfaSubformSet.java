/*
 * Models the XFA subformSet element, which groups subforms. Its relation attribute defaults to
 * ordered, and relevant, use and usehref default to empty. The declared children are the
 * structural elements this set may contain: bookends, breaks, description, extras, occurrence
 * rules and overflow, plus nested subforms and subformSets.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XfaSubformSet extends CompositeElement {

    public XfaSubformSet() {
        super();
        AttributeFactory.createObjectAttribute(this, "relation", TypeHelper.wrapValue(XfaEnums.Relation.ordered));
        AttributeFactory.createStringAttribute(this, "relevant", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element newElement() {
        return new XfaSubformSet();
    }

    @Override
    String getElementName() {
        // The name is returned as a literal here instead of through a static elementName method.
        return "subformSet";
    }

    @Override
    String[] getChildNames() {
        // Lists ten child names; the last two are literal strings, which lets a subformSet nest
        // subforms and further subformSets.
        return new String[]{BookendElement.elementName(),
                BreakElement.elementName(),
                DescElement.getTagName(),
                Extras.elementName(),
                Occur.elementName(),
                OverflowElement.getNodeName(),
                BreakAfterElement.elementName(),
                BreakBeforeElement.getBreakBeforeName(),
                "subform",
                "subformSet"};
    }
}
