/*
 * Exception for property errors that can carry the property's name and appends it to the message.
 * For example, "bad value" with property "width" gives "bad value; property:'width'".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.LocatedException;

public class PropertyException extends LocatedException {
    private String property;

    public PropertyException(String message) {
        super(message);
    }

    /**
     * Takes the source location from the owner of the node's context, and the property name from
     * the node's definition.
     */
    public void setLocation(SourceNode sourceNode) {
        setSourceLocation(sourceNode.getContext().getOwner().getLocation());
        property = sourceNode.getDefinition().getName();
    }

    public void setProperty(String property) {
        this.property = property;
    }

    @Override
    public String getMessage() {
        if (property != null) {
            return StringHelper.concat(new String[]{super.getMessage(), "; property:'", property, "'"});
        }
        return super.getMessage();
    }
}
