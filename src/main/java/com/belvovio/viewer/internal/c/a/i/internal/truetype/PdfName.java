package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Объект, являющийся именем в терминах PDF.
 */
public class PdfName extends GlyphKey {
    /**
     * The name is stored as given; hashCode calls name.hashCode, so a PdfName used as a hash key
     * needs a non-null name.
     */
    public PdfName(String p_name) {
        name = p_name;
    }

    private String name;

    /**
     * Символьное представление имени.
     *
     * @return Возвращает имя.
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Специальное имя .notdef, определяющее глиф, шрифтовая
     * программа которого отвечает за рисование "не известного"
     * глифа.
     */

    private static final PdfName NOTDEF = new PdfName(".notdef");

    /**
     * Специальное имя .notdef, определяющее глиф, шрифтовая
     * программа которого отвечает за рисование "не известного"
     * глифа.
     *
     * @return Возвращает специальное имя.
     */
    public static PdfName getNotDef() {
        return NOTDEF;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object p_value) {
//   JAVA: по переданному аргументу мы всегда можем узнать, что это за объект
        PdfName otherName = TypeHelper.cast(p_value, PdfName.class);
        // Two names are equal only when both are PdfName and their names match; two null names
        // count as equal.
        if (otherName != null) {
            return StringHelper.equalsNullSafe(name, otherName.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * A name is its own secondary key.
     */
    @Override
    public PdfName getSecondaryKey() {
        return this;
    }
}
