/*
 * Leaf node for an object reference ("OBJR") in the structure tree. getObjectRef reads the target
 * from the node's "Obj" entry, returning null when the node has no dictionary or no such key, and
 * toString shows the target's object id or "-".
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;

public final class ObjectReferenceNode extends StructureNode {

    final PdfReference getObjectRef() {

        PdfReference result = null;
        { if ((getNodeInfo().getDictionaryMap() != null) && (getNodeInfo().getDictionaryMap().containsKey("Obj")))
        {
            result = getNodeInfo().getDictionaryMap().get("Obj").asReference();
        }
        }
        return result;
    }

    public ObjectReferenceNode(TaggedPdfBuilder rootPage, PdfObject nodeDeclaration) {
        super(rootPage, new PdfName("OBJR"), nodeDeclaration);
    }

    @Override
    protected boolean canAdopt(StructureNode child) {
        // Object references are leaves, so addChild on them always throws.
        return false;
    }

    @Override
    public String toString() {
        return StringHelper.format("[Obj.ObjectID: '{0}' | {1}]",
                new Object[] { getObjectRef() != null ? IntParser.toText(getObjectRef().getObjectId()) : "-", super.toString() });
    }
}
