/*
 * Pairs a name with a ListTagInfo payload, exposing both through accessors and as property entries
 * tagged 0 and 5. Instances of this type are the elements of the kinsoku table in
 * DocumentStyleSets.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class NamedStyleData extends PropertyContainer {
    private String name;
    private ListTagInfo data;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final ListTagInfo getData() {
        return this.data;
    }

    public final void setData(ListTagInfo value) {
        this.data = value;
    }

    public NamedStyleData() {
        super();
        // The name entry follows the tag-0 convention shared with FontStyle and ParagraphStyle.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return NamedStyleData.this.name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                NamedStyleData.this.name = (String) value;
            }
        }, TypeFactory.of(String.class), "Name", "0"));
        // The data entry holds a ListTagInfo under tag 5, and its writer casts to ListTagInfo
        // before storing.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return NamedStyleData.this.data;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                NamedStyleData.this.data = (ListTagInfo) value;
            }
        }, TypeFactory.of(ListTagInfo.class), "Data", "5"));
    }
}
