/*
 * Aggregates five child settings objects (text content, paragraph runs, style runs, grid info and
 * a rendered shape collection) and presents them as one dictionary. Either constructor builds
 * every child, then bindListeners subscribes one handler to all five, so a change in any child
 * raises this object's own change notification through onChanged. getDict does not return the
 * stored map. It builds a fresh dictionary on each call from the children's current dictionaries
 * plus two scalar values read from this object's own entries.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.engine.impl.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.TextPropertyList;

/**
 * Hold the editor settings
 */
public final class EditorSettings extends PdfDictionary {
    private final TextContent editor;
    private final ParagraphRunSettings paragraphRun;
    private final TextRunSet styleRun;
    private final PdfDictionary gridInfo;
    private final PdfDictionary rendered;

    public EditorSettings(Dictionary2<String, Object> dict) {
        super(dict);
        {
            // Each child is built from the sub-dictionary stored under its key, and the cast
            // expects that value to be a dictionary.
            Object val = dict.get_Item("Editor");
            Dictionary2<String, Object> editorDict = (Dictionary2<String, Object>) val;
            editor = new TextContent(editorDict);
        }
        {
            Object val = dict.get_Item("ParagraphRun");
            Dictionary2<String, Object> paragraphRunDict = (Dictionary2<String, Object>) val;
            paragraphRun = new ParagraphRunSettings(paragraphRunDict);
        }
        {
            Object val = dict.get_Item("StyleRun");
            Dictionary2<String, Object> styleRunDict = (Dictionary2<String, Object>) val;
            styleRun = new TextRunSet(styleRunDict);
        }
        {
            // Grid info comes from the bundled resource text rather than from the incoming
            // dictionary, so serializing it reproduces that text.
            gridInfo = new TextPropertyList(ResourceLoader.readText("DefaultTyShGridInfo"));
        }
        {
            Object val = dict.get_Item("Rendered");
            Dictionary2<String, Object> renderedDict = (Dictionary2<String, Object>) val;
            rendered = new ShapeCollection(renderedDict);
        }
        bindListeners();
    }

    public EditorSettings(Rectangle2 paperSize) {
        this.editor = new TextContent();
        this.paragraphRun = new ParagraphRunSettings();
        this.styleRun = new TextRunSet();
        this.gridInfo = new TextPropertyList(ResourceLoader.readText("DefaultTyShGridInfo"));
        this.rendered = new ShapeCollection(paperSize.copy());

        // Each child's dictionary is stored under the same key that getDict later uses for it.
        setValue("Editor", this.editor.getDict());
        setValue("ParagraphRun", this.paragraphRun.getDict());
        setValue("StyleRun", this.styleRun.getDict());
        setValue("GridInfo", this.gridInfo.getDict());
        setValue("Rendered", this.rendered.getDict());

        bindListeners();
    }

    @Override
    public Dictionary2<String, Object> getDict() {
        Dictionary2<String, Object> dict = new Dictionary2<>();
        dict.addItem("Editor", this.editor.getDict());
        dict.addItem("ParagraphRun", this.paragraphRun.getDict());
        dict.addItem("StyleRun", this.styleRun.getDict());
        dict.addItem("GridInfo", this.gridInfo.getDict());
        dict.addItem("Rendered", this.rendered.getDict());
        // The two scalars come from this object's own stored entries, while the five children are
        // asked for their current dictionaries.
        dict.addItem("UseFractionalGlyphWidths", isUseFractionalGlyphWidths());
        dict.addItem("AntiAlias", this.getAntiAlias());
        return dict;
    }

    public final TextContent getEditor() {
        return editor;
    }

    public final ParagraphRunSettings getParagraphRun() {
        return paragraphRun;
    }

    public final TextRunSet getStyleRun() {
        return styleRun;
    }

    public final boolean isUseFractionalGlyphWidths() {
        return getValue(Boolean.class, "UseFractionalGlyphWidths");
    }

    public final int getAntiAlias() {
        return getValue(Integer.class, "AntiAlias");
    }

    private void bindListeners() {
        // The handler is constructed with this instance as its owner. onEvent ignores sender and
        // args and only calls onChanged, so a change in any child looks the same to listeners of
        // this object.
        WeakOwnerHandler<EditorSettings, Marker> eventHandler = new WeakOwnerHandler<EditorSettings, Marker>(this) {
            @Override
            protected void onEvent(EditorSettings owner, Object sender, Marker args) {
                onChanged();
            }
        };
        editor.changeEvent.add(eventHandler);
        paragraphRun.changeEvent.add(eventHandler);
        styleRun.changeEvent.add(eventHandler);
        gridInfo.changeEvent.add(eventHandler);
        rendered.changeEvent.add(eventHandler);
    }
}
