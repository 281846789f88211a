/*
 * Base for serializers in which the one-argument serialize passes freshly built default options to
 * the two-argument form, and the target type is read from the subclass's generic declaration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization3;

import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;

import java.lang.reflect.ParameterizedType;

public abstract class AbstractSerializer<T> implements Serializer<T>
{
    
    protected static final String SPACE = " ";
    
    @Override
    public String serialize(T source) {
        return serialize(source, new SerializerOptions());
    }

    @Override
    public abstract String serialize(T source, SerializerOptions options);

    @SuppressWarnings("unchecked")
    @Override
    public TypeKey getTargetType() {
        // The serialized type is the first type argument of the concrete subclass.
        ParameterizedType paramType= (ParameterizedType)(getClass().getGenericSuperclass());
        // Needs the concrete class to extend AbstractSerializer directly, with a class as its type
        // argument, or one of these casts fails.
        return TypeKey.of((Class<T>)paramType.getActualTypeArguments()[0]);
    }
}
