/*
 * Declares one boolean visit method per document property type, plus table rows, cells, paragraph
 * lists and paragraphs. Callers pick the overload through the argument's static type.
 * DocumentVisitor, LayerVisitor and ElementVisitorExt extend this set with their own node kinds,
 * and ElementVisitorBase mirrors it with void methods for the walk side.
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

public interface ElementVisitor {
  /**
   * Labelled, Identified, BookmarkResourceData, Tagged, Described and Titled each have their own
   * overload. A value whose static type extends several of them, such as DocumentNode (Identified,
   * BookmarkResourceData and Labelled), matches more than one overload, so a call with it fails to
   * compile unless the argument is cast to one interface.
   */
  boolean visit(Labelled labelled);

  boolean visit(UnitsProperty unitsProperty);

  boolean visit(Identified identified);

  boolean visit(RoleProperty roleProperty);

  boolean visit(TitleProperty titleProperty);

  boolean visit(MimeProperty mimeProperty);

  boolean visit(BookmarkResourceData bookmarkResourceData);

  boolean visit(CategoryProperty categoryProperty);

  boolean visit(Tagged tagged);

  boolean visit(ValueProperty valueProperty);

  /**
   * Takes a TableRow even though the parameter is named rows.
   */
  boolean visit(TableRow rows);

  boolean visit(Described described);

  boolean visit(TableCell cell);

  boolean visit(IdProperty idProperty);

  boolean visit(RefsProperty refsProperty);

  boolean visit(ParagraphList list);

  /**
   * Paragraphs go through a separately named method instead of another visit overload, so adding
   * visit overloads does not change which method a paragraph reaches.
   */
  boolean visitParagraph(Paragraph paragraph);

  boolean visit(SizeProperty sizeProperty);

  boolean visit(ParentObjectIdProperty parentObjectIdProperty);

  boolean visit(TransformProperty transformProperty);

  /**
   * ExtentsProperty and OriginalExtentsProperty are separate overloads, so each extents kind is
   * dispatched on its own.
   */
  boolean visit(ExtentsProperty extentsProperty);

  boolean visit(ClipProperty clipProperty);

  boolean visit(AuthorProperty authorProperty);

  boolean visit(DescriptionProperty descriptionProperty);

  boolean visit(Titled titled);

  boolean visit(ModificationTimeProperty modificationTimeProperty);

  boolean visit(OrientationProperty orientationProperty);

  boolean visit(EffectiveResolutionProperty effectiveResolutionProperty);

  boolean visit(ZOrderProperty zOrderProperty);

  /**
   * ShowProperty, ClipProperty and UnitsProperty are among the interfaces that Styled extends.
   * LayerVisitor therefore offers visitStyled instead of a visit(Styled) that would clash with
   * these overloads.
   */
  boolean visit(ShowProperty showProperty);

  boolean visit(InvertColorsProperty invertColorsProperty);

  boolean visit(ScannedProperty scannedProperty);

  boolean visit(OriginalExtentsProperty originalExtentsProperty);

  boolean visit(ColorDepthProperty colorDepthProperty);

  boolean visit(ScannedResolutionProperty scannedResolutionProperty);

  boolean visit(RequestProperty requestProperty);

  /**
   * The parameter is named privilege, unlike the other parameters, which are named after their
   * type.
   */
  boolean visit(PrivilegeProperty privilege);

  boolean visit(CharacterCodeProperty characterCodeProperty);

  boolean visit(CanonicalNameProperty canonicalNameProperty);

  /**
   * Last of the property overloads; a new property type needs a method here and a matching void
   * method in ElementVisitorBase for the walk side.
   */
  boolean visit(LogfontNameProperty logfontNameProperty);
}
