/*
 * Reads and writes a layout parameter element with a type attribute, a rev number held in a long,
 * a list of param children and an optional extension list. The type is stored as a LayoutTypes
 * index and converted back by nameOf on write. writeTo always writes the type, writes rev only
 * when its low 32 bits are nonzero, and then writes every param in input order under the "dgm"
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramParam extends XmlElementBase {
    private int type;
    /**
     * On write, only the low 32 bits of this value are tested against zero.
     */
    private long rev;
    private ItemList<TypedValue> params;
    private ExtensionList6 extLst;
    // attribute and child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("type", "rev", "param", "extLst");

    public DiagramParam(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        type = LayoutTypes.lookupIndex(value);
                        return true;
                    }
                    case 1: {
                        rev = parseUnsignedLong(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Indexes 0 and 1 are attribute names, so only 2 and 3 are accepted as children.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        TypedValue param = new TypedValue(reader);
                        // Each param child is appended, so repeated params keep their input order.
                        params.addItem(param);
                        break;
                    }
                    case 3: {
                        extLst = new ExtensionList6(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public DiagramParam() {
        this.initDefaults();
    }

    private void initDefaults() {
        // Type 0 is only the starting value; unlike rev, it is still written.
        this.type = 0;
        this.rev = 0L;
        this.params = new ItemList<TypedValue>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        writer.addRelationship(tag, nsUri, null);
        // Written unconditionally, including the default 0.
        writer.setAttribute("type", LayoutTypes.nameOf(this.type));
        // Masking keeps the low 32 bits: rev 0 gives 0 and is skipped, while rev 7 gives 7 &
        // 0xFFFFFFFF = 7 and is written.
        if ((this.rev & 0xFFFFFFFFL) != 0L) {
            writer.setAttribute("rev", ValueConverter.formatLong(this.rev));
        }
        Iterator<TypedValue> iterator = this.params.iterator();
        try {
            while (iterator.hasNext()) {
                TypedValue param = iterator.next();
                // Params are written with the fixed prefix "dgm", whatever tag was passed in.
                param.writeTo("dgm", writer, "param");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.extLst != null) {
            this.extLst.writeTo("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final int getType() {
        return type;
    }

    /**
     * The zero-length TypedValue array passed in fixes the element type of the returned array.
     */
    public final TypedValue[] getParams() {
        return this.params.toArray(new TypedValue[0]);
    }

}
