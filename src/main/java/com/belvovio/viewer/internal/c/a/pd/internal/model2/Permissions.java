/*
 * Holds access flags and the print and validity settings read from a Permissions XML element.
 * fromNode creates an instance, and parseAll walks the element's direct children once, matching
 * each by name. The six boolean flags are parsed from the node text. Print and ValidPeriod are
 * handed to PrintSettings.parse and DateRange.parse. A flag whose text does not parse, or whose
 * element is missing, keeps its previous value, which is false on a fresh instance. Unrecognised
 * children are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class Permissions {
    private boolean edit;
    private boolean annot;
    private boolean export;
    private boolean signature;
    private boolean watermark;
    private boolean printScreen;
    /**
     * Null until a Print element is seen; validPeriod behaves the same for ValidPeriod.
     */
    private PrintSettings print;
    private DateRange validPeriod;

    final boolean isEdit() {
        return edit;
    }

    final void setEdit(boolean value) {
        edit = value;
    }

    final boolean isAnnot() {
        return annot;
    }

    final void setAnnot(boolean value) {
        annot = value;
    }

    final boolean isExport() {
        return export;
    }

    final void setExport(boolean value) {
        export = value;
    }

    final boolean isSignature() {
        return signature;
    }

    final void setSignature(boolean value) {
        signature = value;
    }

    final boolean isWatermark() {
        return watermark;
    }

    final void setWatermark(boolean value) {
        watermark = value;
    }

    final boolean isPrintScreen() {
        return printScreen;
    }

    final void setPrintScreen(boolean value) {
        printScreen = value;
    }

    final PrintSettings getPrint() {
        return print;
    }

    final void setPrint(PrintSettings value) {
        print = value;
    }

    final DateRange getValidPeriod() {
        return validPeriod;
    }

    final void setValidPeriod(DateRange value) {
        validPeriod = value;
    }

    /**
     * Each call yields a new object, so separate Permissions elements never share state.
     */
    static Permissions fromNode(XmlNode2 xmlNode) {
        Permissions permissions = new Permissions();

        parseAll(xmlNode, permissions);

        return permissions;
    }

    /**
     * Repeated elements are applied in order, and the last parseable value wins. If Edit reads
     * true and a later Edit's text fails tryParse, edit stays true because the failed one is
     * skipped.
     */
    private static void parseAll(XmlNode2 xmlNode, Permissions section) {
        Iterator iterator = xmlNode.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringHelper.equals(node.getName(), "Edit", (short) 5)) {
                    boolean edit;
                    // tryParse reports the parsed value through this one-element array and its
                    // success through the return value. Only the return value decides whether the
                    // setter runs, so the false the array starts with is never applied on failure.
                    boolean[] tempRef_edit = {false};
                    boolean result = BooleanUtil.tryParse(node.getValue(),
                            tempRef_edit);
                    edit = tempRef_edit[0];
                    if (result) {
                        section.setEdit(edit);
                    }
                } else if (StringHelper.equals(node.getName(), "Annot", (short) 5)) {
                    boolean val;
                    boolean[] tempRef_val = {false};
                    boolean result = BooleanUtil.tryParse(node.getValue(),
                            tempRef_val);
                    val = tempRef_val[0];
                    if (result) {
                        section.setAnnot(val);
                    }
                } else if (StringHelper.equals(node.getName(), "Export", (short) 5)) {
                    boolean val;
                    boolean[] tempRef_val2 = {false};
                    boolean result = BooleanUtil.tryParse(node.getValue(),
                            tempRef_val2);
                    val = tempRef_val2[0];
                    if (result) {
                        section.setExport(val);
                    }
                } else if (StringHelper.equals(node.getName(), "Signature", (short) 5)) {
                    boolean val;
                    boolean[] tempRef_val3 = {false};
                    boolean result = BooleanUtil.tryParse(node.getValue(),
                            tempRef_val3);
                    val = tempRef_val3[0];
                    if (result) {
                        section.setSignature(val);
                    }
                } else if (StringHelper.equals(node.getName(), "Watermark", (short) 5)) {
                    boolean val;
                    boolean[] tempRef_val4 = {false};
                    boolean result = BooleanUtil.tryParse(node.getValue(),
                            tempRef_val4);
                    val = tempRef_val4[0];
                    if (result) {
                        section.setWatermark(val);
                    }
                } else if (StringHelper.equals(node.getName(), "PrintScreen", (short) 5)) {
                    boolean val;
                    boolean[] tempRef_val5 = {false};
                    boolean result = BooleanUtil.tryParse(node.getValue(),
                            tempRef_val5);
                    val = tempRef_val5[0];
                    if (result) {
                        section.setPrintScreen(val);
                    }
                } else if (StringHelper.equals(node.getName(), "Print", (short) 5)) {
                    // Print and ValidPeriod are replaced wholesale by a fresh parse each time
                    // their element appears.
                    section.setPrint(PrintSettings.parse(node));
                } else if (StringHelper.equals(node.getName(), "ValidPeriod", (short) 5)) {
                    section.setValidPeriod(DateRange.parse(node));
                }
            }
        } finally {
            // Disposes the iterator when it supports it, including when a nested parse throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
