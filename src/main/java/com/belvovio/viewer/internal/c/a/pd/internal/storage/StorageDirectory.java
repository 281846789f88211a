/*
 * Maps names to either MemoryStream2 streams or nested StorageDirectory instances, forming a tree
 * of storages, and carries a ByteSource settings object. Stream lookups go through tryGetStream,
 * and getRequiredStream wraps it with an error when no stream comes back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.storage;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StorageDirectory extends GenericDictionary<String, Object> {
    /**
     * This field object is kept for the directory's whole life. The constructor and setSettings
     * call copyTo into it rather than replacing it, and getSettings hands out this same instance.
     */
    private ByteSource settings = ByteSource.DEFAULT.copy();

    public StorageDirectory() {
        this(ByteSource.DEFAULT.copy());
    }

    public StorageDirectory(ByteSource settings) {
        super(new KeyComparer());
        settings.copyTo(this.settings);
    }

    public void addStream(String name, MemoryStream2 stream) {
        super.addItem(name, stream);
    }

    public void addStorage(String name, StorageDirectory storage) {
        super.addItem(name, storage);
    }

    public MemoryStream2 tryGetStream(String name) {
        Object[] outObj = new Object[]{null};
        boolean status = tryGetValue(name, outObj);
        if (!status)
            return null;
        MemoryStream2 result = TypeHelper.safeCast(outObj[0], MemoryStream2.class);
        // The stream is rewound on every lookup, so each caller starts reading from position 0.
        if (result != null)
            result.setPosition(0);
        return result;
    }

    public MemoryStream2 getRequiredStream(String name) {
        MemoryStream2 result = tryGetStream(name);
        if (result == null) {
            throw new InvalidOperationException2(StringHelper.format("Cannot find stream '{0}' in the storage.", new Object[]{name}));
        }
        return result;
    }

    public StorageDirectory getStorage(String name) {
        // If the name holds a value stored by addStream, this cast throws ClassCastException.
        // openStorage behaves the same way.
        return (StorageDirectory) get_Item(name);
    }

    public StorageDirectory openStorage(String name) {
        return (StorageDirectory) get_Item(name);
    }

    public ByteSource getSettings() {
        return settings;
    }

    public void setSettings(ByteSource value) {
        value.copyTo(settings);
    }

}
