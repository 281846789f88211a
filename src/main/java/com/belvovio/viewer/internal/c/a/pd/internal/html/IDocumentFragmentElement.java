/*
 * Contract for elements that expose their content as a document fragment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentFragment;

public interface IDocumentFragmentElement {
    DocumentFragment getContent();
}
