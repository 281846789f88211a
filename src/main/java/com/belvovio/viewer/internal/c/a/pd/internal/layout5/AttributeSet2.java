/*
 * Holds an optional map of FontName keys to string values and an optional list of annotations,
 * each created only when something is first written to it. The read methods return new empty
 * containers while nothing is stored, so reading never creates the fields. copyTo passes each
 * existing container to a new container's constructor on the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.annotations.Annotation;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.FontName;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Container for pdf attributes and annotations
 */
public class AttributeSet2 {
    /**
     * Stays null until setProperty first runs; getProperty and getProperties treat null as empty.
     */
    protected Dictionary3<FontName, String> properties = null;
    protected GenericList<Annotation> annotations = null;

    public AttributeSet2() {
    }

    /**
     * Fields that are null here leave the target's matching field as it was, so its earlier
     * containers survive.
     */
    public Object copyTo(AttributeSet2 newObject) {
        if (properties != null) {
            newObject.properties = new Dictionary3<FontName, String>(properties);
        }
        if (annotations != null) {
            newObject.annotations = new GenericList<Annotation>(annotations);
        }
        return newObject;
    }

    public void setProperty(FontName name, String value) {
        if (properties == null) {
            properties = new Dictionary3<FontName, String>();
        }
        properties.addItem(name, value);
    }


    /**
     * The parameter shadows the field, so the null and empty check applies to the argument; each
     * entry goes through setProperty, which creates the field map on the first entry.
     */
    public void addProperties(Dictionary3<FontName, String> properties) {
        if ((properties == null) || (properties.size() == 0)) {
            return;
        }
        Iterator iterator = properties.getDictionaryEntryEnumerator().iterator();
        while (iterator.hasNext()) {
            DictionaryEntry2 item = (DictionaryEntry2) iterator.next();
            setProperty((FontName) item.getKey(), (String) item.getValue());
        }
    }

    /**
     * Gets the property
     *
     * @param name
     */
    public String getProperty(FontName name) {
        if (properties != null) {
            return properties.get_Item(name);
        }
        return null;
    }

    /**
     * Returns the collection of all properties
     */
    public Dictionary3<FontName, String> getProperties() {
        if (properties != null) {
            return properties;
        }
        // The empty dictionary returned here is not stored, so anything added to it is not kept.
        return new Dictionary3<FontName, String>();
    }

    private void ensureAnnotations() {
        if (annotations == null) {
            annotations = new GenericList<Annotation>();
        }
    }

    public void addAnnotation(Annotation annotation) {
        ensureAnnotations();
        this.annotations.addItem(annotation);
    }

    /**
     * ensureAnnotations runs before the loop, so an empty argument still leaves an empty list
     * behind.
     */
    public void addAnnotations(GenericList<Annotation> annotations) {
        ensureAnnotations();
        for (Annotation annot : annotations) {
            this.annotations.addItem(annot);
        }
    }

    /**
     * Returns the collection of all annotations
     */
    public GenericList<Annotation> getAnnotations() {
        if (this.annotations != null) {
            return this.annotations;
        }
        return new GenericList<Annotation>();
    }

    /**
     * Determines whether the element has annotations
     */
    public boolean hasAnnotations() {
        // Both checks are needed because the list can exist but be empty, for example after
        // addAnnotations with an empty list.
        return this.annotations != null && this.annotations.size() > 0;
    }
}
