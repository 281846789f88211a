/*
 * Represents a property assembled from a getter and a setter AutoShape2, either of which may be
 * null but not both, since the constructor reads the setter's name when the getter is null. The
 * getter is preferred for the name, type, parameters and declaring type. The setter is used only
 * when the getter is absent, with its last parameter treated as the value.
 */
package com.belvovio.viewer.internal.core.common.port.net.framework.system.reflection;

import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;

import java.util.Arrays;

class PairOperandsB extends Countable
{
    private AutoShape2 getter;
    private AutoShape2 setter;
    private String propertyName;
    private final int position;
    
    public PairOperandsB(final AutoShape2 getter, final AutoShape2 setter, final int position) {
        this.getter = getter;
        this.setter = setter;
        this.position = position;
        if (getter != null) {
            // Drops the four-character accessor prefix, e.g. get_Width becomes Width.
            this.propertyName = StringHelper.substring(getter.getName(), 4);
        }
        else {
            this.propertyName = StringHelper.substring(setter.getName(), 4);
        }
    }
    
    public int getPosition() {
        return this.position;
    }
    
    @Override
    public IFormatType getPropertyType() {
        if (this.getter != null) {
            return this.getter.getReturnParameterType();
        }
        final GraphicsState[] parameters = this.setter.getParametersCopy();
        if (parameters.length > 0) {
            // Without a getter the type is the setter's last parameter, e.g. set_Item(int, String)
            // gives String; a setter with no parameters falls back to its return type.
            return parameters[parameters.length - 1].getParameterType();
        }
        return this.setter.getReturnParameterType();
    }
    
    @Override
    public ArcTo getGetMethod(final boolean nonPublic) {
        // Returns the getter whatever nonPublic says.
        return this.getter;
    }
    
    @Override
    public GraphicsState[] getParameters() {
        if (this.getter != null) {
            return this.getter.getParametersCopy();
        }
        final GraphicsState[] parameters = this.setter.getParametersCopy();
        if (parameters.length > 0) {
            // Index parameters are the setter's parameters minus the trailing value, e.g.
            // set_Item(int, String) gives [int].
            return Arrays.copyOf(parameters, parameters.length - 1);
        }
        return parameters;
    }
    
    @Override
    public ArcTo getSetMethod(final boolean nonPublic) {
        return this.setter;
    }
    
    @Override
    public IFormatType getDeclaringType() {
        if (this.getter != null) {
            return this.getter.getDeclaringType();
        }
        return this.setter.getDeclaringType();
    }
    
    @Override
    public String getName() {
        return this.propertyName;
    }
    
    @Override
    public IFormatType getReflectedType() {
        return null;
    }
}
