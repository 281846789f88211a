/*
 * Reads a layer's id, name, stacking order and base location from the attributes of an XML node.
 * parse makes an empty layer and readFields walks the attributes once, storing ID only when it
 * parses as a long and turning the ZOrder text into a number through readZOrder. Attributes with
 * other names are ignored, and a repeated name lets the last accepted value win.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 Represents a layer.
 */
public class Layer2 {
    /**
     The unique identifier of the layer.
     */
    private long id;

    public final long getId() {
        return id;
    }

    final void setId(long value) {
        id = value;
    }

    /**
     The name of the layer.
     */
    private String name;

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    /**
     The Z-order of the layer.
     */
    private int zOrder;

    /**
     * Holds 0, 1 or 2 after parsing, as mapped by readZOrder.
     */
    public final int getZOrder() {
        return zOrder;
    }

    final void setZOrder(int value) {
        zOrder = value;
    }

    /**
     The base location of the layer.
     */
    private String baseLocation;

    public final String getBaseLocation() {
        return baseLocation;
    }

    final void setBaseLocation(String value) {
        baseLocation = value;
    }

    /**
     Parses an XML node to the layer instance.
     
     @param node The XML node to parse.
     */
    static Layer2 parse(XmlNode2 node) {
        Layer2 layer = new Layer2();
        readFields(node, layer);

        return layer;
    }

    /**
     * Maps Background to 0, Foreground to 1 and Body to 2; for example ZOrder="Body" sets 2. Any
     * other value leaves zOrder untouched, which on a fresh layer is 0, the same as Background.
     */
    private static void readZOrder(Layer2 layer, XmlAttribute2 attr) {
        if (StringHelper.matches(attr.getValue(), "Background", (short) 5)) {
            layer.setZOrder(0);
        } else if (StringHelper.matches(attr.getValue(), "Foreground", (short) 5)) {
            layer.setZOrder(1);
        } else if (StringHelper.matches(attr.getValue(), "Body", (short) 5)) {
            layer.setZOrder(2);
        }
    }

    private static void readFields(XmlNode2 node, Layer2 layer) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.matches(attr.getName(), "ID", (short) 5)) {
                    // If the text does not parse, id keeps its previous value, 0 on a fresh layer.
                    long[] value = {0L};
                    boolean parsed = Int64Formatter.tryParse(attr.getValue(), value);
                    if (parsed) {
                        layer.setId(value[0]);
                    }
                } else if (StringHelper.matches(attr.getName(), "Name", (short) 5)) {
                    // Name and BaseLoc values are stored exactly as getValue returns them.
                    layer.setName(attr.getValue());
                } else if (StringHelper.matches(attr.getName(), "ZOrder", (short) 5)) {
                    readZOrder(layer, attr);
                } else if (StringHelper.matches(attr.getName(), "BaseLoc", (short) 5)) {
                    layer.setBaseLocation(attr.getValue());
                }
            }
        } finally {
            // Disposes the iterator on both normal exit and exception, only when it is Disposable.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
