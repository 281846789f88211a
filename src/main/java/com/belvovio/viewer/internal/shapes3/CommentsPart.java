/*
 * Converts between a slide's comment-list XML and the presentation's comment objects. readComments
 * walks the XML stream and turns each top-level comment and its replies into MathTextRun comments
 * created through their authors' collections. It resolves anchor shapes with findNodeById and
 * copies text-marker data. writeComments goes the other way: it rebuilds a CommentListElement from
 * an annotation array, using getRepliesOf to attach replies and hashString to fill in absent text
 * checksums. Reading starts with beginRead and ends with markDirty, while writing is bracketed by
 * beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellAttributes;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChecksumInfo;
import com.belvovio.viewer.internal.shapes3.common.elements.Comment2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommentListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList5;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkContext2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PowerPointCommandExt;
import com.belvovio.viewer.internal.c.a.s.c.elements.ReplyContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRun;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Reads and writes the comment list ("cmLst") of a slide.
 */
class CommentsPart extends ChartXmlElementBase {
  /**
   * There are two constructors, one for a render context and one for an export context, and each
   * passes both arguments unchanged to the base class.
   */
  public CommentsPart(RelationshipOwnerPart relationshipPart, SlideRenderContext context) {
    super(relationshipPart, context);
  }

  public CommentsPart(RelationshipOwnerPart relationshipPart, SlideExportContext context) {
    super(relationshipPart, context);
  }

  /**
   * The parent slide's presentation must already hold the authors that the comments refer to. Only
   * the first run of the first paragraph supplies a comment's text.
   */
  final void readComments(Slide3 parentSlide) {
    this.beginRead();

    // Every node of type 1 named cmLst is processed, not just the first, and reading continues to
    // the end of the stream.
    while (this.getXmlReader().moveNext()) {
      if (this.getXmlReader().getNodeType() == 1 && "cmLst".equals(this.getXmlReader().getName())) {
        CommentListElement cmLst = new CommentListElement(this.getXmlReader());
        Iterator<Comment2> commentIterator = cmLst.getItems().iterator();

        commentLoop:
        while (true) {
          Comment2 element;
          Author2 author;
          TextRun run;
          // comments whose first run is not a text run are skipped
          do {
            if (!commentIterator.hasNext()) {
              break commentLoop;
            }

            element = commentIterator.next();
            author = ((Authors) parentSlide.getPresentation().getAuthors()).findAuthor(element.getAuthorGuid().getValue());
            run = TypeUtil.cast(((ElementHolder) element.getTextBody().getParagraphs()[0].getRuns().get_Item(0)).getElement(), TextRun.class);
          } while (run == null);

          // A missing position falls back to 0 for both coordinates.
          float x = element.getPosition() != null ? (float) element.getPosition().getX() : 0.0F;
          float y = element.getPosition() != null ? (float) element.getPosition().getY() : 0.0F;
          Shape5 shape = null;
          // The anchor shape comes from the deMkList shape marker when there is one, otherwise
          // from the txMkList one. With neither, or with an id that findNodeById cannot match, the
          // shape stays null.
          if (element.getDeMkList() != null && element.getDeMkList().getShapeMarker() != null) {
            shape = this.findNodeById(parentSlide, element.getDeMkList().getShapeMarker().getShapeId());
          } else if (element.getTxMkList() != null && element.getTxMkList().getShapeMarker() != null) {
            shape = this.findNodeById(parentSlide, element.getTxMkList().getShapeMarker().getShapeId());
          }

          // The comment is created through its author's comment collection, and the stored comment
          // GUID is then copied onto it.
          MathTextRun newComment = (MathTextRun)((SlideCommentCollection)author.getComments()).createShapeComment(run.getText(), parentSlide, shape, new FloatPoint(x, y), element.getCreatedDate().toDate());
          newComment.copyDimensionsTo(element.getCommentGuid().getValue());
          // Statuses 1 to 3 map to levels 1 to 3; any other status leaves the level as it was when
          // the comment was created.
          switch (element.getStatus()) {
            case 1:
              newComment.setLevel((byte)1);
              break;
            case 2:
              newComment.setLevel((byte)2);
              break;
            case 3:
              newComment.setLevel((byte)3);
          }

          // With a txMkList present, its text-marker index and position are copied. A checksum,
          // when present, fills the comment's stored length and hash, which writeComments later
          // writes back instead of rehashing.
          if (element.getTxMkList() != null) {
            newComment.setIndex18(element.getTxMkList().getTextMarker().getIndex());
            newComment.setPosition(element.getTxMkList().getTextMarker().getPosition());
            if (element.getTxMkList().getTextMarker().getChecksum() != null) {
              newComment.getBounds().setLength(element.getTxMkList().getTextMarker().getChecksum().getLength());
              newComment.getBounds().setHash(element.getTxMkList().getTextMarker().getChecksum().getHash());
            }
          }

          if (element.getReplyList() != null) {
            Iterator<CellAttributes> replyIterator = element.getReplyList().getReplies().iterator();

            replyLoop:
            while (true) {
              CellAttributes reply;
              Author2 repliesAuthor;
              TextRun replyRun;
              do {
                if (!replyIterator.hasNext()) {
                  break replyLoop;
                }

                reply = replyIterator.next();
                repliesAuthor = ((Authors) parentSlide.getPresentation().getAuthors()).findAuthor(reply.getAuthorId().getValue());
                // The author check runs before the text-run test, so a reply by an unknown author
                // aborts the whole read even if its first run is not text.
                if (repliesAuthor == null) {
                  throw new InvalidStateException(StringUtil.concat("Comment reply by nonexistent author. AuthorId = ", reply.getAuthorId(), "."));
                }

                // Replies whose first run is not a text run are skipped. Each reply that is kept
                // is created with no shape at position (0, 0) and linked to its parent comment.
                replyRun = TypeUtil.cast(((ElementHolder) reply.getTxBody().getParagraphs()[0].getRuns().get_Item(0)).getElement(), TextRun.class);
              } while (replyRun == null);

              ((MathTextRun)((SlideCommentCollection)repliesAuthor.getComments()).createShapeComment(replyRun.getText(), parentSlide, null, new FloatPoint(0.0F, 0.0F), reply.getCreated().toDate())).linkTo(newComment);
            }
          }
        }
      }
    }

    // The part is marked dirty once the whole stream has been read, even when no cmLst node was
    // found.
    this.markDirty();
  }

