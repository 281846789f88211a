/*
 * Models an XML digital signature element. It reads the Id attribute and the SignedInfo,
 * SignatureValue, KeyInfo and Object children, and writes them back in that fixed order under the
 * xmldsig namespace. Objects may repeat and are kept in an ItemList, while each other child is a
 * single field. Before writing the children, writeTo declares the mdssi and xd prefixes unless the
 * writer already resolves their URIs. The no-argument constructor starts an empty signature that
 * createKeyInfo and addObject extend, and each of those returns the new child for the caller to
 * fill.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.document.exceptions.InvalidStateException;

import java.util.Iterator;

public class Signature3 extends XmlElementBase {

    private String id;

    private SignedInfo signedInfo;

    private IdentifiedText signatureValue;

    private KeyInfo keyInfo;

    private ItemList<Signature2> objects;

    /**
     * Position in this table is the case label: 0 is the Id attribute, and 1 to 4 are the child
     * element names.
     */
    private static final StringIndexMap keyNames = new StringIndexMap(
            "Id",
            "SignedInfo",
            "SignatureValue",
            "KeyInfo",
            "Object");

    public Signature3(XmlReader optReader)
    {
        this.initObjects();
        this.parseAttributes(optReader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String key, String value)
            {
                switch (keyNames.indexOf(key))
                {
                    case 0:
                        id = value;
                        return true;
                }
                return false;
            }
        });

        this.parseChildren(optReader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader nestedReader)
            {
                // A repeated single child replaces the earlier one, and false for any other name
                // tells parseChildren the child was not handled.
                switch (keyNames.indexOf(optReader.getName()))
                {
                    case 1:
                        signedInfo = new SignedInfo(optReader);
                        break;

                    case 2:
                        signatureValue = new IdentifiedText(optReader);
                        break;

                    case 3:
                        keyInfo = new KeyInfo(optReader);
                        break;

                    case 4:
                        Signature2 child = new Signature2(optReader);
                        objects.addItem(child);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * SignedInfo and SignatureValue are created here because writeTo calls writeTo on both without
     * a null check, while KeyInfo stays null until createKeyInfo runs.
     */
    public Signature3()
    {
        this.initObjects();
        this.signedInfo = new SignedInfo();
        this.signatureValue = new IdentifiedText();
    }

    private void initObjects()
    {
        objects = new ItemList<Signature2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // The element is opened with an empty prefix and the xmldsig URI, and every child below is
        // written with the empty prefix as well.
        writer.addRelationship("", name, "http://www.w3.org/2000/09/xmldsig#");
        if (writer.resolveUri("http://schemas.openxmlformats.org/package/2006/digital-signature") == null)
        {
            writer.writeRelationship("xmlns", "mdssi", null, "http://schemas.openxmlformats.org/package/2006/digital-signature");
        }
        if (writer.resolveUri("http://uri.etsi.org/01903/v1.3.2#") == null)
        {
            writer.writeRelationship("xmlns", "xd", null, "http://uri.etsi.org/01903/v1.3.2#");
        }
        if (id != null)
        {
            writer.setAttribute("Id", id);
        }
        signedInfo.writeTo("", writer, "SignedInfo");
        signatureValue.writeTo("", writer, "SignatureValue");
        if (keyInfo != null)
        {
            keyInfo.writeTo("", writer, "KeyInfo");
        }
        Iterator<Signature2> iterator = objects.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Signature2 item = (Signature2) iterator.next();
                item.writeTo("", writer, "Object");
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * This allows at most one KeyInfo: a second call, or a call after a KeyInfo was parsed, throws
     * InvalidStateException rather than replacing it.
     */
    public final KeyInfo createKeyInfo()
    {
        if (keyInfo != null)
        {
            throw new InvalidStateException("Only one <keyInfo> element can be added.");
        }

        keyInfo = new KeyInfo();
        return keyInfo;
    }

    /**
     * Appends a new empty Object and returns it so the caller can fill it in place.
     */
    public final Signature2 addObject()
    {
        Signature2 item = new Signature2();
        objects.addItem(item);
        return item;
    }

    public final void setId(String value)
    {
        id = value;
    }

    public final SignedInfo getSignedInfo()
    {
        return signedInfo;
    }

    public final IdentifiedText getSignatureValue()
    {
        return signatureValue;
    }

    public final KeyInfo getKeyInfo()
    {
        return keyInfo;
    }

    public final Signature2[] getObjects()
    {
        return objects.toArray(new Signature2[0]);
    }
}
