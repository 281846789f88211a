package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.LongHelper;

/**
 * Объект, являющийся номером в терминах PDF.
 */
public class PdfNumber extends GlyphKey {
    /**
     * The value is mutable through setValue, so changing it after the number is used as a hash key
     * changes its hash.
     */
    public PdfNumber(long p_value) {
        value = p_value;
    }

    /**
     * Экземпляр PDF номера 0.
     */
    private static final PdfNumber ZERO = new PdfNumber(0);

    /**
     * Экземпляр PDF номера 0.
     */
    public static PdfNumber getZero() {
        return ZERO;
    }

    private long value;

    /**
     * Значение номера, хранятся в виде 64-битного целого.
     *
     * @return Возвращает значение номера.
     */
    public long getValue() {
        return value;
    }

    public void setValue(long newValue) {
        value = newValue;
    }

    @Override
    public String toString() {
        return LongHelper.toString(value);
    }

    /**
     * Возвращает, является ли другой объект идентичным, PDF номеру, имеющему
     * то же самое значение.
     *
     * @return Возвращает, являются ли два PDF номера идентичними по значению.
     */
    @Override
    public boolean equals(Object p_value) {
//   JAVA: по переданному аргументу мы всегда можем узнать, что это за объект
        PdfNumber otherNumber = TypeHelper.cast(p_value, PdfNumber.class);
        if (otherNumber != null) {
            return value == otherNumber.value;
        }
        return false;
    }

    /**
     * Two nulls compare equal; a null number against a non-null object is unequal.
     */
    public static boolean equalsNullable(PdfNumber a, Object b) {
        if (a != null) {
            return a.equals(b);
        }
        return !(b != null);
    }

    /**
     * Always the opposite of equalsNullable for the same arguments.
     */
    public static boolean notEqualsNullable(PdfNumber a, Object b) {
        if (a != null) {
            return !a.equals(b);
        }
        return b != null;
    }

    @Override
    public int hashCode() {
        // Derived from the value alone, matching equals.
        return LongHelper.hashCode(value);
    }

    /**
     * A number is its own primary key.
     */
    @Override
    public PdfNumber getPrimaryKey() {
        return this;
    }

}
