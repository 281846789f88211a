/*
 * Turns HTML form elements into document content through a DocumentBuilder2 context. writeInput
 * and writeSelect read the element's attributes and then either call subclass hooks for text
 * fields, checkboxes, text inputs and drop-downs, or handle reset, submit, button, hidden and
 * radio inputs themselves. Radio buttons go in as shape images that carry a rebuilt input tag.
 * Those images are cached per instance, and the shapes are named from a per-instance counter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

import java.util.ArrayList;

/**
 * Handles writing html form controls.
 */
abstract class FormControl {
    private DocumentBuilder2 context;
    private BlockProcessor handler;
    // cached radio button images, checked and unchecked
    private byte[] checkedImage;
    private byte[] uncheckedImage;
    /**
     * Counts the radio buttons this instance has written; it is pre-incremented, so the first
     * shape is named DefOcxName1.
     */
    private int radioCounter;

    /**
     * Positions in this list are the case labels in writeInput, so reordering the names changes
     * which branch each type takes.
     */
    private static final NameIndex INPUT_TYPES = new NameIndex("checkbox", "date", "radio", "reset", "submit", "button", "hidden");

    protected FormControl(DocumentBuilder2 contex, BlockProcessor processor) {
        context = contex;
        handler = processor;
    }

    final void writeInput(HtmlElement element, final String type) throws Exception {
        String name = element.getAttributes().getValueOrDefault("name", "");
        String value = element.getAttributes().getValueOrDefault("value", "");
        int maxLength = element.getAttributes().getIntValueOrDefault("maxlength", 0);

        final boolean isDisabled = (element.getAttributes().getAttribute("disabled") != null);
        final boolean isReadonly = (element.getAttributes().getAttribute("readonly") != null);

        // Readonly and disabled both turn the control off; checkboxes also receive isDisabled on
        // its own.
        final boolean enabled = !isDisabled && !isReadonly;

        // A type that matches none of the seven names, such as text, reaches the default branch.
        switch (INPUT_TYPES.indexOf(type)) {
            case 0: // checkbox
                writeCheckBox(name, isDisabled, enabled, element.getAttributes().getAttribute("checked") != null);
                return;
            case 1: // date
                writeTextField(name, enabled, value, maxLength);
                return;
            case 2: // radio
                writeRadioButton(element);
                return;
            case 3: // reset
                // Applies the attributes of the style at position 0 of the cursor paragraph before
                // inserting the button field, whose label is the value attribute.
                handler.applyAttributes(context.getRevisionManager(), context.getCursorParagraph().getStyleAt(0));
                context.insertField("MACROBUTTON ResetFormField [" + value + "]");
                return;
            case 4: // submit
            case 5: // button
                handler.applyAttributes(context.getRevisionManager(), context.getCursorParagraph().getStyleAt(0));
                context.insertField("MACROBUTTON DoFieldClick  [" + value + "]");
                return;
            case 6: // hidden
                return;
            default: // write input as it is
                // A missing maxlength is passed as 0 and a missing placeholder as an empty string.
                writeTextInput(name, value, enabled, maxLength, element.getAttributes().getValueOrDefault("placeholder", ""));
        }
    }

    final void writeSelect(HtmlElement element, ArrayList<NameValuePair> options) throws Exception {
        // A select without a name falls back to the name dropdown; as with inputs, readonly turns
        // the drop-down off.
        String name = element.getAttributes().getValueOrDefault("name", "dropdown");
        boolean disabled = (element.getAttributes().getAttribute("disabled") != null);
        boolean readOnly = (element.getAttributes().getAttribute("readonly") != null);

        writeDropDown(name, !disabled && !readOnly, options);
    }

    /**
     * Subclass hooks that write the actual control; each receives attribute values already
     * resolved, not the element.
     */
    protected abstract void writeTextField(String name, boolean enabled, String value, int maxLength) throws Exception;

    protected abstract void writeCheckBox(String name, boolean disabled, boolean enabled, boolean checked) throws Exception;

    protected abstract void writeTextInput(String tag, String val, boolean enabled, int maxLen, String placeholder) throws Exception;

    protected abstract void writeDropDown(String name, boolean enabled, Iterable<NameValuePair> kv) throws Exception;

    protected final DocumentBuilder2 getContext() {
        return context;
    }

    protected final BlockProcessor getHandler() {
        return handler;
    }

    private void writeRadioButton(HtmlElement element) throws Exception {
        final boolean checked = (element.getAttributes().getAttribute("checked") != null);
        final byte[] bytes = getRadioButtonImage(context.getDocument(), checked);

        HtmlElement input;
        (input = new HtmlElement("input")).getAttributes().add(new XmlAttribute4("type", "radio"));
        for (String tmp : new String[]{"name", "disabled", "checked", "value", "required", "form", "alt"}) {
            XmlAttribute4 attribute;
            if ((attribute = element.getAttributes().getAttribute(tmp)) != null) {
                // Any checked attribute, whatever its value, is replaced by checked="true", which
                // gives the stored markup one fixed value.
                if ("checked".equals(tmp)) {
                    attribute = new XmlAttribute4("checked", "true");
                }
                input.getAttributes().add(attribute);
            }
        }

        // Stores the rebuilt tag's outer HTML together with the image bytes, so the shape keeps
        // the control's markup alongside its picture.
        context.insertShapeImage(new RecordSpec(StringUtil.format("DefOcxName{0}", ++radioCounter), 2, input.getOuterHtml()),
                new ByteBuffer2(bytes));
    }

    /**
     * Creates each of the two images lazily on first need and reuses it after that, so the
     * document argument matters only on that first creation.
     */
    private byte[] getRadioButtonImage(Document2 document, boolean isChecked) throws Exception {
        if (isChecked) {
            if (checkedImage == null) {
                checkedImage = NodeHelper.createRadioButtonImage(document, true);
            }
            return checkedImage;
        } else {
            if (uncheckedImage == null) {
                uncheckedImage = NodeHelper.createRadioButtonImage(document, false);
            }
            return uncheckedImage;
        }
    }
}
