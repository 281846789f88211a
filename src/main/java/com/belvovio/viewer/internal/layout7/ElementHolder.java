/*
 * Declares accessors for a holder's style geometry, count, section, template, header, footer and
 * item collection. Each of these has a getter paired with a setter, except the frame, which has
 * only a getter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

interface ElementHolder
{
    ShapeGeometry getStyle();

    void setStyle(final ShapeGeometry geometry);

    int getCount();

    void setCount(final int n);

    DocumentPart4 getSection();

    void setSection(final DocumentPart4 section);

    ShapeState getFrame();

    Layout2 getTemplate();

    void setTemplate(final Layout2 template);

    CellProperties getHeader();

    void setHeader(final CellProperties header);

    Shape3dModel getFooter();

    void setFooter(final Shape3dModel footer);

    Shading3<ContentNode> getItems7();

    void setItems2(final Shading3<ContentNode> items);
}
