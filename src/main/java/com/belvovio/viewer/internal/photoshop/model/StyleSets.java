/*
 * Groups three collections used for text styling, each held as an EntryIterable: font descriptors,
 * named style sheets and paragraph sheets. Each collection is registered as a PropertyEntry whose
 * declared type is a ParameterizedType built with ParameterizedTypeImpl.make, so the entry records
 * the element class as well as EntryIterable. The writers cast without checking elements, and the
 * readers return the stored collection itself.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.vendor.imaging.ps.common.collections.generic.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class StyleSets extends PropertyContainer {
    private EntryIterable<FontDescriptor> fontSet;
    private EntryIterable<NamedStyleSheet> styleSheetSet;
    private EntryIterable<ParagraphSheet> paragraphSheetSet;

    public final EntryIterable<FontDescriptor> getFontSet() {
        return this.fontSet;
    }

    public final void setFontSet(EntryIterable<FontDescriptor> value) {
        this.fontSet = value;
    }

    public final EntryIterable<NamedStyleSheet> getStyleSheetSet() {
        return this.styleSheetSet;
    }

    public final void setStyleSheetSet(EntryIterable<NamedStyleSheet> value) {
        this.styleSheetSet = value;
    }

    public final EntryIterable<ParagraphSheet> getParagraphSheetSet() {
        return this.paragraphSheetSet;
    }

    public final void setParagraphSheetSet(EntryIterable<ParagraphSheet> value) {
        this.paragraphSheetSet = value;
    }

    /**
     * Every entry here declares a parameterized type, and they are appended as FontSet,
     * StyleSheetSet, ParagraphSheetSet.
     */
    public StyleSets() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return StyleSets.this.fontSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // Because generic arguments are erased, this cast checks only for EntryIterable.
                // An iterable of the wrong element class is accepted here and surfaces as
                // ClassCastException only where an element is taken out as a FontDescriptor.
                StyleSets.this.fontSet = (EntryIterable<FontDescriptor>) o;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{FontDescriptor.class}, null), "FontSet"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                // Each NamedStyleSheet in this set carries a name and a FontStyle, so the set
                // links style names to their style data.
                return StyleSets.this.styleSheetSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                StyleSets.this.styleSheetSet = (EntryIterable<NamedStyleSheet>) o;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{NamedStyleSheet.class}, null), "StyleSheetSet"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return StyleSets.this.paragraphSheetSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                StyleSets.this.paragraphSheetSet = (EntryIterable<ParagraphSheet>) o;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{ParagraphSheet.class}, null), "ParagraphSheetSet"));
    }
}
