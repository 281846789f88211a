/*
 * Pairs a resource category's dictionary name with its abbreviation, as stored in PdfResources'
 * typeNames.
 */
package com.belvovio.viewer.internal.pdf.objects2;

class FontNamePair {
    final String resourceName;
    final String abbreviation;

    FontNamePair(String resourceName, String abbreviation) {
        this.resourceName = resourceName;
        this.abbreviation = abbreviation;
    }
}
