/*
 * Base for named script functions. The name starts as the empty string, an owner text range can be
 * attached, and each subclass supplies execute, which runs against a ScriptVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textinfo.TextRange;

@MarkerAttribute
public abstract class FunctionBase {
    /**
     * Protected, so subclasses can read the owner directly as well as through the accessors.
     */
    protected TextRange owner;
    private String name;

    public FunctionBase() {
        this.setName(StringHelper.EMPTY);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public abstract void execute(ScriptVisitor visitor);

    public TextRange getOwner() {
        return this.owner;
    }

    public void setOwner(TextRange value) {
        this.owner = value;
    }
}
