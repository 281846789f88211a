/*
 * Script binding description for the ValidationTests type. registerAttributes declares the
 * formatTest, nullTest, scriptTest, use and usehref attributes, each with flag 3, and
 * BinaryBase.containerType is reported as the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ScriptTestElement extends PresentationDocument {
    static final RuntimeType TYPE_SCRIPT = TypeHelper.<ValidationTests>typeOf(ValidationTests.class);

    @Override
    public void registerAttributes() {
        declare("formatTest", 3);
        declare("nullTest", 3);
        declare("scriptTest", 3);
        declare("use", 3);
        declare("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return TYPE_SCRIPT;
    }

	@Override
	protected RuntimeType getParentType() {
		return BinaryBase.containerType;
	}
}
