/*
 * Declares the void counterpart of ElementVisitor: one handle method per property type, plus
 * write(TextRun), handleParagraph and handle(ParagraphList). DocumentWriter, LayerCollector and
 * VisitorBase extend it, and the walk methods of nodes call into these instead of the boolean
 * visit methods. A method added here must be implemented by every class that implements any of
 * those interfaces.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.AuthorProperty;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.CanonicalNameProperty;
import com.belvovio.viewer.internal.document.property.CategoryProperty;
import com.belvovio.viewer.internal.document.property.CharacterCodeProperty;
import com.belvovio.viewer.internal.document.property.ClipProperty;
import com.belvovio.viewer.internal.document.property.ColorDepthProperty;
import com.belvovio.viewer.internal.document.property.DescriptionProperty;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.EffectiveResolutionProperty;
import com.belvovio.viewer.internal.document.property.ExtentsProperty;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.IdProperty;
import com.belvovio.viewer.internal.document.property.InvertColorsProperty;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.document.property.LogfontNameProperty;
import com.belvovio.viewer.internal.document.property.MimeProperty;
import com.belvovio.viewer.internal.document.property.ModificationTimeProperty;
import com.belvovio.viewer.internal.document.property.OrientationProperty;
import com.belvovio.viewer.internal.document.property.OriginalExtentsProperty;
import com.belvovio.viewer.internal.document.property.ParentObjectIdProperty;
import com.belvovio.viewer.internal.document.property.PrivilegeProperty;
import com.belvovio.viewer.internal.document.property.RefsProperty;
import com.belvovio.viewer.internal.document.property.RequestProperty;
import com.belvovio.viewer.internal.document.property.RoleProperty;
import com.belvovio.viewer.internal.document.property.ScannedProperty;
import com.belvovio.viewer.internal.document.property.ScannedResolutionProperty;
import com.belvovio.viewer.internal.document.property.ShowProperty;
import com.belvovio.viewer.internal.document.property.SizeProperty;
import com.belvovio.viewer.internal.document.property.TitleProperty;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.document.property.Titled;
import com.belvovio.viewer.internal.document.property.TransformProperty;
import com.belvovio.viewer.internal.document.property.UnitsProperty;
import com.belvovio.viewer.internal.document.property.ValueProperty;
import com.belvovio.viewer.internal.document.property.ZOrderProperty;

public interface ElementVisitorBase {
  /**
   * Labelled, Identified, BookmarkResourceData, Tagged, Described and Titled each have their own
   * handle overload. An argument whose static type extends several of them matches more than one
   * overload, so a call with it fails to compile without a cast to one interface.
   */
  void handle(Labelled labelled);

  void handle(UnitsProperty unitsProperty);

  void handle(Identified identified);

  void handle(RoleProperty roleProperty);

  void handle(TitleProperty titleProperty);

  /**
   * Text runs use write rather than handle, like the content writes in DocumentWriter and
   * LayerCollector.
   */
  void write(TextRun textRun);

  void handle(MimeProperty mimeProperty);

  void handle(BookmarkResourceData bookmarkResourceData);

  void handle(CategoryProperty categoryProperty);

  void handle(Tagged tagged);

  void handle(ValueProperty valueProperty);

  /**
   * TransformProperty, ClipProperty and ShowProperty come earlier here than in ElementVisitor; the
   * order of the declarations has no effect on dispatch.
   */
  void handle(TransformProperty transformProperty);

  void handle(ClipProperty clipProperty);

  void handle(ShowProperty showProperty);

  void handle(Described described);

  void handle(TableCell cell);

  /**
   * Paragraphs go through their own method name rather than a handle overload, mirroring
   * visitParagraph in ElementVisitor.
   */
  void handleParagraph(Paragraph paragraph);

  void handle(IdProperty idProperty);

  void handle(RefsProperty refsProperty);

  void handle(SizeProperty sizeProperty);

  void handle(ParentObjectIdProperty parentObjectIdProperty);

  void handle(RequestProperty requestProperty);

  void handle(PrivilegeProperty privilege);

  void handle(CharacterCodeProperty characterCodeProperty);

  void handle(CanonicalNameProperty canonicalNameProperty);

  void handle(LogfontNameProperty logfontNameProperty);

  void handle(ScannedProperty scannedProperty);

  void handle(InvertColorsProperty invertColorsProperty);

  /**
   * OriginalExtentsProperty and ExtentsProperty are separate overloads, as on the visit side.
   */
  void handle(OriginalExtentsProperty originalExtentsProperty);

  void handle(ColorDepthProperty colorDepthProperty);

  void handle(ScannedResolutionProperty scannedResolutionProperty);

  void handle(ExtentsProperty extentsProperty);

  void handle(AuthorProperty authorProperty);

  void handle(DescriptionProperty descriptionProperty);

  void handle(Titled titled);

  void handle(ModificationTimeProperty modificationTimeProperty);

  void handle(OrientationProperty orientationProperty);

  void handle(EffectiveResolutionProperty effectiveResolutionProperty);

  void handle(ZOrderProperty zOrderProperty);

  /**
   * Takes the paragraph list as a whole, separately from handleParagraph for single paragraphs.
   */
  void handle(ParagraphList paragraphList);
}
