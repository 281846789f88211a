/*
 * Reads whether a document may be printed and how many copies to print from the attributes of an
 * XML node. parse creates an empty instance and readFields walks the attributes once, storing
 * Printable and Copies only when their text parses; other attributes are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 The print settings of a document.
 */
class PrintSettings {
    /**
     Specifies whether the document is printable or not.
     */
    private boolean printable;

    /**
     * False unless a Printable attribute parses to true.
     */
    final boolean isPrintable() {
        return printable;
    }

    final void setPrintable(boolean value) {
        printable = value;
    }

    /**
     Gets the count of copies that should be printed.
     */
    private int copies;

    /**
     * Stays 0 when the Copies attribute is missing or does not parse; a parsed int is stored
     * without any range check.
     */
    final int getCopies() {
        return copies;
    }

    final void setCopies(int value) {
        copies = value;
    }

    /**
     Parses an XML node to the print settings instance.
     
     @param node The XML node to parse.
     */
    static PrintSettings parse(XmlNode2 node) {
        PrintSettings printSettings = new PrintSettings();
        readFields(node, printSettings);

        return printSettings;
    }

    private static void readFields(XmlNode2 node, PrintSettings printSettings) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.matches(attr.getName(), "Printable", (short) 5)) {
                    boolean[] printable = {false};
                    // When parsing fails the flag keeps its previous value; a later valid
                    // Printable overrides an earlier one.
                    boolean parsed = BooleanUtil.tryParse(attr.getValue(), printable);
                    if (parsed) {
                        printSettings.setPrintable(printable[0]);
                    }
                } else if (StringHelper.matches(attr.getName(), "Copies", (short) 5)) {
                    int[] value = {0};
                    boolean parsed = IntParser.tryParse(attr.getValue(), value);
                    if (parsed) {
                        printSettings.setCopies(value[0]);
                    }
                }
            }
        } finally {
            // Runs on normal exit and on exceptions, disposing the iterator only if it is
            // Disposable.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
