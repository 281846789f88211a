/*
 * Contract that maps one message string to another through translate.
 */
package com.belvovio.viewer.internal.mime;

public interface Translator {
    String translate(String error);
}
