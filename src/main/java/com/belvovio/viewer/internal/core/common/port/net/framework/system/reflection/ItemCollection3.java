/*
 * Wraps one Java Constructor as a BasicAllocator so ConditionalOperand can index and filter
 * constructors the way it does methods. Attribute bits are computed once from the modifiers when
 * the object is created, and position is the bit mask findConstructors requires to be contained in
 * its binding flags. Parameter objects are built lazily through GraphicsState and cached;
 * getParameters hands out the cached array and getParametersCopy a fresh one.
 */
package com.belvovio.viewer.internal.core.common.port.net.framework.system.reflection;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.core.common.port.net.framework.util.TypeHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ItemCollection3 extends BasicAllocator
{
    private final Constructor constructor;
    private final int position;
    private GraphicsState[] parameters;
    private int attributes;
    
    ItemCollection3(final Constructor constructor, final int position) {
        this.constructor = constructor;
        this.position = position;
        this.attributes = this.computeAttributes();
    }
    
    // Java modifiers mapped to attribute flags; constructors always carry 0x1000
    private int computeAttributes() {
        final int modifiers = this.constructor.getModifiers();
        int attrs = 0;
        if (Modifier.isPublic(modifiers)) {
            // Example: a public constructor gives 0x6 | 0x1000 = 0x1006 and a private one 0x1001;
            // final and abstract bits are never set here.
            attrs |= 0x6;
        }
        if (Modifier.isPrivate(modifiers)) {
            attrs |= 0x1;
        }
        if (Modifier.isProtected(modifiers)) {
            attrs |= 0x4;
        }
        attrs |= 0x1000;
        return attrs;
    }
    
    public int getPosition() {
        return this.position;
    }
    
    @Override
    public String getName() {
        return this.isStatic() ? TypeConstructorName : ConstructorName;
    }
    
    @Override
    public Constructor getJavaConstructor() {
        return this.constructor;
    }
    
    @Override
    public IFormatType getDeclaringType() {
        return TypeHelper.toFormatType(this.constructor.getDeclaringClass());
    }
    
    @Override
    public int getAttributes() {
        return this.attributes;
    }
    
    @Override
    Type[] getParameterTypes() {
        return this.constructor.getGenericParameterTypes();
    }
    
    @Override
    Type getReturnType() {
        // Constructors have no return type, so null is returned.
        return null;
    }
    
    @Override
    GraphicsState[] getParameters() {
        if (this.parameters == null) {
            // Built on first request and cached, so every later call returns the same array
            // instance.
            this.parameters = GraphicsState.createParameters(this, this);
        }
        return this.parameters;
    }
    
    @Override
    public GraphicsState[] getParametersCopy() {
        final GraphicsState[] parameters = this.getParameters();
        // An empty array is returned as is since it has nothing a caller could change; otherwise a
        // copy keeps the cached array unaltered.
        if (parameters.length == 0) {
            return parameters;
        }
        final GraphicsState[] returnArray = new GraphicsState[parameters.length];
        ArrayBase.copy(ArrayBase.wrapSingle(parameters), 0, ArrayBase.wrapSingle(returnArray), 0, parameters.length);
        return returnArray;
    }
}
