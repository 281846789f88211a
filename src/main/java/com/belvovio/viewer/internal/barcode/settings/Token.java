/*
 * Adds nothing to `BarcodeType`; its package-private constructor forwards code, description and
 * group.
 */
package com.belvovio.viewer.internal.barcode.settings;

public class Token extends BarcodeType {
    Token(short codeType, String description, BarcodeGroup group) {
        super(codeType, description, group);
    }
}
