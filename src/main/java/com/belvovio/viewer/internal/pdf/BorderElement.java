/*
 * Defines the border element and draws it. The constructor registers the break, hand, presence,
 * relevant, use and usehref attributes. render skips drawing when presence is hidden, inactive or
 * invisible. Otherwise it makes sure at least one edge child exists, then passes the element, its
 * hand setting and the target geometry to RectangleElement.renderHandle.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.RenderingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BorderElement extends ElementBase2 {
    public BorderElement() {
        ElementAttributeFactory.createObjectAttribute(this, "break", TypeHelper.box(EnumLookup.WindowState.close));
        ElementAttributeFactory.createObjectAttribute(this, "hand", TypeHelper.box(EnumLookup.ZoomKind.even));
        ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.box(EnumLookup.VisibilityState.visible));
        ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement() {
        return new BorderElement();
    }

    static String tagName() {
        return "border";
    }

    @Override
    String getElementName() {
        return tagName();
    }

    @Override
    String[] getChildNames() {
        return new String[] {
                Corner.cornerName(),
                Edge.edgeName(),
                Extras.tagName(),
                FillElement.tagName(),
                MarginElement.getNodeName() };
    }

    void render(RenderingContext parent, PointF2 position, SizeF2 size, float length, int i, boolean forDysplay) {
        EnumLookup.VisibilityState presence = getPresence();
        // Any of these three presence values stops drawing outright, so no edge is added either;
        // only other states, such as the default visible, reach the steps below.
        if (presence.equals(EnumLookup.VisibilityState.hidden) || presence.equals(EnumLookup.VisibilityState.inactive) || presence.equals(EnumLookup.VisibilityState.invisible)) {
            return;
        }
        // The added edge becomes a real child, so later renders find it and do not add another.
        if (findAll(StringHelper.format("#{0}[*]", Edge.edgeName())).getCount() == 0) {
            // if the <edge> subelement is missing, add one.
            addChild(Edge.edgeName(), new Edge());
        }
        // Position and size are passed as copies, so renderHandle can change them without moving
        // the caller's values; the hand tag is cast to ZoomKind, so that attribute must hold a
        // ZoomKind.
        RectangleElement.renderHandle(this, (EnumLookup.ZoomKind) getProperty("hand").getTag(), parent, position.copy(), size.copy(), length, i, forDysplay);
    }

    public EnumLookup.VisibilityState getPresence() {
        // Casts the tag directly, so whatever is stored under presence must be a VisibilityState.
        return (EnumLookup.VisibilityState)getProperty("presence").getTag();
    }
}
