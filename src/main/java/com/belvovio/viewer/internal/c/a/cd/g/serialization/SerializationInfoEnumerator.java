/*
 * Walks the entries of the ObjectStack it is given, exposing each as a SerializationEntry.
 * current, and so getName, getType, getValue and next, each pulls the next element from the
 * underlying iterator; to read several fields of one entry, take the entry from a single current
 * call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.Enumerator;
import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

public final class SerializationInfoEnumerator implements Enumerator {
    private Enumerator enumerator;

    SerializationInfoEnumerator(ObjectStack entries) {
        enumerator = entries.iterator();
    }

    public SerializationEntry current() {
        return (SerializationEntry) enumerator.next();
    }


    public String getName() {
        return current().getName();
    }

    public TypeDescriptor getType() {
        return current().getType();
    }

    public Object getValue() {
        return current().getValue();
    }

    @Override
    public boolean hasNext() {
        return enumerator.hasNext();
    }

    @Override
    public void remove() {
        // Removal is not supported; the entry list cannot be changed through this enumerator.
        throw new NotSupportedException2();
    }

    @Override
    public Object next() {
        return current();
    }
}
