/*
 * Wraps a stored shape node as a signature-line object whose data lives in numbered attributes on
 * that node. Construction fills in the two identifier attributes when they are empty. The owner id
 * in attribute 1921 is then the key for finding signature info in the document's variables.
 * isSigned, isValid and getSignatureBytes all build on that lookup, and notifyChanged writes a
 * fresh serialization into the chart context, which getSignatureBytes returns when no signature is
 * found.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class DigitalSignature
{
    private ShapeNode5 store;
    private int depth;

    DigitalSignature(ShapeNode5 store)
    {
        this.store = store;
        String ownerId;
        // A missing or empty owner id gets a newly generated one, formatted with "B" and
        // upper-cased, the same form setOwnerId writes.
        if (!StringUtils.hasChars(ownerId = (String)store.getAttribute(1921)))
        {
            store.setAttribute(1921, ArchiveOptions2.newId().format("B").toUpperCase());
        }
        String gid;
        // An existing value in attribute 1922 is kept; only an empty one is given the constant
        // below.
        if (StringUtils.hasChars(gid = (String)store.getAttribute(1922)))
        {
            return;
        }
        String guidPntr = "{00000000-0000-0000-0000-000000000000}";
        store.setAttribute(1922, guidPntr);
    }

    final void notifyChanged() throws Exception
    {
        // Writes only while depth is zero or less.
        if (depth <= 0)
        {
            store.getChartContext().setBytes(NodeHelper.serialize(this));
        }
    }

    public String getSignerName()
    {
        String s;
        // A null attribute comes back as an empty string, here and in getSignatureLocation, so
        // callers never see null.
        return (s = (String)store.getAttribute(1923)) != null ? s : "";
    }

    public String getSignatureLocation()
    {
        String s;
        return (s = (String)store.getAttribute(1924)) != null ? s : "";
    }

    public boolean isHidden()
    {
        return Boolean.valueOf((boolean)store.getFlag(1980));
    }

    final ArchiveOptions2 getOwnerId()
    {
        String s = (String)store.getAttribute(1921);
        ArchiveOptions2 id = new ArchiveOptions2(s);
        return id;
    }

    final void setOwnerId(ArchiveOptions2 value)
    {
        store.setAttribute(1921, value.format("B").toUpperCase());
    }

    final DigitalSignatureInfo findSignature()
    {
        Document2 doc = (Document2)store.getDocument();
        String ownerIdDoc = (String)store.getAttribute(1921);
        // Yields null when no signature is registered under this owner id; isSigned and isValid
        // rely on that.
        return doc.getDocVariables().getSignature(ownerIdDoc);
    }

    public boolean isSigned()
    {
        if (findSignature() != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isValid()
    {
        if (isSigned() && findSignature().isValid())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    final byte[] getSignatureBytes() throws Exception
    {
        // Three cases: valid returns the stored hash, computing one if it is null; signed but
        // invalid returns an encoded signature; unsigned falls through to the chart context bytes.
        if (isValid())
        {
            byte[] b;
            if ((b = findSignature().getHashBytes()) == null)
            {
                b = NodeHelper.computeHash(this);
            }
            return b;
        }
        else if (isSigned())
        {
            return NodeHelper.encodeSignature(this);
        }

        return store.getChartContext().getBytes();
    }

    final ShapeNode5 getStore()
    {
        return store;
    }
}
