/*
 * Collects a document's interactive form fields and writes them out as the form dictionary. Each
 * add method wraps an input element in a field object and hands it to registerField. registerField
 * attaches widgets to their page's annotations and indexes them, along with radio groups, in a
 * name tree. write emits the dictionary, whose /Fields array is built from that tree plus an
 * optional signature reference, and then writes each field object after it. Fonts added through
 * addFontResource are shared state that writeResources turns into a /Font sub-dictionary.
 * setSignature must run before write for the signature to reach /SigFlags and /Fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ResourceMap;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.names.NameTree;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature.PdfSignatureWidget;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class AcroForm extends PdfObject {
    /**
     * Keyed by field name; the order of its values sets both the /Fields array and the order in
     * which field objects are written after the form dictionary.
     */
    private final NameTree fieldTree;
    /**
     * Keyed by font resource name, so each name appears once in the /DR font dictionary.
     */
    private final ResourceMap<FontBase> fonts;
    /**
     * Set only by setSignature; both fields are read by write and buildFieldsArray.
     */
    private boolean hasSignatures;
    private String signatureName;

    public AcroForm(PdfContext document) {
        super(document);
        fieldTree = new NameTree();
        fonts = new ResourceMap<>();
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        {
            writer.beginDictionary();
            // /SigFlags is written only after setSignature has been called; otherwise the key is
            // left out.
            if (hasSignatures) {
                writer.writeNameInt("/SigFlags", 2);
            }
            writer.writeNameValue("/Fields", buildFieldsArray());
            // Writes the /DR entry only when at least one font was added; with no fonts the key is
            // absent.
            writeResources(writer, "/DR");
            writer.endDictionary();
        }
        writer.endObject();

        // Fields are written only after endObject, so each becomes its own object following the
        // form dictionary instead of being nested inside it.
        Iterator iterator = fieldTree.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                PdfObject field = (PdfObject) iterator.next();
                field.write(writer);
            }
        } finally {
            // Iterators are disposed only when they implement Disposable; plain Java iterators are
            // just dropped.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes resourceType, then a dictionary holding a /Font dictionary that maps each font's
     * resource name to its reference. With no fonts nothing is written at all, not even an empty
     * dictionary, so callers never get a dangling key.
     */
    public void writeResources(PdfStreamWriter stream, String resourceType) {
        if (fonts.size() == 0) {
            return;
        }

        stream.writeRaw(resourceType);
        stream.beginDictionary();
        {
            stream.writeRaw("/Font");
            stream.beginDictionary();
            {
                Iterator iterator = fonts.values().iterator();
                try {
                    while (iterator.hasNext()) {
                        PdfObject font = (PdfObject) iterator.next();
                        // The format prefixes a slash to make a PDF name, so resource name F1
                        // becomes /F1.
                        stream.writeNameValue(StringHelper.format("/{0}", new Object[]{font.getResourceName()}), font.getReference());
                    }
                } finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            stream.endDictionary();
        }
        stream.endDictionary();
    }

    public void addButtonField(TextShape element, PdfPage parent) {
        registerField(new ButtonField(parent, element));
    }

    public void addTextField(TextElement4 element, PdfPage parent) {
        registerField(new TextField(parent, element));
    }

    public void addField(LabelShape element, PdfPage parent) {
        registerField(new CheckBoxWidget(parent, element));
    }

    public void addChoiceField(TextBlock2 block, PdfPage parent) {
        registerField(new ChoiceField(parent, block));
    }

    /**
     * Check boxes are grouped under a shared RadioButtonField looked up by name. An unnamed
     * element uses its own object number as the name, so it forms a group of one. The first check
     * box with a given name creates the holder and stores it in the document's field map and in
     * the tree; later ones with that name only join it as kids.
     */
    public void addCheckBox(FormTextElement element, PdfPage parent) {
        CheckBoxField kid = new CheckBoxField(parent, element);
        String name = StringHelper.isNullOrEmpty(element.getName()) ? IntParser.toString(kid.getObjectNumber()) : element.getName();
        if (!getDocument().getFieldMap().containsKey(name)) {
            RadioButtonField holder = new RadioButtonField(getDocument(), name);
            getDocument().getFieldMap().set_Item(name, holder);
            registerField(holder);
        }
        ((RadioButtonField) getDocument().getFieldMap().get_Item(name)).addKid(kid);
        // The kid goes through the widget branch of registerField, so its own field name must be
        // unique in the tree.
        registerField(kid);
    }

    /**
     * Only the widget's reference is kept. It is appended to /Fields, but this class neither
     * registers nor writes the widget object itself.
     */
    public void setSignature(PdfSignatureWidget field) {
        hasSignatures = true;
        this.signatureName = field.getReference();
    }

    /**
     * A widget is added to its page's annotations before the uniqueness check, so a duplicate name
     * throws ArgumentException3 after the page already holds that annotation. Radio groups are
     * keyed by their group name, and an object of neither kind is ignored.
     */
    private void registerField(PdfObject field) {
        WidgetAnnotation asWidget = TypeHelper.as(field, WidgetAnnotation.class);
        if (asWidget != null) {
            asWidget.getPage().addAnnotation(asWidget);
            if (fieldTree.containsKey(asWidget.getFieldName())) {
                throw new ArgumentException3("Names must be unique.");
            }

            fieldTree.add(asWidget.getFieldName(), field);
        } else {
            RadioButtonField cast = TypeHelper.as(field, RadioButtonField.class);
            if (cast != null) {
                fieldTree.add(cast.getName(), field);
            }
        }
    }

    /**
     * Builds PDF array text of references, each followed by a space. For example, references a and
     * b plus a signature s give "[ a b s  ]", and an empty tree with no signature gives "[  ]".
     */
    private String buildFieldsArray() {
        TextBuilder builder = new TextBuilder();
        {
            builder.append("[ ");
            Iterator iterator = fieldTree.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    PdfObject pageItem = (PdfObject) iterator.next();
                    builder.append(pageItem.getReference());
                    builder.append(" ");
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (hasSignatures) {
                builder.append(signatureName);
                builder.append(" ");
            }

            builder.append(" ]");
        }
        return builder.toString();
    }

    /**
     * Creates the font through the document's font factory, with the third argument always true,
     * and stores it under its resource name. A later font with the same resource name replaces the
     * earlier entry. The newly created object is returned in either case.
     */
    public FontBase addFontResource(TextFontMetrics font) {
        FontBase fontResource = document.getFontFactory().create(
                font.getFont(),
                font.getFlags(),
                true,
                getDocument().getOptions().getTextEncoding());

        String resourceName = fontResource.getResourceName();
        if (fonts.containsKey(resourceName)) {
            fonts.set_Item(resourceName, fontResource);
        } else {
            fonts.addItem(resourceName, fontResource);
        }

        return fontResource;
    }
}
