/*
 * Keeps a list of type-and-surrogate pairs together with the serializer to use. create returns a
 * registry whose serializer is a ValueSerializer, while a registry from the plain constructor
 * starts with a null serializer. addSurrogate appends to the list, and getSurrogateList hands out
 * that same list object, so changes made through it are seen by the registry.
 */
package com.belvovio.viewer.internal.settings;

import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.lib.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.base.internal.serialization.SerializationSurrogate;
import com.belvovio.viewer.internal.core.lib.base.internal.serialization.Serializer;
import com.belvovio.viewer.internal.core.lib.base.internal.serializers.ValueSerializer;

public class SurrogateRegistry {
    /**
     * Final and created along with the registry, so it is never null. Entries are appended without
     * checking for an existing entry of the same type, so one type can appear more than once.
     */
    private final Collection3<DictionaryEntry2<Class, SerializationSurrogate>> surrogateList = new ObjectList<DictionaryEntry2<Class, SerializationSurrogate>>();
    private Serializer serializer;

    /**
     * Use this method for SurrogateRegistry creation.
     *
     * @return The default values.
     */
    public static SurrogateRegistry create() {
        final SurrogateRegistry registry = new SurrogateRegistry();
        registry.serializer = new ValueSerializer();

        return registry;
    }

    public final Serializer getSerializer() {
        return serializer;
    }

    public final void setSerializer(Serializer value) {
        serializer = value;
    }

    public final Collection3<DictionaryEntry2<Class, SerializationSurrogate>> getSurrogateList() {
        return surrogateList;
    }

    /**
     * Registers a serialization surrogate for the specified type.
     *
     * @param className              The type.
     * @param serializationSurrogate The surrogate.
     */
    public final <T> void addSurrogate(Class className, SerializationSurrogate serializationSurrogate) {
        // Only the surrogate is checked for null; a null type is stored as given.
        if (serializationSurrogate == null) {
            throw new ArgumentNullException("serializationSurrogate", "serialization surrogate is null.");
        }

        surrogateList.addItem(new DictionaryEntry2<>(className, serializationSurrogate));
    }
}
