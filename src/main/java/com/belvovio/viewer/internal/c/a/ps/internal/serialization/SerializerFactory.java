package com.belvovio.viewer.internal.c.a.ps.internal.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncRunner;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.allocation.TypeMap;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodMember;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.ArraySerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.DelegatingSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.FieldVisitor;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.SerializedList;
import com.belvovio.viewer.internal.c.a.ps.internal.typeregistry.FontAndShapeTypeRegistrar;
import com.belvovio.viewer.internal.c.a.ps.internal.typeregistry.GraphicsTypeRegistrar;
import com.belvovio.viewer.internal.c.a.ps.internal.typeregistry.PrimitiveSerializers;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueSerializer;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.runtime.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.runtime.TypedBase;

/**
 * Serializer factory
 */
public final class SerializerFactory {

    /**
     * Cache keyed by type. It is filled with the registered serializers when the class loads.
     * Array and interface serializers are added the first time their type is requested.
     */
    private static final TypeMap<ClrType, ObjectSerializer> serializers;

    /**
     * Gets the object serializer for the specified type
     * @param type - The type.
     * @return Object serializer
     */
    public static ObjectSerializer getSerializer(ClrType type) {
        // Marker subtypes resolve to their underlying type before the cache is checked, so a
        // serializer registered for the subtype itself is never returned.
        if (type.isSecondaryMarkerSubtype())
            return getSerializer(EnumBase.getUnderlyingType(type));

        // Types that implement FieldVisitor use the serializer of their referenced type. This
        // redirect also comes before the cache lookup.
        ClrType markerType = TypeHelper.toClrType(FieldVisitor.class);
        if (TypeCache.implementsType(type, markerType))
            return getSerializer(type.getReferencedType());

        ObjectSerializer serializer = serializers.get(type);
        if (serializer != null) {
            return serializer;
        }
        // The whole composite type is passed on, and ArraySerializer takes the element type from
        // getDeclaringType().
        if (type.isCompositeType()) {
            serializer = createArraySerializer(type);
            serializers.put(type, serializer);
            return serializer;
        }
        if (type.isInterface()) {
            // Only serializable interfaces are supported. They are stored as a SerializedList over
            // their first generic argument.
            if (ValueSerializer.isSerializable(type)) {
                serializer = createDelegatingSerializer(type);
                serializers.put(type, serializer);
                return serializer;
            }

            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Error during serialization. Please contact the developers.");
        }
        // Any other type must have been registered through register() beforehand.
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception(
            StringFormatter.format("There is no registered object serializers for the type \"{0}\" in serializer factory.", new Object[]{type}));
    }

    private SerializerFactory() {
    }

    /**
     * Registers the object serializer for the specified type
     *
     * @param type - The type
     * @param serializer  - The serializer
     */
    public static <T> void register(Class<T> type, ObjectSerializer serializer) {
        // A later registration for the same type replaces the earlier one.
        serializers.put(TypeHelper.toClrType(type), serializer);
    }

    /**
     * Creates type serializer from the group of write and read operations
     *
     * @param type        The type
     * @param beginWrite  The write operation
     * @param beginRead   The read operation
     */
    public static <T> void register(Class<T> type, AsyncWriter beginWrite, AsyncReader beginRead) {
        register(type, new DelegatingSerializer(beginWrite, beginRead));
    }

    /**
     * Synchronous write operation
     */
    public static abstract class AsyncWriter extends TypedBase {

        /**
         * Writes the specified object into data writer
         * @param obj The object
         * @param writer The data writer
         */
        public abstract void write(Object obj, DataWriter writer);

        /**
         * Starts asynchronous write operation
         *
         * @param obj The object
         * @param writer The data writer
         * @param callback The callback
         * @param state The state
         * @return The result.
         */
        public final AsyncResult beginWrite(final Object obj, final DataWriter writer, AsyncCallback callback,
                                            Object state) {
            // write runs inside the task. Call endWrite with the returned result to wait for it to
            // finish.
            return AsyncRunner.run(new AsyncTask<Object>(this, callback, state) {
                @Override
                public void run() {
                    AsyncWriter.this.write(obj, writer);
                }
            });
        }

        /**
         * Waits for asynchronous write operation to complete
         *
         * @param overlappedResult The result
         */
        public final void endWrite(AsyncResult overlappedResult) {
            AsyncRunner.waitFor(this, overlappedResult);
        }


    }

    /**
     * Synchronous read operation
     */
    public static abstract class AsyncReader extends TypedBase {

        /**
         * Reads an object
         *
         * @param reader The reader
         * @return The object.
         */
        public abstract Object read(DataReader reader);

        /**
         * Begins the asynchronous read operation
         *
         * @param reader The reader
         * @param callback   The callback
         * @param state      The state
         * @return The result.
         */
        public final AsyncResult beginRead(final DataReader reader, AsyncCallback callback, Object state) {
            return AsyncRunner.run(new AsyncTask(this, callback, state) {
                @Override
                public void run() {
                    // The value that was read is handed over through pushResult and fetched by
                    // endRead with peekResult.
                    AsyncReader.this.pushResult(AsyncReader.this.read(reader));
                }
            });
        }

        /**
         * Ends read asynchronous operation
         * @param result The result
         * @return The object.
         */
        public final Object endRead(AsyncResult result) {
            // Waits for the task before the pushed result is read.
            AsyncRunner.waitFor(this, result);
            return TypeHelper.cast(peekResult(), Object.class);
        }

    }

    static {
        // The map must exist before initialize() runs, because register() writes into it.
        serializers = new TypeMap<>();
        initialize();
    }

    /**
     * Order matters only when two registrars register the same type, in which case the later one
     * wins.
     */
    private static void initialize()  {
        PrimitiveSerializers.registerSerializers();
        GraphicsTypeRegistrar.register();
        FontAndShapeTypeRegistrar.register();
    }


    private static ObjectSerializer createArraySerializer(ClrType elementType)  {
            return new ArraySerializer(elementType);
    }

    private static ObjectSerializer createDelegatingSerializer(ClrType type)  {
        // The interface must have at least one generic argument, and the first one closes
        // SerializedList.
        ClrType collectionType = TypeHelper.toClrType(SerializedList.class).makeGenericType(new ClrType[]{type.getGenericArguments()[0]});
        // The Serialize and Deserialize members are looked up once here and reused on every call.
        final MethodMember[] serializeMethod = {collectionType.getFieldWithFlags("Serialize", 24)};
        final MethodMember[] deserializeMethod = {collectionType.getFieldWithFlags("Deserialize", 24)};
        return new DelegatingSerializer(
            new SerializerFactory.AsyncWriter() {
                @Override
                public void write(Object obj, DataWriter writer) {
                    // The receiver is null, so the member is invoked as a static.
                    serializeMethod[0].invoke(null, new Object[]{obj, writer});
                }
            },
            new SerializerFactory.AsyncReader() {
                @Override
                public Object read(DataReader reader) {
                    return deserializeMethod[0].invoke(null, new Object[]{reader});
                }
            });
    }
}
