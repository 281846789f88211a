/*
 * Serves a node's properties from a shared PropertyStream through one recorded start offset per
 * value. The typed getters seek to the offset and parse the token again on every call, so the
 * stream's position before a call does not matter, but the call moves it. getProperty returns a
 * PropertyValueWriter that copies the value text unchanged for writing. Float and int sequences
 * are exposed as lazy iterators over all recorded offsets.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.fbx.properties.PropertyReader;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.fbx.properties.Writable;
import com.belvovio.viewer.internal.fbx.property.FbxIndexedValues;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class StreamPropertyReader extends PropertyReader
{
    private final PropertyStream stream;

    @Override
    public int size()
    {
        return offsets.size();
    }

    public final int getCount()
    {
        return count;
    }

    private void setCount(int value)
    {
        count = value;
    }

    private int count;

    @Override
    public Writable getProperty(int index)
    {
        // Each call builds a new writer on a copy of the offset.
        return new PropertyValueWriter(stream, offsets.get_Item(index).copy());
    }


    private final ItemList<OffsetValue> offsets;

    public StreamPropertyReader(int count, PropertyStream stream)
    {
        setCount(count);
        this.stream = stream;
        offsets = new ItemList<OffsetValue>();
    }


    /**
     * Stores a copy, so the caller may reuse or change its OffsetValue.
     */
    public final void addOffset(OffsetValue value)
    {
        offsets.addItem(value.copy());
    }

    @Override
    public float getFloat(int index)
    {
        return offsets.get_Item(index).readFloat(stream);
    }

    @Override
    public int getInt(int index)
    {
        return offsets.get_Item(index).readInt(stream);
    }

    @Override
    public long getLong(int index)
    {
        return offsets.get_Item(index).readLong(stream);
    }

    /**
     * Quoted values come back without their quotes, because readValue drops them.
     */
    @Override
    public String getString(int index)
    {
        return offsets.get_Item(index).readString(stream);
    }

    /**
     * The length is fixed at size() when the iterator is created, so offsets added later are not
     * visited.
     */
    private <T> ValueIterator<T> createIterator(final FbxIndexedValues<T> values)
    {
        return new IndexedValueIterator<T>(size(), values);
    }

    @Override
    public ValueIterator<Float> getFloatValues()
    {
        return createIterator(
                new FbxIndexedValues<Float>()
                {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.CAD.FileFormats.Fbx.FbxProperties.FloatAt(int)";
                    }

                    @Override
                    public Float getItem(int index) {
                         return StreamPropertyReader.this.getFloat(index);
                    }
                }
        );
    }

    @Override
    public ValueIterator<Integer> getIntValues()
    {
        return createIterator(
                new FbxIndexedValues<Integer>() {

                    @Override
                    public String getDelegateId() {
                        return "Aspose.CAD.FileFormats.Fbx.FbxProperties.IntAt(int)";
                    }

                    @Override
                    public Integer getItem(int index) {
                        return StreamPropertyReader.this.getInt(index);
                    }
                });
    }

}
