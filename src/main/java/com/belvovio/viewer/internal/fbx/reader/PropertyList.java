/*
 * Holds the property cursors of one node and reads their values on demand through the shared
 * FbxBinaryReader. FbxReader creates it with a count and fills each slot with copyProperty.
 * Callers then read scalars by index, fetch numeric lists, or get a PropertyWriter for text
 * output. The file version decides whether a numeric list is many scalar properties or one array
 * property.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.fbx.properties.PropertyReader;
import com.belvovio.viewer.internal.fbx.properties.Writable;
import com.belvovio.viewer.internal.fbx.property.FbxIndexedValues;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PropertyList extends PropertyReader
{
    private final FbxBinaryReader reader;
    private final int version;
    private final FbxProperty[] properties;

    @Override
    public int size()
    {
        return properties.length;
    }

    @Override
    public Writable getProperty(int index)
    {
        // Hands out a copy, so the writer's cursor is independent of the stored one.
        return new PropertyWriter(this.reader, this.properties[index].copy());
    }

    /**
     * Registers a provider for FbxProperty with TypeHelper, which the constructor's newArray call
     * looks up by type.
     */
    static
    {
        TypeHelper.register(FbxProperty.class, new Provider2()
        {
            public FbxProperty create()
            {
                return new FbxProperty();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    public PropertyList(FbxBinaryReader reader, int count, int version)
    {
        this.reader = reader;
        this.version = version;
        // copyProperty writes into the existing element, so every slot must already hold an
        // FbxProperty before it is filled.
        this.properties = (FbxProperty[]) ArrayUtils2.toArray(ArrayUtils2.newArray(TypeHelper.getType(FbxProperty.class), count));
    }

    public final void copyProperty(int index, FbxProperty property)
    {
        property.copyTo(this.properties[index]);
    }

    @Override
    public float getFloat(int index)
    {
        return this.properties[index].readFloat(this.reader);
    }

    @Override
    public int getInt(int index)
    {
        return this.properties[index].readInt(this.reader);
    }

    @Override
    public long getLong(int index)
    {
        return this.properties[index].readLong(this.reader);
    }

    @Override
    public String getString(int index)
    {
        return this.properties[index].readString(this.reader);
    }

    @Override
    public ValueIterator<Float> getFloatValues()
    {
        // Versions 6000 and 6100 store each value as its own scalar property, so the iterator
        // reads property by index with a fresh seek each time. Versions 7000 to 7500 store one
        // array in property 0. Any other version throws NotSupportedException2.
        switch (this.version)
        {
            case 6000:
            case 6100:
                return new UncompressedArrayReader<>(this.size(),
                        new FbxIndexedValues<Float>()
                        {
                            public Float createItem(int index)
                            {
                                return PropertyList.this.properties[index].readFloat(PropertyList.this.reader);
                            }

                            @Override
                            public Float getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readFloatArray(this.reader);
            default:
                throw new NotSupportedException2();
        }
    }

    @Override
    public ValueIterator<Integer> getIntValues()
    {
        // Same version split as getFloatValues, with 'I' scalars or an 'i' array.
        switch (this.version)
        {
            case 6000:
            case 6100:
                return new UncompressedArrayReader<Integer>(this.size(),
                        new FbxIndexedValues<Integer>()
                        {
                            public Integer createItem(int index)
                            {
                                return PropertyList.this.properties[index].readInt(PropertyList.this.reader);
                            }

                            @Override
                            public Integer getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readIntArray(this.reader);
            default:
                throw new NotSupportedException2();
        }
    }
}
