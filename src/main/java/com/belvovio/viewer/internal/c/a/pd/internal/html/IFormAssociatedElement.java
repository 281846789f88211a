/*
 * Contract for reading and replacing the form element an element belongs to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;

public interface IFormAssociatedElement {
    Element getForm();

    void setForm(Element input);
}
