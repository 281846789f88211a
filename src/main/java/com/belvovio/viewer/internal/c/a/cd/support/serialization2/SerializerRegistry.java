/*
 * Maps type descriptors to ObjectSerializer instances in one shared synchronized map, filled by
 * the static initializer and by register. getSerializer first redirects attribute types to their
 * underlying type and types sharing SerializableMarker to their base type. It then checks the map,
 * and finally builds and caches a serializer for generic types or wrapper interfaces. Any other
 * type that is not cached throws BaseException. Writer and Reader are the two delegate halves that
 * DelegatingSerializer joins into one serializer.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization2;

import com.belvovio.viewer.internal.c.a.cd.delegates.Delegate;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.SynchronizedMap;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MethodBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.serialization2.BuiltinTypeSerializers;
import com.belvovio.viewer.internal.c.a.cd.g.serialization2.GeometrySerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.serialization2.ViewSerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.ArraySerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.DelegatingSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.SerializableMarker;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.StreamedList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.InstanceRegistry;

public final class SerializerRegistry
{
    /**
     * Keys are descriptors obtained through TypeHelper, so register and getSerializer have to
     * arrive at the same descriptor for a class to find its entry.
     */
    public static final SynchronizedMap<TypeDescriptor, ObjectSerializer> serializers;
    
    public static <T> void register(final Class<T> clazz, final ObjectSerializer objectSerializer) {
        SerializerRegistry.serializers.tryPut(TypeHelper.getTypeDescriptor(clazz), objectSerializer);
    }
    
    public static <T> void register(final Class<T> clazz, final Writer writer, final Reader reader) {
        register(clazz, new DelegatingSerializer(writer, reader));
    }
    
    /**
     * Each redirect calls getSerializer again with the new descriptor and returns early. For
     * example, an attribute type whose underlying type is registered gets that serializer back
     * without anything being cached under the attribute type itself.
     */
    public static ObjectSerializer getSerializer(final TypeDescriptor obj) {
        if (obj.isAttribute()) {
            return getSerializer(EnumBase.getUnderlyingType(obj));
        }
        if (InstanceRegistry.sharesInterface(obj, TypeHelper.getTypeDescriptor(SerializableMarker.class))) {
            return getSerializer(obj.getBaseType());
        }
        final ObjectSerializer peek = SerializerRegistry.serializers.peek(obj);
        if (peek != null) {
            return peek;
        }
        // serializers for these types are built on demand and cached
        if (obj.isGenericType()) {
            // Generic types are handled as arrays: ArraySerializer takes the element type from
            // this descriptor.
            final ObjectSerializer arraySerializer = createArraySerializer(obj);
            SerializerRegistry.serializers.tryPut(obj, arraySerializer);
            return arraySerializer;
        }
        if (obj.isInterface()) {
            // Only interfaces that ValueDispatch reports as wrapper types get a StreamedList
            // serializer; every other interface falls through to the exception below.
            if (ValueDispatch.isWrapperType(obj)) {
                final ObjectSerializer listSerializer = createStreamedListSerializer(obj);
                SerializerRegistry.serializers.tryPut(obj, listSerializer);
                return listSerializer;
            }
            throw new BaseException("Error during serialization. Please contact the developers.");
        }
        else {
            throw new BaseException(Strings.format("There is no registered object serializers for the type \"{0}\" in serializer factory.", new Object[] { obj }));
        }
    }
    
    /**
     * Called once from the static initializer; the three registries run in this order.
     */
    private static void registerBuiltins() {
        BuiltinTypeSerializers.registerSerializers();
        GeometrySerializerRegistry.registerSerializers();
        ViewSerializerRegistry.registerSerializers();
    }
    
    private static ObjectSerializer createArraySerializer(final TypeDescriptor typeDescriptor) {
        return new ArraySerializer(typeDescriptor);
    }
    
    private static ObjectSerializer createStreamedListSerializer(final TypeDescriptor typeDescriptor) {
        // Closes StreamedList over the interface's first generic parameter. For example, a wrapper
        // interface over String yields StreamedList of String.
        final TypeDescriptor listType = TypeHelper.getTypeDescriptor(StreamedList.class).makeGenericType(new TypeDescriptor[] { typeDescriptor.getGenericParameters()[0] });
        // Both method lookups happen once, here, and sit in one-element arrays that every later
        // serialize and deserialize call reuses.
        final MethodBase[] serializeMethod = { listType.getMethodByFlags("Serialize", 24) };
        final MethodBase[] deserializeMethod = { listType.getMethodByFlags("Deserialize", 24) };
        return new DelegatingSerializer(new Writer() {
            @Override
            public void serialize(final Object o, final BinaryWriter binaryWriter) {
                // Invoked with a null target, with the value and the writer as the arguments.
                serializeMethod[0].invoke(null, new Object[] { o, binaryWriter });
            }
        }, new Reader() {
            @Override
            public Object deserialize(final InputStreamReader2 inputStreamReader2) {
                return deserializeMethod[0].invoke(null, new Object[] { inputStreamReader2 });
            }
        });
    }
    
    static {
        // The map is assigned before registerBuiltins runs, so register calls made during it find
        // a non-null map.
        serializers = new SynchronizedMap<TypeDescriptor, ObjectSerializer>();
        registerBuiltins();
    }
    
    /**
     * Read half of a serializer, in delegate form.
     */
    public abstract static class Reader extends Delegate
    {
        public abstract Object deserialize(final InputStreamReader2 p0);
    }
    
    /**
     * Write half of a serializer, in delegate form.
     */
    public abstract static class Writer extends Delegate
    {
        public abstract void serialize(final Object p0, final BinaryWriter p1);
    }
}
