/*
 * Reads and writes slide comments as a cmLst XML element. Reading creates each comment in its
 * author's comment collection with a scaled position, then restores its idx and threading data
 * (time-zone bias and parent comment) from the comment's extension list. Writing scales positions
 * back, records each idx and rebuilds the threading extension under the same GUID that
 * findThreadingInfo searches for. Each public entry point brackets its own work, with beginRead
 * and markDirty or with beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.Comment3;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommentList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DerivedValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationExtensions;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.xml.XmlDocument;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.InvalidStateException;

class CommentSerializer extends ChartXmlElementBase {

    /**
     * Only nodes of type 1 whose local name is cmLst are parsed. Each comment's author must
     * already be registered in the context under its id; an unknown id throws
     * InvalidStateException with the id formatted as unsigned.
     */
    final void readComments(Slide3 layout) {
        beginRead();
    
        while (getXmlReader().hasNext()) {
            if (getXmlReader().getNodeType() == 1) {
                if ("cmLst".equals(getXmlReader().getLocalName())) {
                    CommentList cmAuthList = new CommentList(getXmlReader());
                    for (Comment3 comment : cmAuthList.getComments()) {
                        Author2[] resultHolder = new Author2[]{null};
                        getContext().getItemsById().tryGetValue(comment.getAuthorId(), resultHolder);
                        Author2 author = resultHolder[0];
                        if (author == null)
                            throw new InvalidStateException(StringUtil.concat("Comment by nonexistent author. AuthorId = ", UInt32.formatUnsigned(comment.getAuthorId()), "."));

                        // Stored positions are scaled by 12700/8, so x 80 becomes 80 * 12700 / 8 =
                        // 127000; writeComments applies the inverse factor.
                        Comment2 commentData = (Comment2) ((SlideCommentCollection) author.getComments()).createComment(
                                comment.getText(),
                                layout,
                                new FloatPoint((float) (comment.getPos().getX() * 12700.0 / 8.0), (float) (comment.getPos().getY() * 12700.0 / 8.0)),
                                comment.getDateTime().toDate());

                        applyCommentProperties(commentData, comment);
                    }
                }
            }
        }
        
        markDirty();
    }

    /**
     * Keeps the source idx as the comment's offset and the source extension list as its owner. A
     * threadingInfo child supplies the time-zone bias. A parentCm child links a parent comment
     * only when both authorId and idx are present and both parse as integers.
     */
    private void applyCommentProperties(Comment2 sc, Comment3 pkCmt) {
        OffsetOwnedNode customData = sc.getState();
        customData.setOffset(pkCmt.getIdx());
        customData.setOwner(pkCmt.getExtLst());

        Node2 tinfo = findThreadingInfo(customData.getOwner());
        if (tinfo != null) {
            if (tinfo.hasAttribute("timeZoneBias"))
                sc.setIndex(IntUtils.parseDefault(tinfo.getAttribute("timeZoneBias")));

            Node2 pnode = (Node2) XmlElements.findChildByNameOf(tinfo, "parentCm", "http://schemas.microsoft.com/office/powerpoint/2012/main");
            if (pnode != null)
                if (pnode != null && (pnode.hasAttribute("authorId") && pnode.hasAttribute("idx"))) {
                    int urlcode = 0;
                    int[] urlcodeAsArray = {urlcode};
                    boolean result = IntUtils.tryParseDefault(pnode.getAttribute("authorId"), urlcodeAsArray);
                    urlcode = urlcodeAsArray[0];
                    int id = urlcode;
                    if (result) {
                        // The parent author is looked up in the presentation's author list, and
                        // the parent comment by idx within that author's comments, so the link is
                        // set only if that comment is already in the collection.
                        Author2 pAuthor = ((Authors) sc.getShape().getPresentation().getAuthors()).getAuthorById(id);
                        urlcode = 0;
                        urlcodeAsArray = new int[]{urlcode};
                        result = IntUtils.tryParseDefault(pnode.getAttribute("idx"), urlcodeAsArray);
                        urlcode = urlcodeAsArray[0];
                        int idx = urlcode;
                        if (result) sc.setParentComment(((SlideCommentCollection) pAuthor.getComments()).findById(idx));
                    }
                }
        }
    }


    /**
     * Each Annotation2 must be a Comment2 whose author is an Author; the start of the author's id
     * state becomes authorId.
     */
    final void writeComments(Annotation2[] comments) {
        beginWrite();

        CommentList cmAuthList = new CommentList();
        for (Annotation2 comment : comments) {
            Comment3 pkCmt = cmAuthList.addComment();
            // Positions are scaled back by 8/12700, so 127000 becomes 127000 * 8 / 12700 = 80,
            // matching the factor used on read.
            pkCmt.getPos().setX(((Comment2) comment).getPositionValue().getX() * 8.0F / 12700.0);
            pkCmt.getPos().setY(((Comment2) comment).getPositionValue().getY() * 8.0F / 12700.0);
            pkCmt.setText(comment.getText());
            pkCmt.setAuthorId(((Author) comment.getAuthor()).getIdState().getStart());
            pkCmt.copyDateTimeTo(((Comment2) comment).getTimestamp().toDate());

            writeCommentExtensions((Comment2) comment, pkCmt);
        }

        cmAuthList.writeTo(null, getXmlWriter(), "cmLst");

        endWrite();
    }

    /**
     * Writes the offset back as idx, then replaces the owner with a new extension list, so
     * extension content read in earlier is not carried over. The threadingInfo element is built in
     * a scratch XmlDocument loaded from the extension's inner XML, then serialized back with
     * getOuterXml.
     */
    private void writeCommentExtensions(Comment2 sc, Comment3 pkCmt) {
        OffsetOwnedNode customData = sc.getState();
        pkCmt.setIdx(customData.getOffset());
        customData.setOwner(new ExtensionList());

        DerivedValueElement ext = PresentationExtensions.getOrAddExtension(customData.getOwner(),
                "{C676402C-5697-4E1C-873F-D02D1690AC5C}");

        NodeBase piEl = new NodeBase();
        XmlDocument extXdoc = piEl.getDocument();

        extXdoc.setInnerXml(ext.getInnerXml());

        // The element is created through the first child of the loaded document and appended to
        // that same child further down. When there is a parent, parentCm is nested inside it
        // before that append.
        Node2 til = extXdoc.getChildNodes().item(0).asElement().createElement("p15", "threadingInfo",
                "http://schemas.microsoft.com/office/powerpoint/2012/main");
        til.setAttribute("timeZoneBias", IntUtils.toStringInvariant(sc.getIndex()));

        if (sc.getParentComment() != null) {
            Node2 pel = piEl.createElement("p15", "parentCm",
                    "http://schemas.microsoft.com/office/powerpoint/2012/main");
            // The parent's author id and its stored offset give the authorId and idx pair that
            // applyCommentProperties parses on read.
            pel.setAttribute("authorId",
                    UInt32.formatUnsigned(((Author) sc.getParentComment().getAuthor()).getIdState().getStart()));
            pel.setAttribute("idx",
                    UInt32.formatUnsigned(((Comment2) sc.getParentComment()).getState().getOffset()));
            til.appendChild(pel);
        }
        
        extXdoc.getChildNodes().item(0).appendChild(til);

        ext.setInnerXml(extXdoc.getOuterXml());

        pkCmt.setExtLst(customData.getOwner());
    }


    /**
     * Returns null at the first missing step: no list, an empty list, no extension with the
     * threading GUID, or an extension without a node. Otherwise it returns the threadingInfo child
     * in the p15 namespace, which can itself be null.
     */
    static Node2 findThreadingInfo(DrawingContainer cList) {
        if (cList == null) return null;
        if (cList.getChildren().length == 0) return null;

        NodeBase ext = ExtensionUtil.findExtensionElement(cList, "{C676402C-5697-4E1C-873F-D02D1690AC5C}");
        if (ext == null) return null;

        Node2 piEl = ext.getNode();
        if (piEl == null) return null;

        return (Node2) XmlElements.findChildByNameOf(piEl, "threadingInfo", "http://schemas.microsoft.com/office/powerpoint/2012/main");
    }

    /**
     * Constructor used with a render context; the overload below takes an export context instead.
     */
    public CommentSerializer(RelationshipOwnerPart part, SlideRenderContext context) {
        super(part, context);
    }

    public CommentSerializer(RelationshipOwnerPart part, SlideExportContext context) {
        super(part, context);
    }
}