  /**
   * Returns the first direct child of the slide whose getShapeIdCode2 equals id, or null when none
   * matches. The finally block disposes the iterator on both return paths when it is Disposable.
   */
  private Shape5 findNodeById(Slide3 slide, long id) {
    Iterator<Shape5> iterator = slide.getChildren().getEnumerator();

    try {
      Shape5 node;
      do {
        if (!iterator.hasNext()) {
          return null;
        }

        node = iterator.next();
      } while (node.getShapeIdCode2() != id);

      Shape5 found = node;
      return found;
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }

    }
  }

  // Multiplies the lower 32 bits of the hash by 33 and adds each character.
  private long hashString(String str) {
    // Worked example: "ab" gives 0*33+97 = 97, then 97*33+98 = 3299; an empty string returns 0.
    long hash = 0L;

    for (int i = 0; i < str.length(); ++i) {
      hash = ((hash & 4294967295L) << 5 & 4294967295L) + (hash & 4294967295L) & 4294967295L;
      hash += str.charAt(i);
    }

    return hash;
  }

  /**
   * Only annotations with no parent comment become Comment2 items, and their direct replies are
   * written beneath them, so an annotation whose parent is itself a reply is not emitted. Every
   * array entry must be a MathTextRun.
   */
  final void writeComments(Annotation2[] annotations) {
    this.beginWrite();
    CommentListElement cmLst = new CommentListElement();
    Annotation2[] items = annotations;
    int count = items.length;

    for (int i = 0; i < count; ++i) {
      MathTextRun annotation = (MathTextRun) items[i];
      if (annotation.getParentComment() == null) {
        Comment2 comment = cmLst.addNewItem();
        comment.setCommentGuid(annotation.getDimensions().getValue());
        comment.setCreatedDate(annotation.getTimestamp().toDate());
        comment.setAuthorGuid(((CommentAuthor) annotation.getAuthor()).getColorState().getGuid().getValue());
        // The marker list is chosen in order. No target gives a slide marker list. An AutoShape
        // target with a non-zero position gives a text marker list. Any other target, including an
        // AutoShape at position 0, gives a shape marker list. Every branch requires getShape to be
        // a Slide3.
        if (annotation.getTarget() == null) {
          PowerPointCommandExt deMkList = comment.addSldMkList();
          deMkList.getSldMarker().setSlideId(annotation.getShape().getContentHeight());
          deMkList.getSldMarker().setLayoutMarker(((Slide3) annotation.getShape()).getLayoutMarker());
        } else if (TypeUtil.isInstance(annotation.getTarget(), AutoShape.class) && annotation.getPosition() != 0) {
          InkContext2 txMkList = comment.addTxMkList();
          txMkList.getSlideMarker().setSlideId(annotation.getShape().getContentHeight());
          txMkList.getSlideMarker().setLayoutMarker(((Slide3) annotation.getShape()).getLayoutMarker());
          txMkList.getShapeMarker().setShapeId(annotation.getTarget().getShapeIdCode());
          txMkList.getTextMarker().setStartIndex(annotation.getIndex());
          txMkList.getTextMarker().setStartPosition(annotation.getPosition());
          ChecksumInfo cksMk = txMkList.getTextMarker().createChecksum();
          String text = ((AutoShape) annotation.getTarget()).getTextFrame().getText();
          // A stored hash whose low 32 bits are zero counts as absent, so length and hash are
          // computed from the shape's current text; for example, "ab" gives length 2 and hash
          // 3299. Otherwise the values captured while reading are written back unchanged.
          if ((annotation.getBounds().getHashValue() & 4294967295L) == 0L) {
            cksMk.setLength(text.length() & 4294967295L);
            cksMk.setHash(this.hashString(text));
          } else {
            cksMk.setLength(annotation.getBounds().getLengthValue());
            cksMk.setHash(annotation.getBounds().getHashValue());
          }
        } else {
          ExtensionList5 deMkList = comment.addDeMkList();
          deMkList.getSlideMarker().setSlideId(annotation.getShape().getContentHeight());
          deMkList.getSlideMarker().setLayoutMarker(((Slide3) annotation.getShape()).getLayoutMarker());
          deMkList.getShapeMarker().setShapeId(annotation.getTarget().getShapeIdCode());
        }

        // Position is always written, using the annotation's stored x and y.
        comment.addPosition();
        comment.getPosition().setX(annotation.getPositionValue().getX());
        comment.getPosition().setY(annotation.getPositionValue().getY());
        // Levels 1 to 3 become statuses 1 to 3; other levels write no status.
        switch (annotation.getLevel()) {
          case 1:
            comment.setStatus(1);
            break;
          case 2:
            comment.setStatus(2);
            break;
          case 3:
            comment.setStatus(3);
        }

        TextProperties txBody = comment.addTextBody();
        txBody.addParagraph();
        // This relies on addParagraph having created an item named "r" whose element is a TextRun;
        // otherwise the cast fails.
        TextRun run = (TextRun) txBody.getParagraphItems().getNamed("r").getElement();
        run.createRunProperties();
        run.setText(annotation.getText());
        // getRepliesOf scans the whole annotation array once per top-level comment, and an empty
        // result adds no reply list.
        MathTextRun[] replies = this.getRepliesOf(annotations, annotation);
        if (replies.length > 0) {
          ReplyContainer replyList = comment.addReplyList();
          MathTextRun[] replyItems = replies;
          int replyCount = replyItems.length;

          for (int j = 0; j < replyCount; ++j) {
            MathTextRun reply = replyItems[j];
            CellAttributes replyElement = replyList.addReply();
            // Each reply carries its own id, author GUID, creation time and a single-run text
            // body, built the same way as the parent's.
            replyElement.copyIdTo(reply.getDimensions().getValue());
            replyElement.copyAuthorIdTo(((CommentAuthor) reply.getAuthor()).getColorState().getGuid().getValue());
            replyElement.copyCreatedTo(reply.getTimestamp().toDate());
            TextProperties replyTxBody = replyElement.createTxBody();
            replyTxBody.addParagraph();
            TextRun replyRun = (TextRun) replyTxBody.getParagraphItems().getNamed("r").getElement();
            replyRun.createRunProperties();
            replyRun.setText(reply.getText());
          }
        }
      }
    }

    // The whole list is written under the element name cmLst, with null as the first argument,
    // before the write is closed.
    cmLst.writeTo(null, this.getXmlWriter(), "cmLst");
    this.endWrite();
  }

  /**
   * Collects, in array order, the annotations whose parent is this exact comment by reference, and
   * returns an empty array when there are none.
   */
  private MathTextRun[] getRepliesOf(Annotation2[] annotations, MathTextRun parent) {
    ItemList<MathTextRun> replies = new ItemList<>();
    Annotation2[] items = annotations;
    int count = items.length;

    for (int i = 0; i < count; ++i) {
      MathTextRun comment = (MathTextRun) items[i];
      if (comment.getParentComment() == parent) {
        replies.addItem(comment);
      }
    }

    return replies.toArray(new MathTextRun[0]);
  }
}
