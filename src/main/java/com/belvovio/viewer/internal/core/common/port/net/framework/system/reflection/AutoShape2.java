/*
 * Wraps one Java Method as an ArcTo member, adapting its name, modifiers and signature to the
 * reflection model that ConditionalOperand searches. The name is computed first from the method
 * name and its NameReplacement and NamePrefix annotations. The attribute bits are then derived
 * from the modifiers plus that name, which also sets the getter, setter, adder and remover flags.
 * Parameter and return-parameter objects are built lazily through GraphicsState on first request
 * and cached in fields, and getParameters hands that cached array to every caller.
 */
package com.belvovio.viewer.internal.core.common.port.net.framework.system.reflection;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;
import com.belvovio.viewer.internal.core.common.port.net.framework.util.NamePrefix;
import com.belvovio.viewer.internal.core.common.port.net.framework.util.NameReplacement;
import com.belvovio.viewer.internal.core.common.port.net.framework.util.TypeHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class AutoShape2 extends ArcTo
{
    final Method method;
    private String name;
    /**
     * Bit mask that ConditionalOperand's lookups require to be wholly contained in the binding
     * flags before this method is considered.
     */
    final int position;
    /**
     * These four flags are set only as a side effect of computeAttributes, so they stay false for
     * names shorter than five characters.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover;
    final int attributes;
    ArcTo overridden;
    GraphicsState[] parameters;
    GraphicsState returnParameter;
    
    AutoShape2(final Method method, final int position) {
        this.overridden = null;
        this.isRemover = false;
        this.method = method;
        // The name must be assigned before computeAttributes runs, because the accessor test reads
        // it through getName; with the order swapped, checkAccessorPrefix would call length on a
        // null name.
        this.name = this.computeName();
        this.position = position;
        this.attributes = this.computeAttributes();
    }
    
    // Annotations may rewrite the Java method name
    private String computeName() {
        String name = this.method.getName();
        final NameReplacement nr = this.method.getAnnotation(NameReplacement.class);
        if (nr != null) {
            final String suffix = nr.value();
            // Example: name getValue with value Value becomes get_Value, which the accessor test
            // then recognises.
            name = StringHelper.replace(name, suffix, "_" + suffix);
        }
        final NamePrefix np = this.method.getAnnotation(NamePrefix.class);
        if (np != null) {
            final String prefix = np.value();
            // Keeps only the first four characters and appends the prefix, e.g. get_Something with
            // prefix Width becomes get_Width.
            name = StringHelper.substring(name, 0, 4) + prefix;
        }
        return name;
    }
    
    public int getPosition() {
        return this.position;
    }
    
    @Override
    public Method getJavaMethod() {
        return this.method;
    }
    
    @Override
    Type[] getParameterTypes() {
        return this.method.getGenericParameterTypes();
    }
    
    @Override
    Type getReturnType() {
        return this.method.getGenericReturnType();
    }
    
    @Override
    GraphicsState[] getParameters() {
        this.getParametersInternal();
        return this.parameters;
    }
    
    @Override
    public GraphicsState[] getParametersCopy() {
        this.getParametersInternal();
        // An empty array has no slots a caller could change, so the cached instance is returned as
        // is; otherwise callers get a fresh copy and cannot alter the cached parameters.
        if (this.parameters.length == 0) {
            return this.parameters;
        }
        final GraphicsState[] returnArray = new GraphicsState[this.parameters.length];
        ArrayBase.copy(ArrayBase.wrapSingle(this.parameters), 0, ArrayBase.wrapSingle(returnArray), 0, this.parameters.length);
        return returnArray;
    }
    
    GraphicsState[] getParametersInternal() {
        if (this.parameters == null) {
            // The result is cached, so the parameter objects are built at most once per method
            // object.
            this.parameters = GraphicsState.createParameters(this, this);
        }
        return this.parameters;
    }
    
    @Override
    public int getAttributes() {
        return this.attributes;
    }
    
    private int computeAttributes() {
        final int modifiers = this.method.getModifiers();
        int attrs = 0;
        if (Modifier.isPublic(modifiers)) {
            // Public sets 0x6, which includes the protected bit 0x4. Example: a public static
            // method named get_Width yields 0x6 | 0x10 | 0x800 = 0x816.
            attrs |= 0x6;
        }
        if (Modifier.isPrivate(modifiers)) {
            attrs |= 0x1;
        }
        if (Modifier.isProtected(modifiers)) {
            attrs |= 0x4;
        }
        if (Modifier.isStatic(modifiers)) {
            attrs |= 0x10;
        }
        if (this.checkAccessorPrefix()) {
            attrs |= 0x800;
        }
        if (Modifier.isFinal(modifiers)) {
            attrs |= 0x20;
        }
        if (Modifier.isAbstract(modifiers)) {
            attrs |= 0x400;
        }
        return attrs;
    }
    
    private boolean checkAccessorPrefix() {
        final String name = this.getName();
        // Names shorter than five characters return before the flags are assigned, so a name needs
        // at least one character after a four-character prefix such as get_.
        if (name.length() < 5) {
            return false;
        }
        this.isGetter = StringHelper.startsWith(name, "get_");
        this.isSetter = StringHelper.startsWith(name, "set_");
        this.isAdder = StringHelper.startsWith(name, "add_");
        this.isRemover = StringHelper.startsWith(name, "remove_");
        return this.isGetter || this.isSetter || this.isAdder || this.isRemover;
    }
    
    @Override
    public IFormatType getDeclaringType() {
        return TypeHelper.toFormatType(this.method.getDeclaringClass());
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public IFormatType getReflectedType() {
        return null;
    }
    
    @Override
    public IFormatType getReturnParameterType() {
        // Goes through getReturnParameter, so the return parameter is created and cached on first
        // use.
        return this.getReturnParameter().getParameterType();
    }
    
    @Override
    public GraphicsState getReturnParameter() {
        this.getReturnParameterInternal();
        return this.returnParameter;
    }
    
    GraphicsState getReturnParameterInternal() {
        if (this.returnParameter == null) {
            this.returnParameter = GraphicsState.createReturnParameter(this, this);
        }
        return this.returnParameter;
    }
    
    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }
}
