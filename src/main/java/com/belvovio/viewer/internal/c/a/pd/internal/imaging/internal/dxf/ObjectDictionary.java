package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents the a DXF dictionary of objects.
 */
public class ObjectDictionary extends DictionaryBase implements DeepCloneable2 {
    /**
     * Defines the name for model space layout object..
     */
    public static final String MODEL_SPACE_NAME = "Model";
    /**
     * A typed view of this dictionary.
     */
    private final Dictionary<String, Layout2> map;

    /**
     * Creates a new object dictionary.
     */
    public ObjectDictionary() {
        super();
        // map is this object itself, not a separate store.
        this.map = this;
    }

    /**
     * Gets the list of names in this object dictionary.
     */
    @Override
    public final GenericCollection<String> getKeysTyped() {
        return map.getKeys();
    }

    /**
     * Gets the list of objects in this object dictionary.
     */
    @Override
    public final GenericCollection<Layout2> getValuesTyped() {
        return map.getValues();
    }

    /**
     * Gets the object with the specified name.
     *
     * @param name The name of the object to get.
     * @return The object with the specified name.
     */
    public final Layout2 getObject(String name) {
        return map.get_Item(name);
    }

    /**
     * Sets the object with specified name.
     *
     * @param name   The name of the object to set.
     * @param object The object to add to the dictionary.
     */
    public final void setObject(String name, Layout2 object) {
        map.set_Item(name, object);
    }

    /**
     * Adds new object to dictionary
     *
     * @param name   The name of the object to add.
     * @param object The object to add to the dictionary.
     */
    public final void addObject(String name, Layout2 object) {
        // A null or empty name is dropped silently, with no entry and no error.
        if (!StringUtils.isNullOrEmpty(name)) {
            map.addItem(name, object);
        }
    }

    /**
     * Gets a value indicating whether this object dictionary contains object with specified name.
     *
     * @param name The name of the object.
     * @return True if this object dictionary contains object with specified name; otherwise, false.
     */
    public final boolean containsName(String name) {
        return map.containsKey(name);
    }

    /**
     * Removes the object with specified name from object dictionary.
     *
     * @param name The name of the object to remove.
     * @return true if the element is successfully removed; Otherwise, false.
     */
    public final boolean removeObject(String name) {
        return map.removeItemByKey(name);
    }

    /**
     * Gets the object associated with the specified name.
     *
     * @param name  The name whose object to get.
     * @param value When this method returns, contains the object associated with the specified key, if the key is found; otherwise, the default value
     *              for the type of the value parameter.
     * @return true if the object dictionary contains an element with the specified name; otherwise, false..
     */
    public final boolean tryGetObject(String name, Layout2[] value) {
        // value is an out parameter: a one-element array whose slot 0 receives the found object.
        return map.tryGetValue(name, value);
    }

    /**
     * Interface, that creates deep copy of the object
     */
    @Override
    public final Object deepClone() {
        // Layout2 values are shared, not cloned. Because the copy goes through addObject, an entry
        // stored by setObject under an empty name is left out of the clone.
        ObjectDictionary tmp = new ObjectDictionary();
        Iterator<String> iK = this.map.getKeys().iterator();
        try {
            while (iK.hasNext()) {
                String key = iK.next();
                tmp.addObject(key, this.map.get_Item(key));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iK, Disposable.class)) {
                ((Disposable) iK).dispose();
            }
        }
        return tmp;
    }

    /**
     * Determines whether this object dictionary contains object with specified name.
     *
     * @param key The name of the object.
     * @return True if this object dictionary contains object with specified name; otherwise, false.
     */
    @Override
    public boolean containsKey(Object key) {
        // The key must be a String. Any other type throws ClassCastException.
        return super.containsKey((String) key);
    }

    /**
     * Sets the object with specified name.
     *
     * @param key   The name of the object to set.
     * @param value The object to add to the dictionary.
     */
    @Override
    public void set_Item(Object key, Object value) {
        // The key must be a String and the value a Layout2, or the cast throws ClassCastException.
        super.set_Item((String) key, (Layout2) value);
    }

    /**
     * Gets the object with the specified name.
     *
     * @param key The name of the object to get.
     * @return The object with the specified name.
     */
    @Override
    public Object get_Item(Object key) {
        // The key must be a String, or the cast throws ClassCastException.
        return super.get_Item((String) key);
    }
}
