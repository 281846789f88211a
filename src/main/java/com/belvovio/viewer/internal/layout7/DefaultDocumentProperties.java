/*
 * Holds one shared set of default values, keyed by indexes 0 to 19. It is built once when the
 * class loads and reached only through getInstance, because the constructor is private.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultDocumentProperties extends PropertyCollection2 {
    /**
     * Every caller of getInstance gets this same object, so any item set on it later is seen by
     * all of them.
     */
    private static DefaultDocumentProperties instance = new DefaultDocumentProperties();

    private DefaultDocumentProperties() {
        setItem(0, 0);
        setItem(1, Boolean.FALSE);
        setItem(2, Boolean.FALSE);
        setItem(3, 1);
        setItem(4, 0);
        setItem(5, Boolean.FALSE);
        setItem(6, Boolean.FALSE);
        setItem(7, Boolean.FALSE);
        setItem(8, new Angle());
        setItem(9, Boolean.FALSE);
        setItem(10, 0);
        setItem(11, 0);
        setItem(12, 0);
        setItem(13, 0);
        setItem(14, 0);
        setItem(15, Boolean.FALSE);
        setItem(16, 91440);
        setItem(17, 45720);
        setItem(18, 91440);
        setItem(19, 45720);
    }

    static DefaultDocumentProperties getInstance() {
        return instance;
    }
}
