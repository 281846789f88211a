/*
 * Stores an Object[] as a sequence of Java-serialized objects on the cursor's stream and restores
 * them into a caller-sized array. Each call seeks, wraps the stream in a buffered object stream,
 * processes elements in index order, then closes it. I/O failures are rethrown wrapped in the
 * project's IOException with the original as cause.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.paging.PageCursor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves objects using default Java serialization mechanism
 */
class SerializedObjectSaver<T> extends ArraySaver
{  
    @Override
    public void save(Object value, PageCursor cursor) 
    {
        // The cast runs before the lock is taken, so a value that is not an Object[] fails with
        // ClassCastException without touching the cursor.
        Object[] array = (Object[])value;
        
        synchronized (cursor.lock) {
            cursor.seek();
            Stream2 stream = cursor.getStream();
            try 
            {
                ObjectOutputStream objStream = new ObjectOutputStream(new BufferedOutputStream(stream.toOutputStream()));
                try {
                    for (Object element : array) {
                        objStream.writeObject(element);
                    }
                } finally {
                    // Closing flushes the BufferedOutputStream; without it buffered bytes would
                    // not reach the stream. It also closes the stream returned by toOutputStream.
                    objStream.close();
                }
            } catch (IOException e) {
                throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void load(Object value, PageCursor cursor)
    {       
        Object[] array = (Object[])value;
        Class componentType = array.getClass().getComponentType();
        
        synchronized (cursor.lock) {
            cursor.seek();
            Stream2 stream = cursor.getStream();
    
            try {
                ObjectInputStream objectStream = new ObjectInputStream(new BufferedInputStream(stream.toInputStream()));
                try {
                    for (int i = 0; i < array.length; i++) {
                        Object element = objectStream.readObject();
                        // An object not assignable to the array's component type, or a null that
                        // was saved, is stored as null; for example a saved Integer loaded into a
                        // String[] leaves that slot null.
                        if (componentType.isInstance(element)) {
                            array[i] = element;
                        } else {
                            array[i] = null;
                        }
                    }
                                       
                } catch (ClassNotFoundException e) {
                    // Only the message is kept; the ClassNotFoundException itself is not attached
                    // as a cause.
                    throw new SerializationException(e.getMessage());
                } finally {
                    objectStream.close();
                }
            } catch (IOException e) {
                throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException(e.getMessage(),e);
            }
        }
    }
}
