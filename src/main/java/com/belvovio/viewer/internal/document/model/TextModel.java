/*
 * Text content of a text object: the text string, run arrays for paragraph sheets, style sheets,
 * kerning and alternate glyphs, and a TextSettings story sheet. The constructor registers six
 * PropertyBindings, each routed through the public accessors. The text is passed through
 * PathNormalizer.ensureRoot on every write and every read, so the binding and direct callers both
 * see the normalized form. The paragraph and style runs hold holder nodes (ParagraphSheetHolder,
 * StyleSheetHolder), each wrapping one sheet.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.datatree.RunArray;
import com.belvovio.viewer.internal.datatree.PathNormalizer;

public class TextModel extends DataNodeBase {
    /**
     * Holds the result of PathNormalizer.ensureRoot, both from setText and from the write-back in
     * getText.
     */
    private String text;
    private RunArray<ParagraphSheetHolder> paragraphRun;
    private RunArray<StyleSheetHolder> styleRun;
    /**
     * Typed RunArray<Object>, so its element type is Object and the binding gets no more specific
     * element descriptor.
     */
    private RunArray<Object> kernRun;
    private RunArray<Object> alternateGlyphRun;
    private TextSettings storySheet;

    // the stored text is normalized again on every read
    public final String getText() {
        // The read writes its result back into the field. Calling getText, including through the
        // binding, therefore changes state, and concurrent reads also write.
        text = PathNormalizer.ensureRoot(text);
        return text;
    }

    public final void setText(String value) {
        // The setter normalizes too, so a value stored here is already in the form getText
        // returns.
        text = PathNormalizer.ensureRoot(value);
    }

    public final RunArray<ParagraphSheetHolder> getParagraphRun() {
        return paragraphRun;
    }

    public final void setParagraphRun(RunArray<ParagraphSheetHolder> value) {
        paragraphRun = value;
    }

    public final RunArray<StyleSheetHolder> getStyleRun() {
        return styleRun;
    }

    public final void setStyleRun(RunArray<StyleSheetHolder> value) {
        styleRun = value;
    }

    public final RunArray<Object> getKernRun() {
        return kernRun;
    }

    public final void setKernRun(RunArray<Object> value) {
        kernRun = value;
    }

    public final RunArray<Object> getAlternateGlyphRun() {
        return alternateGlyphRun;
    }

    public final void setAlternateGlyphRun(RunArray<Object> value) {
        alternateGlyphRun = value;
    }

    public final TextSettings getStorySheet() {
        return storySheet;
    }

    public final void setStorySheet(TextSettings value) {
        storySheet = value;
    }

    public TextModel() {

        // Reads and writes go through getText and setText, so text entering or leaving through the
        // tree is normalized like direct calls.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextModel.this.getText();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextModel.this.setText((String) value);
                    }
                },
                TypeHelper.typeOf(String.class),
                "Text", "0"));



        // RunArray with element type ParagraphSheetHolder, passed as a separate descriptor because
        // of erasure. The setter's cast does not check the elements.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextModel.this.getParagraphRun();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextModel.this.setParagraphRun((RunArray<ParagraphSheetHolder>) value);
                    }
                },
                TypeHelper.typeOf(RunArray.class),
                TypeHelper.typeOf(ParagraphSheetHolder.class),
                "ParagraphRun", "5"));



        // Same structure as the paragraph run, with StyleSheetHolder as the element descriptor.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextModel.this.getStyleRun();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextModel.this.setStyleRun((RunArray<StyleSheetHolder>) value);
                    }
                },
                TypeHelper.typeOf(RunArray.class),
                TypeHelper.typeOf(StyleSheetHolder.class),
                "StyleRun", "6"));



        // The element descriptor is Object, matching the field's RunArray<Object>. The last string
        // argument is empty, as it also is for the alternate glyph run.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextModel.this.getKernRun();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextModel.this.setKernRun((RunArray<Object>) value);
                    }
                },
                TypeHelper.typeOf(RunArray.class),
                TypeHelper.typeOf(Object.class),
                "KernRun", ""));



        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextModel.this.getAlternateGlyphRun();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextModel.this.setAlternateGlyphRun((RunArray<Object>) value);
                    }
                },
                TypeHelper.typeOf(RunArray.class),
                TypeHelper.typeOf(Object.class),
                "AlternateGlyphRun", ""));



        // The story sheet is a TextSettings node, whose own two bindings expose anti-alias and
        // fractional glyph width settings.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextModel.this.getStorySheet();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextModel.this.setStorySheet((TextSettings) value);
                    }
                },
                TypeHelper.typeOf(TextSettings.class),
                "StorySheet", "10"));
    }
}
