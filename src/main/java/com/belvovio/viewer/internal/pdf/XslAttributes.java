/*
 * Describes an element with three registered attributes, "relevant", "use" and "usehref", each
 * with code 3. Its element type is the runtime type of PageSetElement, computed once in the static
 * initializer, and its base type comes from BinaryBase.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class XslAttributes extends PresentationDocument
{
    static final RuntimeType elementType;
    
    @Override
    public void registerAttributes() {
        this.registerAttribute("relevant", 3);
        this.registerAttribute("use", 3);
        this.registerAttribute("usehref", 3);
    }
    
    @Override
    public RuntimeType getElementType() {
        return XslAttributes.elementType;
    }
    
    @Override
    protected RuntimeType getBaseType() {
        return BinaryBase.containerType;
    }
    
    static {
        elementType = TypeHelper.toType(PageSetElement.class);
    }
}
