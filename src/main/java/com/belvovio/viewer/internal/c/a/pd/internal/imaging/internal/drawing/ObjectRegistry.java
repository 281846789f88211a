/*
 * Keeps graphics records by integer object id in one map and hands them back cast to the type the
 * caller asks for. Objects go in with put and out with remove. Every typed getter goes through
 * getObject, so an unknown id throws ArgumentException with the id in its message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.Layer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PageDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RangeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtendedState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ValueRecordBase;

public class ObjectRegistry
{
    private final LayerRecordMap<ValueRecordBase> objects = new LayerRecordMap<>();

    public void put(int objectId, ValueRecordBase obj)
    {
        objects.put(objectId, obj);
    }

    public void remove(int objectId)
    {
        objects.remove(objectId);
    }

    public ValueRecordBase getObject(int objectId)
    {
        // The key is checked first, so a missing id throws instead of returning whatever get
        // yields for it.
        if (objects.containsKey(objectId))
        {
            return objects.get(objectId);
        }

        throw new ArgumentException(StringUtils.concat(new String[] { "Invalid ObjectId: ", Int32Helper.toString(objectId) }));
    }

    public ExtendedState getDictionary(int objectId)
    {
        // If the stored object has another type, this cast throws ClassCastException; the same
        // holds for the other typed getters.
        return (ExtendedState) getObject(objectId);
    }

    public Layer getArray(int objectId)
    {
        return (Layer) getObject(objectId);
    }

    public PageDescriptor getReference(int objectId)
    {
        return (PageDescriptor) getObject(objectId);
    }

    public RangeRecord getOrCreateObject(int objectId)
    {
        // -1 stands for no registered object
        if (objectId == -1)
        {
            // The new RangeRecord is not stored, so each call with -1 returns a new object and
            // leaves the map unchanged.
            return new RangeRecord();
        }

        return (RangeRecord) getObject(objectId);
    }
}
