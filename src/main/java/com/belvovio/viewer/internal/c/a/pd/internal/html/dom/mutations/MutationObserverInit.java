/*
 * Holds the option flags and attribute-name filter that MutationObserver.observe takes, with copy
 * and equality support. CloneTo copies every field onto another instance via
 * ObjectCopier.copyFields, and Clone builds a new instance and fills it that way. The observer
 * uses both to keep registry options apart from the caller's object and to update existing
 * registrations. equals settles null, identity and type before handing off to EqualsByValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ObjectCopier;

public class MutationObserverInit extends CloneableBase<MutationObserverInit> {
    private boolean childList;
    private boolean attributes;
    private boolean characterData;
    private boolean subtree;
    private boolean attributeOldValue;
    private boolean characterDataOldValue;
    /**
     * Null means no filter; observe treats any non-null value as a request for attribute
     * observation.
     */
    private IGenericList<String> attributeFilter;

    private boolean EqualsByValue(MutationObserverInit that) {

        return true;
    }

    /**
     * Calls obj1.equals, so a null obj1 throws NullPointerException, while a null obj2 gives
     * false.
     */
    public static boolean equals(MutationObserverInit obj1, MutationObserverInit obj2) {
        return obj1.equals(obj2);
    }

    public boolean getChildList() {
        return childList;
    }

    public void setChildList(boolean value) {
        childList = value;
    }

    public boolean getAttributes() {
        return attributes;
    }

    public void setAttributes(boolean value) {
        attributes = value;
    }

    public boolean getCharacterData() {
        return characterData;
    }

    public void setCharacterData(boolean value) {
        characterData = value;
    }

    public boolean getSubtree() {
        return subtree;
    }

    public void setSubtree(boolean value) {
        subtree = value;
    }

    public boolean getAttributeOldValue() {
        return attributeOldValue;
    }

    public void setAttributeOldValue(boolean value) {
        attributeOldValue = value;
    }

    public boolean getCharacterDataOldValue() {
        return characterDataOldValue;
    }

    public void setCharacterDataOldValue(boolean value) {
        characterDataOldValue = value;
    }

    public IGenericList<String> getAttributeFilter() {
        return attributeFilter;
    }

    public void setAttributeFilter(IGenericList<String> value) {
        attributeFilter = value;
    }

    @Override
    public void CloneTo(MutationObserverInit that) {
        ObjectCopier.copyFields(this, that);
    }

    @Override
    public MutationObserverInit Clone() {
        MutationObserverInit obj = new MutationObserverInit();
        CloneTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false before the identity check is reached.
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof MutationObserverInit))
            return false;

        return EqualsByValue((MutationObserverInit) obj);
    }
}
