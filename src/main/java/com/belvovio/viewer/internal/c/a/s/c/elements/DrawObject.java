/*
 * Represents a drawing object link with a MIME type, an xlink target and three link-behaviour
 * codes, plus a list of named parameter children. Attributes are decoded into int codes by
 * SimpleKindCodec, EmbedMode and OnLoadMap, and parameter elements are appended to the list in
 * document order. writeTo reverses this, writing only non-default codes and then each parameter
 * under the "draw" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawObject extends XmlElementBase {
    private String mimeType;
    private String href;
    private int linkType;
    private int show;
    private int actuate;
    private ItemList<OdfNamedValue> params;
    /**
     * Code of "simple"; linkType starts at this value and is left out of the output while it keeps
     * it.
     */
    public static final int defaultType = SimpleKindCodec.indexOfName("simple");
    /**
     * Indices 0 to 4 are attributes and index 5 is the repeated "param" child element, and each is
     * matched by a separate switch.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("draw:mime-type", "xlink:href",
            "xlink:type", "xlink:show", "xlink:actuate", "param");


    public DrawObject(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        mimeType = value;
                        return true;
                    case 1:
                        href = value;
                        return true;
                    case 2:
                        linkType = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 3:
                        show = EmbedMode.parse(value);
                        return true;
                    case 4:
                        actuate = OnLoadMap.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Each param child adds one entry, so duplicates are kept and their order is preserved for
        // writing.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attrNames.indexOf(reader.getName())) {
                    case 5:
                        OdfNamedValue param = new OdfNamedValue(reader);
                        params.addItem(param);
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    public DrawObject() {
        initFields();
    }

    /**
     * show and actuate use 0 as their unset value; the params list is created here so that both
     * constructors can append to it.
     */
    private void initFields() {
        linkType = defaultType;
        show = 0;
        actuate = 0;
        params = new ItemList<OdfNamedValue>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (mimeType != null) {
            writer.setAttribute("draw:mime-type", mimeType);
        }
        // href is written unconditionally, unlike mimeType just above.
        writer.setAttribute("xlink:href", href);
        if (linkType != defaultType) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(linkType));
        }

        // A code of 0 for show or actuate is skipped, matching the defaults set in initFields.
        if (show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(show));
        }
        if (actuate != 0) {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(actuate));
        }
        Iterator<OdfNamedValue> iterateValues = params.iterator();
        try {
            while (iterateValues.hasNext()) {
                OdfNamedValue elem = iterateValues.next();
                elem.writeTo("draw", writer, "param");
            }
        } finally {
            // The iterator is disposed in finally only if it implements Disposable, so cleanup
            // also happens when writing a parameter throws.
            if (TypeUtil.isAssignable(iterateValues, Disposable.class)) {
                ((Disposable) iterateValues).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends a fresh, empty parameter and returns it for the caller to fill; there is no limit on
     * the count.
     */
    public final OdfNamedValue addParam() {
        OdfNamedValue param = new OdfNamedValue();
        params.addItem(param);
        return param;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getHref() {
        return href;
    }

    public final void setHref(String href) {
        this.href = href;
    }

    public final void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public final int getShow() {
        return show;
    }

    public final void setShow(int show) {
        this.show = show;
    }

    public final void setActuate(int actuate) {
        this.actuate = actuate;
    }

    public final OdfNamedValue[] getParams() {
        return params.toArray(new OdfNamedValue[0]);
    }

}
