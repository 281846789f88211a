/*
 * A Shape2 created with code 14, whose constructor gives it a TextBody bound to the owning
 * collection's document.
 */
package com.belvovio.viewer.internal.shapes;

public class HeaderFooterLayout extends Shape2 {
    HeaderFooterLayout(ShapeCollection2 topLink) {
        super(topLink, 14, topLink);
        this.textBody = new TextBody(topLink.getDocument(), this);
    }
}
