/*
 * Color space named /Indexed in PDF, with one component (the index) per sample; its short name,
 * suffix and formatted color are empty.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class IndexedColorSpace extends ColorSpace2 {
    @Override
    final String getPdfName() {
        return "/Indexed";
    }

    @Override
    final String getShortName() {
        return "";
    }

    @Override
    final String getSuffix() {
        return "";
    }

    @Override
    final String formatValue(DrColor2 color) {
        return "";
    }

    @Override
    final int getComponentCount() {
        return 1;
    }
}
