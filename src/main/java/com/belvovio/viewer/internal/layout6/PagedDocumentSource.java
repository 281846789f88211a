/*
 * A document source that also returns its BaseLayoutOptions as its document.
 */
package com.belvovio.viewer.internal.layout6;

interface PagedDocumentSource extends DocumentSource {

    BaseLayoutOptions getDocument();

}
