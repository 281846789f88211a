/*
 * Contract for formatters that turn names, indices, byte data and colors into text, with accessors
 * for prefix, suffix, settings and the enabled and empty flags.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

import java.util.ArrayList;

interface ValueFormatter {
    String getNameForIndex(int index);

    String encodeBytes(byte[] data) throws Exception;

    String quote(String text);

    String getText(DrColor2 mode);

    ArrayList<String> getNames();

    PageContext getSettings();

    String getPrefix();

    String getSuffix();

    boolean isEnabled();

    boolean isEmpty();
}
