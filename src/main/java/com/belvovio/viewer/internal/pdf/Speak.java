/*
 * Defines the speak element, which adds only its tag name, speak, and a factory for new instances.
 */
package com.belvovio.viewer.internal.pdf;

class Speak extends ContentElement2 {
    @Override
    ContentElement2 newElement() {
        return new Speak();
    }

    static String getElementName13() {
        return "speak";
    }

    @Override
    String getElementName() {
        return getElementName13();
    }

}
