/*
 * Pairs a TextHolder stream tag with a NameTypeInfo identifier, so one property container nests
 * inside another. Both are registered as PropertyEntry items whose closures share the fields with
 * the typed accessors. The stream tag is registered first but uses key "99", and the identifier
 * uses key "0", so key order does not follow registration order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.library.ps.internal.functional.Functions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.vendor.library.ps.internal.types.TypeHelper;

/**
 * Class represents TaggedStreamInfo entity
 */
public class TaggedStreamInfo extends PropertyContainer {
    private TextHolder streamTag;

    public final TextHolder getStreamTag() {
        return streamTag;
    }

    public final void setStreamTag(TextHolder value) {
        streamTag = value;
    }

    /**
     * Holds a reference to the nested container; the accessors and the entry return that same
     * instance, so changes made to it show through this object.
     */
    private NameTypeInfo identifier;

    public final NameTypeInfo getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(NameTypeInfo value) {
        identifier = value;
    }

    /**
     * Registration order is stream tag first, then identifier, whatever their keys.
     */
    public TaggedStreamInfo() {
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return streamTag;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                streamTag = (TextHolder) value;
            }
        }, TypeHelper.typeOf(TextHolder.class), "StreamTag", "99"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return identifier;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                identifier = (NameTypeInfo) value;
            }
        }, TypeHelper.typeOf(NameTypeInfo.class), "Identifier", "0"));
    }
}
