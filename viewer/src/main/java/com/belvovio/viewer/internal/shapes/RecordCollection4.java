/*
 * Declares a store of DrawState2 records reachable by index or by name, with insert, remove,
 * replace and update operations, three size-related queries and a method that returns a copy of
 * the collection.
 */
package com.belvovio.viewer.internal.shapes;

interface RecordCollection4
{

    DrawState2 getRecord( int index );

    String nameAt( int index );

    void insert(DrawState2 record );

    void remove(DrawState2 record );

    DrawState2 findByName(String name );

    DrawState2 replace(DrawState2 record);

    DrawState2 findOther(String name);

    void update(DrawState2 o);

    void removeAt(int index );

    int size5();

    long capacity();

    int count();

    boolean isEmpty();

    RecordCollection4 copyCollection();
}
