/*
 * Writes form fields into the document being built, through the context from getContext. Text
 * inputs and text fields share writeFormField and differ only in the type code they pass on (0 or
 * 2). Check boxes are inserted directly with a revision id. Drop-downs are created empty by
 * createDropDownField and then filled through addItem, which enforces the item limit and sets the
 * selection. Warnings about dropped items reach the document's warning callback only when one is
 * set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DropDownWriter extends FormControl
{
    DropDownWriter(DocumentBuilder2 builder, BlockProcessor processor)
    {
        super(builder, processor);
    }

    @Override
    protected final void writeTextField(String name, boolean enabled, String format, int maxLength) throws Exception
    {
        writeFormField(name, format, enabled, maxLength, 2);
    }

    @Override
    protected final void writeCheckBox(String name, boolean defaultValue, boolean state, boolean groupStart) throws Exception
    {
        // The revision manager's current id is converted with DoubleComparer.toId before
        // insertion.
        FormField field = getContext().insertCheckBox(name, groupStart,
            DoubleComparer.toId(getContext().getRevisionManager().getRevisionId()));
        field.setEnabled(!defaultValue);
    }

    @Override
    protected final void writeTextInput(String name, String format, boolean enabled, int maxLength, String defaultValue) throws Exception
    {
        writeFormField(name, format, enabled, maxLength, 0);
    }

    @Override
    protected final void writeDropDown(String name, boolean enabled, Iterable<NameValuePair> items) throws Exception
    {
        // The caller's enabled state is applied last, after the items are added, and overrides the
        // true set inside createDropDownField.
        FormField field = createDropDownField(name);
        for (NameValuePair item : items)
        {
            // The key is the item text, and isSecure decides whether the item becomes the
            // selection.
            addItem(field, item.getKey(), item.isSecure());
        }
        field.setEnabled(enabled);
    }

    private void writeFormField(String name, String format, boolean enabled, int maxLength, int fieldType) throws Exception
    {
        Paragraph2 paragraph = getContext().getCursorParagraph();
        // The revision is attached to the style at position 0 of the cursor paragraph before the
        // field is inserted.
        getHandler().attachRevision(getContext().getRevisionManager(), paragraph.getStyleAt(0));
        FormField field = getContext().insertTextFormField(name, fieldType, "", format, maxLength);
        field.setEnabled(enabled);

        // Only a non-empty format replaces the field value with FormField.emptyMarker; otherwise
        // the inserted empty text stays.
        if (!StringUtils.isEmpty(format))
        {
            field.getFieldInfo().setValue(FormField.emptyMarker);
        }
    }
    
    private FormField createDropDownField(String name) throws Exception
    {
        Paragraph2 paragraph = getContext().getCursorParagraph();
        getHandler().attachRevision(getContext().getRevisionManager(), paragraph.getStyleAt(0));
        // The field is inserted with one "" placeholder, which is cleared below, so the caller's
        // items start at index 0 and the placeholder never remains.
        FormField field = getContext().insertDropDownField(name, new String[]
        {
            ""
        }, 0);

        // The cursor paragraph is read again after insertion, and this time the revision is
        // attached using the field's own revision manager.
        paragraph = getContext().getCursorParagraph();
        getHandler().attachRevision(field.getRevisionManager(), paragraph.getStyleAt(0));

        field.getItems().clear();
        field.setEnabled(true);
        return field;
    }


    private void addItem(FormField field, String value, boolean selected)
    {
        // A drop-down holds at most 25 items; a selected item past the limit replaces the last one.
        if (field.getItems().getCount() < 25)
        {
            field.getItems().add(value);
        }
        else
        {
            String message = value;
            if (selected)
            {
                message = field.getItems().get(24);
                field.getItems().set(24, value);
            }
            reportWarning(1, StringUtil.format("Item \"{0}\" has been lost while adding DropDown elements.", message));
        }

        // The selected index becomes the last slot, which holds the item just added or the
        // replacement at 24; e.g. a selected 30th item "X" overwrites slot 24, the warning names
        // the overwritten text, and the index becomes 24.
        if (selected)
        {
            field.setSelectedIndex(field.getItems().getCount() - 1);
        }
    }

    private void reportWarning(int code, String message)
    {
        // Without a registered callback the warning is dropped silently.
        if (getContext().getDocument().getWarningCallback() != null)
        {
            getContext().getDocument().getWarningCallback().onWarning(
                new WarningInfo(1, 16, message));
        }
    }
}
