/*
 * Represents one revision, attached either to a node (parentNode) or to a style (parentStyle);
 * type 3 marks the style case. revert applies or discards the pending change on whichever parent
 * is set. It makes sure the owning document's change count moves forward, and can drop the
 * revision from its RevisionCollection. The getters for the parent that is not set throw instead
 * of returning null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

public class PositionBase {
    private int type;
    private NamedTypedValue revisionInfo;
    private Element4 parentNode;
    private GroupChild parentStyle;
    private boolean parentIsPage;
    private RevisionCollection owner;

    PositionBase(int type, NamedTypedValue revisionInfo, Element4 parentNode, RevisionCollection owner) {
        this(type, revisionInfo, owner);
        this.parentNode = parentNode;
        // A page revision is one whose parent node is a Formattable; a null parentNode gives
        // false.
        parentIsPage = parentNode instanceof Formattable;
    }

    /**
     * The type argument is ignored, and 3 is stored instead, so every style revision reports type
     * 3.
     */
    PositionBase(int type, NamedTypedValue revisionInfo, GroupChild parentStyle, RevisionCollection owner) {
        this(3, revisionInfo, owner);
        this.parentStyle = parentStyle;
    }

    private PositionBase(int type, NamedTypedValue revisionInfo, RevisionCollection owner) {
        this.owner = owner;
        this.type = type;
        this.revisionInfo = revisionInfo;
    }

    /**
     * Node revisions are delegated to NodeHelper.applyRevision. Style revisions either apply the
     * pending changes or remove entry 10010 from both the attribute map and the page break box,
     * depending on info.isAllowCycles.
     */
    final void revert(boolean deleteByValue, ConstraintGraph info) throws Exception {
        int revId = getDocument().getChangeCount();
        if (parentNode != null) {
            NodeHelper.applyRevision(parentNode, info);
        } else {
            if (info.isAllowCycles()) {
                parentStyle.getAttributeMap().applyPending();
                parentStyle.getPageBreakBox().applyPendingChanges();
            } else {
                AttributeMap graph = parentStyle.getAttributeMap();
                graph.remove(10010);
                PageBreakBox visitedIds = parentStyle.getPageBreakBox();
                visitedIds.remove(10010);
            }
        }
        // If reverting changed nothing observable, the count is bumped anyway, so callers
        // comparing change counts still see that a revert happened.
        if (getDocument().getChangeCount() == revId) {
            getDocument().incrementChangeCount();
        }
        // Removal from the owner comes last, after the change is applied, and only when the caller
        // asks for it.
        if (deleteByValue) {
            owner.removeRevision(this);
        }
    }

    public String getAuthor() {
        return revisionInfo.getStyleName();
    }

    final FixedDecimal getRevisionDate() {
        return revisionInfo.getKind();
    }

    public int getType() {
        return type;
    }

    public Element4 getParentNode() {
        if (parentNode == null) {
            throw new IllegalStateException(
                    "Can not access ParentNode for a style revision. Use ParentStyle instead.");
        }
        return parentNode;
    }

    public GroupChild getParentStyle() {
        if (parentStyle == null) {
            throw new IllegalStateException("Can not access ParentStyle for a node revision. Use ParentNode instead.");
        }
        return parentStyle;
    }

    /**
     * Style revisions (type 3) never count, even though parentIsPage is false for them anyway.
     */
    final boolean isNodeRevisionOfPage() {
        return type != 3 && parentIsPage;
    }

    private DocumentModel getDocument() {
        return parentNode != null ? parentNode.getDocument() : parentStyle.getDocument();
    }
}
