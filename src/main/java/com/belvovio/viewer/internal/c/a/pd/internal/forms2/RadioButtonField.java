/*
 * Writes a radio-button parent field that groups check box fields. addKid stores each child's
 * reference string and points the child back at this object. write emits a /Btn field dictionary
 * with radio flags, the unique name and a /Kids array built from the stored references. The name
 * gets the object number appended, so two groups given the same name still differ.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

import java.util.Iterator;

public class RadioButtonField extends PdfObject {
    private final GenericList<String> kids = new GenericList<String>();
    private final String fieldName;

    public RadioButtonField(PdfContext context, String name) {
        super(context);
        // For example, name "choice" with object number 12 becomes "choice_12".
        fieldName = StringHelper.format("{0}_{1}", new Object[]{name, getObjectNumber()});
    }

    public String getName() {
        return fieldName;
    }

    public int getKidCount() {
        return kids.size();
    }

    public void addKid(CheckBoxField kid) {
        // Only the reference string is kept, so adding the same kid twice lists it twice in /Kids.
        kids.addItem(kid.getReference());
        kid.setParent(this);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeRaw(getEncryption());
        writer.beginObject(this);
        {
            writer.beginDictionary();
            {
                writer.writeNameValue("/FT", "/Btn");
                // 49152 is 16384 + 32768, the NoToggleToOff bit and the Radio bit of the PDF field
                // flags.
                writer.writeNameInt("/Ff", 49152);
                writer.writeNameUnicodeText("/T", fieldName);
                writer.writeNameValue("/Kids", buildKidsArray());
            }
            writer.endDictionary();
        }
        writer.endObject();

    }

    private String buildKidsArray() {
        TextBuilder kidsArray = new TextBuilder();
        // With kid references A and B the result is "[ A B  ]"; with no kids it is "[  ]".
        kidsArray.append("[ ");

        Iterator<String> iterator = kids.iterator();
        try {
            while (iterator.hasNext()) {
                kidsArray.append(iterator.next()).append(" ");
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; otherwise nothing is
            // released.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        kidsArray.append(" ]");
        return kidsArray.toString();
    }
}
