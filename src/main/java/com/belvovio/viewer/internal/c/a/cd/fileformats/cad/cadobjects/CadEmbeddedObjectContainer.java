package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadEmbeddedObjectContainer {
    private ItemList<CadEmbeddedObject> objects;

    /**
     * Initializes a new instance of the {@link CadEmbeddedObjectContainer} class.
     */
    public CadEmbeddedObjectContainer() {
        this.setObjects(new ItemList<CadEmbeddedObject>());
    }

    /**
     * Collection of embedded objects for the current object
     */
    public final List<CadEmbeddedObject> getEmbeddedObjects() {
        return ItemList.toJava(getObjects());
    }

    /**
     * Collection of embedded objects for the current object
     */
    public final ItemList<CadEmbeddedObject> getObjects() {
        return this.objects;
    }

    /**
     * Collection of embedded objects for the current object
     */
    public final void setEmbeddedObjects(List<CadEmbeddedObject> value) {
        this.setObjects(ItemList.fromJava(value));
    }

    /**
     * Collection of embedded objects for the current object
     */
    public final void setObjects(ItemList<CadEmbeddedObject> value) {
        this.objects = value;
    }

    /**
     * Reads the embedded objects and returns the last loaded {@link CadCodeValue}
     *
     * @return The last read {@link CadCodeValue}
     */
    public final CadCodeValue readEmbeddedObjects(CadValueHolder source, CadCodeValue value) {
        // No object is open until the first code 101, so any values read before it are dropped.
        CadEmbeddedObject currentEmbeddedObject = null;

        // Stops at code 100 or 0 without consuming that value; it is returned so the caller can
        // handle the next subclass marker or item.
        while (value.getAttribute() != 100 && value.getAttribute() != 0) // read embedded objects
        {
            switch (value.getAttribute()) {
                case 101:
                    // The 101 value itself only opens a new object and is not kept in its list.
                    currentEmbeddedObject = new CadEmbeddedObject();
                    getObjects().addItem(currentEmbeddedObject);
                    break;
                default:
                    if (currentEmbeddedObject != null) {
                        currentEmbeddedObject.getValues().addItem(value);
                    }
                    break;
            }

            // Each call moves the source forward; the loop ends only when it yields code 100 or 0.
            value = source.getValue();
        }

        return value;
    }
}
