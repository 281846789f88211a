/*
 * Groups five resource tables, holding TaggedStreamInfo, NamedStyleData, FontStyle, ParagraphStyle
 * and BezierPath elements, into one property container. Each table has plain accessors and is also
 * registered as a property entry whose type descriptor is a full parameterized ResourceTable type,
 * so generic code reading the entries can see the element type despite erasure.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ResourceTable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class DocumentStyleSets extends PropertyContainer {
    /**
     * Field names and element types do not line up one to one by name, for example kinsokuSet
     * holds NamedStyleData and textFrameSet holds BezierPath, so go by the declared generic types.
     */
    private ResourceTable<TaggedStreamInfo> fontSet;
    private ResourceTable<NamedStyleData> kinsokuSet;
    private ResourceTable<FontStyle> styleSheetSet;
    private ResourceTable<ParagraphStyle> paragraphSheetSet;
    private ResourceTable<BezierPath> textFrameSet;

    public final ResourceTable<TaggedStreamInfo> getFontSet() {
        return this.fontSet;
    }

    public final void setFontSet(ResourceTable<TaggedStreamInfo> value) {
        this.fontSet = value;
    }

    public final ResourceTable<NamedStyleData> getKinsokuSet() {
        return this.kinsokuSet;
    }

    public final void setKinsokuSet(ResourceTable<NamedStyleData> value) {
        this.kinsokuSet = value;
    }

    public final ResourceTable<FontStyle> getStyleSheetSet() {
        return this.styleSheetSet;
    }

    public final void setStyleSheetSet(ResourceTable<FontStyle> value) {
        this.styleSheetSet = value;
    }

    public final ResourceTable<ParagraphStyle> getParagraphSheetSet() {
        return this.paragraphSheetSet;
    }

    public final void setParagraphSheetSet(ResourceTable<ParagraphStyle> value) {
        this.paragraphSheetSet = value;
    }

    public final ResourceTable<BezierPath> getTextFrameSet() {
        return this.textFrameSet;
    }

    public final void setTextFrameSet(ResourceTable<BezierPath> value) {
        this.textFrameSet = value;
    }

    /**
     * The warnings are suppressed because each writer casts to the raw ResourceTable and assigns
     * it to a parameterized field, an unchecked conversion the compiler cannot verify.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DocumentStyleSets() {
        super();
        // ParameterizedTypeImpl.make builds ResourceTable<TaggedStreamInfo> with no owner type; a
        // bare Class object could not carry that argument.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return DocumentStyleSets.this.fontSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                DocumentStyleSets.this.fontSet = (ResourceTable) value;
            }
        }, ParameterizedTypeImpl.make(ResourceTable.class, new Class[]{TaggedStreamInfo.class}, null), "FontSet", "1"));
        // The tags used across the five entries are 1, 4, 5, 6 and 8, not a contiguous run, so
        // keep each tag attached to its own property when editing.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return DocumentStyleSets.this.kinsokuSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                DocumentStyleSets.this.kinsokuSet = (ResourceTable) value;
            }
        }, ParameterizedTypeImpl.make(ResourceTable.class, new Class[]{NamedStyleData.class}, null), "KinsokuSet", "4"));
        // The style sheet table is typed as ResourceTable<FontStyle>, so its writer expects a
        // table of FontStyle objects.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return DocumentStyleSets.this.styleSheetSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                DocumentStyleSets.this.styleSheetSet = (ResourceTable) value;
            }
        }, ParameterizedTypeImpl.make(ResourceTable.class, new Class[]{FontStyle.class}, null), "StyleSheetSet", "5"));
        // The paragraph sheet table is typed with ParagraphStyle elements, the same shape as
        // FontStyle but with a ParagraphFormat and a parent index.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return DocumentStyleSets.this.paragraphSheetSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                DocumentStyleSets.this.paragraphSheetSet = (ResourceTable) value;
            }
        }, ParameterizedTypeImpl.make(ResourceTable.class, new Class[]{ParagraphStyle.class}, null), "ParagraphSheetSet", "6"));
        // The text frame table holds BezierPath objects, such as those produced by
        // BezierPath.create.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return DocumentStyleSets.this.textFrameSet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                DocumentStyleSets.this.textFrameSet = (ResourceTable) value;
            }
        }, ParameterizedTypeImpl.make(ResourceTable.class, new Class[]{BezierPath.class}, null), "TextFrameSet", "8"));
    }
}
