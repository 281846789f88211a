/*
 * Models a text data dictionary that combines five nested wrappers (editor text, paragraph run,
 * style run, grid info and rendered shapes) with two scalar settings. It either parses an existing
 * dictionary, reading Editor, ParagraphRun, StyleRun and Rendered from the input, or builds
 * defaults from a bounds rectangle and writes each nested object's attributes under its key.
 * getAttributes regenerates the output from the live nested objects on each call, and every nested
 * change event is relayed to this object's onChanged. attachListeners must run after all five
 * fields are assigned, because it dereferences each of them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AlphaSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfDictionary;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public final class TextLayerData extends AttributedObject {
    private EditorText editor;

    public final EditorText getEditor() {
        return editor;
    }

    private void setEditor(EditorText value) {
        editor = value;
    }

    private RunData paragraphRun;

    public final RunData getParagraphRun() {
        return paragraphRun;
    }

    private void setParagraphRun(RunData value) {
        paragraphRun = value;
    }

    private TextRunResource styleRun;

    public final TextRunResource getStyleRun() {
        return styleRun;
    }

    private void setStyleRun(TextRunResource value) {
        styleRun = value;
    }

    /**
     * Typed as the base class; both constructors fill it with a PdfDictionary.
     */
    private AttributedObject gridInfo;

    public final AttributedObject getGridInfo() {
        return gridInfo;
    }

    private void setGridInfo(AttributedObject value) {
        gridInfo = value;
    }


    public final boolean isUseFractionalGlyphWidths() {
        // The cast unboxes the stored value, whereas getAttributes reads the same key without
        // unboxing and skips it when null.
        return (boolean) getValue(Boolean.class, "UseFractionalGlyphWidths");
    }

    public final void setUseFractionalGlyphWidths(boolean value) {
        setValue("UseFractionalGlyphWidths", value);
    }


    public final int getAntiAlias() {
        return (int) getValue(Integer.class, "AntiAlias");
    }

    public final void setAntiAlias(int value) {
        setValue("AntiAlias", value);
    }


    private ShapesObject rendered;

    public final ShapesObject getRendered() {
        return rendered;
    }

    private void setRendered(ShapesObject value) {
        rendered = value;
    }


    public TextLayerData(Dictionary2<String, Object> attributes) {
        super(attributes);

        // Nested entries are read from the raw input with get_Item, and each cast requires its
        // entry to be a dictionary.
        setEditor(new EditorText((Dictionary2<String, Object>) attributes.get_Item("Editor")));

        setParagraphRun(new RunData((Dictionary2<String, Object>) attributes.get_Item("ParagraphRun")));

        setStyleRun(new TextRunResource((Dictionary2<String, Object>) attributes.get_Item("StyleRun")));

        // GridInfo is not taken from the input: both constructors load the bundled
        // DefaultTyShGridInfo resource, and getAttributes writes that object's attributes out.
        setGridInfo(new PdfDictionary(ResourceReader.openResource("DefaultTyShGridInfo")));

        setRendered(new ShapesObject((Dictionary2<String, Object>) attributes.get_Item("Rendered")));

        // Runs last so that each nested field is already set when its change list is reached.
        attachListeners();
    }

    /**
     * dataBounds is used only to build the Rendered shapes; the editor starts with its default
     * text and the paragraph run with one run of length 5.
     */
    public TextLayerData(Rectangle2 dataBounds) {
        setEditor(new EditorText());
        setParagraphRun(new RunData());
        setStyleRun(new TextRunResource());
        setGridInfo(new PdfDictionary(ResourceReader.openResource("DefaultTyShGridInfo")));
        setRendered(new ShapesObject(dataBounds));

        // These setValue calls fill this object's own dictionary, but getAttributes does not read
        // them back; it rebuilds the five entries from the fields.
        setValue("Editor", getEditor().getAttributes());
        setValue("ParagraphRun", getParagraphRun().getAttributes());
        setValue("StyleRun", getStyleRun().getAttributes());
        setValue("GridInfo", getGridInfo().getAttributes());
        setValue("Rendered", getRendered().getAttributes());

        attachListeners();
    }


    /**
     * Builds a fresh dictionary from the current nested objects, so the output holds at most these
     * seven keys.
     */
    @Override
    public Dictionary2<String, Object> getAttributes() {
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();
        result.addItem("Editor", getEditor().getAttributes());
        result.addItem("ParagraphRun", getParagraphRun().getAttributes());
        result.addItem("StyleRun", getStyleRun().getAttributes());
        result.addItem("GridInfo", getGridInfo().getAttributes());
        result.addItem("Rendered", getRendered().getAttributes());
        // The two optional settings are read without unboxing, so a null value is left out of the
        // output rather than unboxed. The bounds constructor sets neither key.
        Object useFractionalGlyphWidths = getValue(Boolean.class, "UseFractionalGlyphWidths");
        if (useFractionalGlyphWidths != null) {
            result.addItem("UseFractionalGlyphWidths", useFractionalGlyphWidths);
        }
        Object antiAlias = getValue(Integer.class, "AntiAlias");
        if (antiAlias != null) {
            result.addItem("AntiAlias", antiAlias);
        }
        return result;
    }

    // Forwards change notifications of the nested objects to this object.
    private void attachListeners() {
        // Five bindings, one per nested object, each report the same id, built from this object's
        // identity hash and a fixed signature string.
        getEditor().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerData.this.onChanged(sender, e);
            }
        });

        getParagraphRun().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerData.this.onChanged(sender, e);
            }
        });

        getStyleRun().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerData.this.onChanged(sender, e);
            }
        });

        // GridInfo is loaded from a resource but is still observed, so changes made to it also
        // reach this object.
        getGridInfo().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerData.this.onChanged(sender, e);
            }
        });

        getRendered().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextLayerData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                TextLayerData.this.onChanged(sender, e);
            }
        });
    }
}
