/*
 * Pairs a StyleOptions with an ExternalLink in two mutable fields.
 */
package com.belvovio.viewer.internal.shapes;

class ResourcePair {
    StyleOptions style;
    ExternalLink resource;

    ResourcePair(StyleOptions ss, ExternalLink rs) {
        style = ss;
        resource = rs;
    }
}
