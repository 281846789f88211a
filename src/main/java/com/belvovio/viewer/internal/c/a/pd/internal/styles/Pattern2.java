/*
 * Names an image source by name or label and loads its bytes from a ShapeContext. It also carries
 * a kind value and a list of path items, which ImageBrush hands to its effect. The name takes
 * precedence over the label, and when neither has text or the lookup throws ArgumentException2 the
 * result is null. The getters replace null strings and a null list with empty values, so none of
 * them returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imageeffects.PathItem;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Pattern2 {

    private int kind;
    private String name = StringHelper.EMPTY;
    private String label = StringHelper.EMPTY;
    private GenericList<PathItem> items;

    public Pattern2 copy() {
        Pattern2 pattern = new Pattern2();
        pattern.setKind(this.getKind());
        pattern.setName(getName());
        pattern.setLabel(getLabel());
        // The new list is filled with the same PathItem objects; only the list itself is new.
        for (PathItem item : this.getItems()) {
            pattern.getItems().addItem(item);
        }

        return pattern;
    }

    public byte[] toBytes(ShapeContext context) {
        try {
            // A name with text wins even when a label is also set; the label is tried only when
            // the name has no text.
            if (TextUtils.hasText(getName())) {
                return context.loadByName(this.getName());
            }
            if (TextUtils.hasText(getLabel())) {
                return context.loadByLabel(this.getLabel());
            }
            return null;
        } catch (ArgumentException2 e) {
            return null;
        }
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        // setName accepts null, and this getter turns it back into the empty string; getLabel does
        // the same.
        if (name == null)
            name = StringHelper.EMPTY;
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        if (label == null)
            label = StringHelper.EMPTY;
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GenericList<PathItem> getItems() {
        if (items == null)
            items = new GenericList<PathItem>();
        return items;
    }

    public void setItems(GenericList<PathItem> items) {
        this.items = items;
    }
}
