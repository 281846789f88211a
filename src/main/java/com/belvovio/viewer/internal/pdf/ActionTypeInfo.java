/*
 * Describes the scripting type for ZoneRule objects. It registers four attributes, all with flag
 * 3, reports ZoneRule's runtime type from a static field, and names BinaryBase.containerType as
 * its parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class ActionTypeInfo extends PresentationDocument {
    static final RuntimeType zoneRuleType = TypeHelper.typeOf(ZoneRule.class);

    @Override
    public void registerAttributes() {
        registerAttribute("operation", 3);
        registerAttribute("target", 3);
        registerAttribute("use", 3);
        registerAttribute("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return zoneRuleType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
