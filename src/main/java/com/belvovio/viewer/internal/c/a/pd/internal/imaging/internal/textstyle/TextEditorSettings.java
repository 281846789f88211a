package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources2.ResourceReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// Holds the text editor, paragraph and style runs, grid info and rendered data of a text layer.
/// </summary>
public final class TextEditorSettings extends PaintFactory {
    /**
     * All five children are final and created in every constructor. toDictionary rebuilds the
     * output from them, so changes made through the getters appear in what is written.
     */
    private final TextContent editor;
    private final ParagraphRun paragraphRun;
    private final TextRuns styleRun;
    private final PaintFactory gridInfo;
    private final PaintFactory rendered;

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dictionary argument.</param>
    public TextEditorSettings(Dictionary2<String, Object> dict) {
        super(dict);
        // Direct casts, so the input must hold nested dictionaries under "Editor", "ParagraphRun",
        // "StyleRun" and "Rendered".
        editor = new TextContent((Dictionary2<String, Object>) dict.get_Item("Editor"));
        paragraphRun = new ParagraphRun((Dictionary2<String, Object>) dict.get_Item("ParagraphRun"));
        styleRun = new TextRuns((Dictionary2<String, Object>) dict.get_Item("StyleRun"));
        // GridInfo is not taken from the input. Both constructors load it from the
        // "DefaultTyShGridInfo" resource, and toDictionary writes that loaded value.
        gridInfo = new FloatCollection(ResourceReader.readText("DefaultTyShGridInfo"));
        rendered = new ShapesContainer((Dictionary2<String, Object>) dict.get_Item("Rendered"));
        attachListeners();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextEditorSettings" /> class.
    /// </summary>
    /// <param name="rendered">The rendered bounds.</param>
    public TextEditorSettings(Rectangle2 rendered) {
        editor = new TextContent();
        paragraphRun = new ParagraphRun();
        styleRun = new TextRuns();
        gridInfo = new FloatCollection(ResourceReader.readText("DefaultTyShGridInfo"));
        // The parameter shadows the field, hence this.rendered. Children are created before their
        // dictionaries are stored under the matching keys.
        this.rendered = new ShapesContainer(rendered.Clone());
        setValue("Editor", editor.toDictionary());
        setValue("ParagraphRun", paragraphRun.toDictionary());
        setValue("StyleRun", styleRun.toDictionary());
        setValue("GridInfo", gridInfo.toDictionary());
        setValue("Rendered", this.rendered.toDictionary());
        // Must run after every child is assigned, since each one gets the listener.
        attachListeners();
    }

    /// <summary>
    /// Converts objects in container to <see cref="Dictionary2{TKey, TValue}"/> representation.
    /// </summary>
    /// <returns><see cref="Dictionary2{TKey, TValue}"/> representation</returns>
    @Override
    public Dictionary2<String, Object> toDictionary() {
        // The output starts empty and gets exactly seven keys. Any other entry of the parsed
        // dictionary is not carried over.
        Dictionary2<String, Object> dict = new Dictionary2<String, Object>();
        dict.addItem("Editor", editor.toDictionary());
        dict.addItem("ParagraphRun", paragraphRun.toDictionary());
        dict.addItem("StyleRun", styleRun.toDictionary());
        dict.addItem("GridInfo", gridInfo.toDictionary());
        dict.addItem("Rendered", rendered.toDictionary());
        // These two flags come from the stored values through the getters rather than from a child
        // object.
        dict.addItem("UseFractionalGlyphWidths", getUseFractionalGlyphWidths());
        dict.addItem("AntiAlias", getAntiAlias());
        return dict;
    }

    public final TextContent getEditor() {
        return editor;
    }

    /// <summary>
    /// Gets the paragraph run.
    /// </summary>
    /// <value>The paragraph run.</value>
    public final ParagraphRun getParagraphRun() {
        return paragraphRun;
    }

    /// <summary>
    /// Gets the style run.
    /// </summary>
    /// <value>The style run.</value>
    public final TextRuns getStyleRun() {
        return styleRun;
    }

    /// <summary>
    /// Gets the grid info.
    /// </summary>
    /// <value>The grid info.</value>
    public final PaintFactory getGridInfo() {
        return gridInfo;
    }

    /// <summary>
    /// Gets a value indicating whether [use fractional glyph widths].
    /// </summary>
    /// <value><c>true</c> if [use fractional glyph widths]; otherwise, <c>false</c>.</value>
    public final boolean getUseFractionalGlyphWidths() {
        return getValue(Boolean.class, "UseFractionalGlyphWidths");
    }

    /// <summary>
    /// Sets a value indicating whether [use fractional glyph widths].
    /// </summary>
    /// <param name="value">if set to <c>true</c> [use fractional glyph widths] value.</param>
    public final void setUseFractionalGlyphWidths(boolean value) {
        setValue("UseFractionalGlyphWidths", (Object) value);
    }

    /// <summary>
    /// Gets the anti alias.
    /// </summary>
    /// <value>The anti alias.</value>
    public final int getAntiAlias() {
        return getValue(Integer.class, "AntiAlias");
    }

    /// <summary>
    /// Sets the anti alias.
    /// </summary>
    /// <param name="value">The anti alias value.</param>
    public final void setAntiAlias(int value) {
        setValue("AntiAlias", (Object) value);
    }

    /// <summary>
    /// Gets the shapes container.
    /// </summary>
    /// <value>The shape container.</value>
    public final PaintFactory getRendered() {
        return rendered;
    }

    private void attachListeners() {
        // One shared PaintSource is registered on all five children, so a change in any of them
        // reaches this object's onChanged.
        PaintSource<TextEditorSettings, ChangeEvent> source = new PaintSource<TextEditorSettings, ChangeEvent>(this) {
            @Override
            protected void onChanged(TextEditorSettings owner, Object sender, ChangeEvent event) {
                TextEditorSettings.this.onChanged(sender, event);
            }
        };
        editor.listeners.add(source);
        paragraphRun.listeners.add(source);
        styleRun.listeners.add(source);
        gridInfo.listeners.add(source);
        rendered.listeners.add(source);
    }
}
