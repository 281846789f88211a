package com.belvovio.viewer.internal.c.a.i.internal.javascript;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents a property assignment of the given object.
 */
public class PropertyAssignment extends ScriptReference {

    private final String propertyName;
    private final Object value;

    /**
     * Initializes a new instance of the {@link PropertyAssignment} class.
     *
     * @param variableName      The name of the variable.
     * @param propertyName      The name of the property.
     * @param value             The value of the property.
     */
    public PropertyAssignment(String variableName, String propertyName, Object value) {

        super(variableName);

        if (StringHelper.isNullOrEmpty(propertyName))
            throw new ArgumentException("property");

        // Rejecting null here means formatValue cannot fail on it later in toString.
        if (value == null)
            throw new ArgumentNullException("value");

        this.propertyName = propertyName;
        this.value = value;
    }

    @Override
    public String toString() {
        // Example: ("ctx","fillStyle","red") gives ctx.fillStyle='red'. There is no trailing ';',
        // which FunctionDeclaration adds.
        return StringHelper.format("{0}.{1}={2}", new Object[]{getVariableName(), propertyName, formatValue(value)});
    }
}
