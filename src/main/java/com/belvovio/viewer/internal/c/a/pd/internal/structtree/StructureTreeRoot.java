/*
 * Root of the structure tree, giving document-wide lookups that are built lazily from its
 * dictionary and then cached. getAllElements walks the whole tree depth-first, and findElement
 * searches that list by object number. The parent tree and ID tree use findElement to turn their
 * references into nodes, so reading either of them also builds the element list. The root has no
 * parent, so for nodes whose chain ends here, getNearestPage returns this root.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.tagging.TreeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public class StructureTreeRoot extends StructureContainer implements StructureParent {
    /**
     * Each cache below stays null until its getter first runs and is never rebuilt afterwards.
     */
    private LookupDictionary<String, String> roleMap;
    private LookupDictionary<Integer, StructureKids> parentTree;
    private LookupDictionary<String, StructureNode> idTree;
    private GenericList<StructureNode> allElements;
    private GenericList<TypedElement> typedElements;

    public StructureTreeRoot(PdfDictionary2 pdfDictionary2) {
        super(pdfDictionary2, null);
    }

    @Override
    public LookupDictionary<String, String> getRoleMap() {
        if (this.roleMap == null) {
            this.roleMap = new LookupDictionary();
            // Without RoleMap the cached map stays empty. Each value is stored as the PdfObject's
            // toString text, keyed by the entry key.
            if (getDictionary().asDictionary().containsKey("RoleMap")) {
                Iterator it = getDictionary().asDictionary().get("RoleMap").asDictionary().iterator();
                while (it.hasNext()) {
                    DictionaryEntry2 dictionaryEntry2 = (DictionaryEntry2) it.next();
                    ((LookupDictionary) this.roleMap).addItem(dictionaryEntry2.getKey(), (Object) ((PdfObject) dictionaryEntry2.getValue()).toString());
                }
            }
        }
        return this.roleMap;
    }

    @Override
    public LookupDictionary<Integer, StructureKids> getParentTree() {
        if (this.parentTree == null) {
            // Each number-tree value becomes a StructureChild, so its references are resolved
            // against this root's elements while the tree is read.
            if (getDictionary().asDictionary().containsKey("ParentTree")) {
                this.parentTree = TreeReader.readNumberTree(getDictionary().asDictionary().get("ParentTree"), new TreeReader.ValueResolver() {
                    public StructureKids createChild(PdfObject pdfObject) {
                        return StructureTreeRoot.this.createParentNode(pdfObject);
                    }

                    @Override
                    public Object resolve(PdfObject pdfObject) {
                        return createChild(pdfObject);
                    }
                });
            } else {
                // A missing ParentTree gives an empty map rather than null.
                this.parentTree = new LookupDictionary<>();
            }
        }
        return this.parentTree;
    }

    private StructureKids createParentNode(PdfObject pdfObject) {
        return new StructureChild(pdfObject, this);
    }

    @Override
    public LookupDictionary<String, StructureNode> getIdTree() {
        if (this.idTree == null) {
            // Name-tree values are turned into nodes through resolveIdNode, and a missing IDTree
            // gives an empty map.
            if (getDictionary().asDictionary().containsKey("IDTree")) {
                this.idTree = TreeReader.readNameTree(getDictionary().asDictionary().get("IDTree"), new TreeReader.ValueResolver() {
                    public StructureNode resolveElement(PdfObject pdfObject) {
                        return StructureTreeRoot.this.resolveIdNode(pdfObject);
                    }

                    @Override
                    public Object resolve(PdfObject pdfObject) {
                        return resolveElement(pdfObject);
                    }
                });
            } else {
                this.idTree = new LookupDictionary<>();
            }
        }
        return this.idTree;
    }

    private StructureNode resolveIdNode(PdfObject pdfObject) {
        PdfReference asReference;
        StructureNode structureNode = null;
        // Null for a missing or non-reference value; otherwise whatever findElement returns,
        // including its placeholder.
        if (!(pdfObject == null || (asReference = pdfObject.asReference()) == null)) {
            structureNode = (StructureNode) TypeHelper.cast(findElement(asReference), StructureNode.class);
        }
        return structureNode;
    }

    @Override
    public GenericList<StructureNode> getAllElements() {
        // The list is fixed at the first call, so findElement searches only the elements present
        // at that time.
        if (this.allElements == null) {
            this.allElements = new GenericList<>();
            collectElements(this.allElements, this);
        }
        return this.allElements;
    }

    @Override
    public GenericList<TypedElement> getTypedElements() {
        if (this.typedElements == null) {
            this.typedElements = new GenericList<>();
            collectTypedElements(this.typedElements, this);
        }
        return this.typedElements;
    }

    @Override
    public StructureNode findElement(PdfReference pdfReference) {
        // Falls back to an unresolved placeholder when no element has the same object number.
        StructureNode structureElement = new UnresolvedStructureElement(pdfReference);
        // This is a linear scan, so each call costs one pass over all elements, and StructureChild
        // calls it for every reference in the parent tree.
        Iterator it = getAllElements().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            StructureNode structureNode = (StructureNode) it.next();
            // Only object numbers are compared, so 12 0 R and 12 1 R match the same element.
            // asReference is non-null here because collectElements lists only nodes whose
            // dictionary is a reference.
            if (structureNode.getDictionary().asReference().getObjectNumber() == pdfReference.getObjectNumber()) {
                structureElement = structureNode;
                break;
            }
        }
        return structureElement;
    }

    private static void collectElements(GenericList<StructureNode> genericList, TagContext context) {
        PdfReference asReference;
        Iterator it = context.getKids().iterator();
        while (it.hasNext()) {
            TagContext child = (TagContext) it.next();
            // Nodes not held by reference are skipped, but their subtrees are still searched by
            // the recursion below.
            if (TypeHelper.isInstance(child, StructureNode.class) && (asReference = child.getDictionary().asReference()) != null) {
                genericList.addItem((StructureNode) TypeHelper.cast(child, StructureNode.class));
            }
            // Pre-order traversal lists a parent before its kids. Calling getKids on a container
            // may build its K list here for the first time.
            collectElements(genericList, child);
        }
    }

    private static void collectTypedElements(GenericList<TypedElement> genericList, TagContext context) {
        Iterator it = context.getKids().iterator();
        while (it.hasNext()) {
            TagContext child = (TagContext) it.next();
            // Unlike collectElements, there is no reference check, so every TypedElement in the
            // tree is listed.
            if (TypeHelper.isInstance(child, TypedElement.class)) {
                genericList.addItem((TypedElement) TypeHelper.cast(child, TypedElement.class));
            }
            collectTypedElements(genericList, child);
        }
    }
}
