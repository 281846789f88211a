/*
 * Holds an optional content group as its name plus the object number of the reference that owns
 * its dictionary. parse builds one from a dictionary whose Name entry is a string or a name, and
 * equality between two groups goes by name alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

public class OptionalContentGroup extends ColorBlend {
    private String name;
    private int number;
    private int depth;

    public OptionalContentGroup(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Returns null when there is no Name entry or its value is neither a string nor a name, so
     * callers must handle null.
     */
    public static OptionalContentGroup parse(PdfDictionary2 dictionary) {
        OptionalContentGroup group = null;
        String groupName = null;
        if (dictionary.containsKey("Name")) {
            EngineObject nameObject = dictionary.getOrDefault("Name");
            if (nameObject.isString()) {
                groupName = nameObject.asString().getValue();
            } else if (nameObject.isName()) {
                groupName = nameObject.asName().getValue();
            }

            if (groupName != null) {
                // The number is the owning reference's object number, which is the key
                // OptionalContentProperties uses to map groups to Order labels.
                group = new OptionalContentGroup(groupName, dictionary.getOwner().asReference().getNumber());
            }
        }

        return group;
    }

    @Override
    public ColorBlend copy() {
        return new OptionalContentGroup(this.name, this.number);
    }

    @Override
    public boolean equals(Object obj) {
        // Two groups with the same name are equal even if their numbers differ; any other type
        // falls back to the base comparison.
        OptionalContentGroup other = TypeHelper.tryCast(obj, OptionalContentGroup.class);
        if (other != null) {
            return this.name.equals(other.name);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getDepth() {
        return this.depth;
    }
}
