package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Сравнивает стиль заливки цвета.
 */
class FillStyleComparer extends HashComparerBase {
    /**
     * Содержит сравнение стиля заливки цвета.
     */
    public static final FillStyleComparer INSTANCE = new FillStyleComparer();

    /**
     * Проверяет базовые свойства цвета на равенство.
     *
     * @param color1 Первый цвет для сравнения.
     * @param color2 Второй цвет для сравнения.
     * @return Равны ли цвета.
     */
    protected boolean isEqualStyle(Color4 color1, Color4 color2) {
        // Equality compares every field that computeHash uses, plus more. This keeps equal colors
        // hashing equally, so any field added to the hash must also be compared here.
        return (color1.getColorType() == color2.getColorType())
                && (ArgbColor.hasSameFields(((ColorFormat) color1).getColorValue(), ((ColorFormat) color2).getColorValue()))
                && (color1.getPresetColor() == color2.getPresetColor())
                && (color1.getSchemeColor() == color2.getSchemeColor())
                && (color1.getThemeColor() == color2.getThemeColor())
                && (color1.getR() == color2.getR())
                && (color1.getG() == color2.getG())
                && (color1.getB() == color2.getB())
                && CommonUtil.floatEquals(color1.getBrightnessA(), color2.getBrightnessA())
                && CommonUtil.floatEquals(color1.getBrightnessB(), color2.getBrightnessB())
                && CommonUtil.floatEquals(color1.getBrightnessC(), color2.getBrightnessC())
                && CommonUtil.floatEquals(color1.getHue(), color2.getHue())
                && CommonUtil.floatEquals(color1.getSaturation(), color2.getSaturation())
                && CommonUtil.floatEquals(color1.getLuminance(), color2.getLuminance())
                && ElementListEquivalence.INSTANCE.equals(color1.getFillFormat(), color2.getFillFormat());
    }

    /**
     * Вычисляет хэш-код по свойствам заданного цвета.
     *
     * @param color Цвет используемый для вычисления хэш-кода.
     * @return Хэш-код.
     */
    protected int computeHash(Color4 color) {
        // Multiply-and-add hash. Java int overflow wraps silently, so large intermediate values
        // are expected.
        int mod = 486187739;
        int hash = -324743029 + EnumConverter.getHashCode(color.getColorType());
        hash = (hash * mod) + EnumConverter.getHashCode(color.getPresetColor());
        hash = (hash * mod) + EnumConverter.getHashCode(color.getSchemeColor());
        hash = (hash * mod) + EnumConverter.getHashCode(color.getThemeColor());

        // For color type 3, the color value, RGB and adjustment fields are left out of the hash.
        // Such colors that differ only in those fields share a hash but still compare unequal.
        if (color.getColorType() != 3) {
            hash = (hash * mod) + ((ColorFormat) color).getColorValue().hashCode();
            hash = (hash * mod) + ByteHelper.getHashCode(color.getR());
            hash = (hash * mod) + ByteHelper.getHashCode(color.getG());
            hash = (hash * mod) + ByteHelper.getHashCode(color.getB());
            hash = (hash * mod) + FloatUtil.getHashCode(color.getBrightnessA());
            hash = (hash * mod) + FloatUtil.getHashCode(color.getBrightnessB());
            hash = (hash * mod) + FloatUtil.getHashCode(color.getBrightnessC());
            hash = (hash * mod) + FloatUtil.getHashCode(color.getHue());
            hash = (hash * mod) + FloatUtil.getHashCode(color.getSaturation());
            hash = (hash * mod) + FloatUtil.getHashCode(color.getLuminance());
        }

        return (hash * mod) + ElementListEquivalence.INSTANCE.hashOfObject(color.getFillFormat());
    }

    /**
     * Вычисляет хэш-код заданного цвета.
     *
     * @param element Цвет для вычисления хэш-кода.
     * @return Хэш-код заданного цвета.
     */
    @Override
    protected int hashElement(Object element) {
        // Non-Color4 elements throw ClassCastException. isEqualStyle additionally casts both
        // colors to ColorFormat.
        return this.computeHash((Color4) element);
    }

    /**
     * Определяет равны ли заданные цвета.
     *
     * @param color1 Цвет для сравнения.
     * @param color2 Другой цвет для сравнения.
     * @return Равенство.
     */
    @Override
    protected boolean areEqual(Object color1, Object color2) {
        return this.isEqualStyle((Color4) color1, (Color4) color2);
    }
}
