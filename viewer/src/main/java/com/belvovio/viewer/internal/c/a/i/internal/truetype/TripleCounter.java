package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * Объект, содержащий три счетчика.
 */
class TripleCounter {
    /**
     * Первый счетчик.
     *
     * @return Возвращает первый счетчик.
     */
    public int getFirst() {
        // Three independent int counters that start at zero.
        return _first;
    }

    /**
     * Второй счетчик.
     *
     * @return Возвращает второй счетчик.
     */
    public int getSecond() {
        return _second;
    }

    /**
     * Третий счетчик.
     *
     * @return Возвращает третий счетчик.
     */
    public int getThird() {
        return _third;
    }

    private int _first;
    private int _second;
    private int _third;

    /**
     * Сбрасывает все три счетчика в ноль.
     */
    public void reset() {
        // Clears all three at once; the single-counter resets leave the other two unchanged.
        _third = 0;
        _second = 0;
        _first = 0;
    }

    /**
     * Инкрементирует (увеличивает) первый счетчик.
     */
    public void incrementFirst() {
        addFirst(1);
    }

    /**
     * Прибавляет указанное число к первому счетчику.
     */
    public void addFirst(int p_value) {
        // Negative arguments are accepted, so a counter can decrease. Sums beyond
        // Integer.MAX_VALUE wrap to negative under Java int arithmetic.
        _first += p_value;
    }

    /**
     * Инкрементирует (увеличивает) второй счетчик.
     */
    public void incrementSecond() {
        addSecond(1);
    }

    /**
     * Прибавляет указанное число ко второму счетчику.
     */
    public void addSecond(int p_value) {
        _second += p_value;
    }

    /**
     * Инкрементирует (увеличивает) третий счетчик.
     */
    public void incrementThird() {
        addThird(1);
    }

    /**
     * Прибавляет указанное число к третьему счетчику.
     */
    public void addThird(int p_value) {
        _third += p_value;
    }

    /**
     * Сбрасывает в ноль первый счетчик.
     */
    public void resetFirst() {
        _first = 0;
    }

    /**
     * Сбрасывает в ноль второй счетчик.
     */
    public void resetSecond() {
        _second = 0;
    }

    /**
     * Сбрасывает в ноль третий счетчик.
     */
    public void resetThird() {
        _third = 0;
    }
}
