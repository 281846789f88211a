/*
 * Holds an optional Id and a list of SignatureProperty children, each read into a
 * SignatureElement. initState creates the list before parsing, so the child handler can add to it
 * and addSignature can be used on a new instance. writeTo writes the Id if it is set and then
 * every stored signature in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SignatureElement2 extends XmlElementBase {

    private String id;

    /**
     * Created by initState in both constructors and never reassigned, so it is non-null after
     * construction.
     */
    private ItemList<SignatureElement> signatures;

    private static final StringIndexMap KEYS = new StringIndexMap(
            "Id",
            "SignatureProperty");

    public SignatureElement2(XmlReader reader) {
        initState();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        SignatureElement2.this.id = value;
                        return true;
                    }
                }
                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each SignatureProperty child adds a new entry, so repeated children are all
                // kept.
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 1: {
                        SignatureElement signature = new SignatureElement(reader);
                        SignatureElement2.this.signatures.addItem(signature);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public SignatureElement2() {
        initState();
    }

    private void initState() {
        this.signatures = new ItemList<SignatureElement>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        if (this.id != null) {
            writer.setAttribute("Id", this.id);
        }
        // The finally block disposes the iterator when it implements Disposable, even if a write
        // throws.
        final Iterator<SignatureElement> i = this.signatures.getEnumerator();
        try {
            while (i.hasNext()) {
                // Each child is written with an empty namespace prefix.
                i.next().writeTo("", writer, "SignatureProperty");
            }
        } finally {
            if (TypeUtil.isAssignable(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Adds an empty SignatureElement to the list and returns it, so the caller can fill it in
     * before writeTo.
     */
    public final SignatureElement addSignature() {
        SignatureElement sign = new SignatureElement();
        signatures.addItem(sign);
        return sign;
    }

    public final SignatureElement[] getSignatures() {
        return signatures.toArray(new SignatureElement[0]);
    }
}
