package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;

/**
 * Запись с количеством и флагами
 */
public class CountFlagsRecord extends BitCodec {
    /**
     * Количество
     */
    private int minCount;

    public final int getMinCount() {
        return minCount;
    }

    public final void setMinCount(int value) {
        minCount = value;
    }

    /**
     * Количество
     */
    private int maxCount;

    public final int getMaxCount() {
        return maxCount;
    }

    protected final void setMaxCount(int value) {
        maxCount = value;
    }

    /**
     * Признак того, что прочитано maxCount
     */
    private boolean enabledA;

    /**
     * enabledA and enabledB stay false unless the matching value was actually read from the
     * stream.
     */
    public final boolean isEnabledA() {
        return enabledA;
    }

    protected final void setEnabledA(boolean value) {
        enabledA = value;
    }

    /**
     * Уровень
     */
    private int levelValue;

    public final int getLevelValue() {
        return levelValue;
    }

    protected final void setLevelValue(int value) {
        levelValue = value;
    }

    /**
     * Признак того, что прочитано levelValue
     */
    private boolean enabledB;

    public final boolean isEnabledB() {
        return enabledB;
    }

    protected final void setEnabledB(boolean value) {
        enabledB = value;
    }

    /**
     * Конструктор
     *
     * @param array Битовый массив для чтения
     * @param offset Позиция для чтения в битах
     */
    public CountFlagsRecord(BitArray2 array, long offset) {
        super(array, offset);
    }

    /**
     * Чтение количества
     *
     * @return Количество
     */
    public int readCount() {
        // In the base layout the whole bit short is the count. maxCount, levelValue and both
        // enabled flags are left untouched; only ExtendedCountFlagsRecord fills them.
        DefaultShortCodec codec = new DefaultShortCodec(bits, getPosition());
        short count = codec.readShortBit();
        position = codec.getPosition();
        setMinCount(count);
        return getMinCount();
    }
}
