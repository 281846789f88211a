/*
 * Container for a document part's paragraph formats, property bag, sections, bookmarks, name and
 * optional numbering rectangle. deepCopy duplicates each list and the property bag, so the copy
 * can be changed without touching the original. getLayout turns the numbering spec and properties
 * into a BoundsRect, with the name normalized against "uparrow".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class DocumentPart4 implements Cloneable {
  private ArrayList<ParagraphFormat8> paragraphs = new ArrayList();
  private PropertyBag properties = new PropertyBag();
  private ArrayList<CloneableNode3> sections = new ArrayList();
  private String name;
  private RectangleSpec numbering;
  private ArrayList<MimeTypeMatcher> bookmarks = new ArrayList();

  /**
   * A null paragraph is ignored, so the list never gains null entries this way.
   */
  final void addParagraph(ParagraphFormat8 paragraph) {
    if (paragraph == null) {
      return;
    }

    ListUtil.append(paragraphs, paragraph);
  }

  /**
   * Starts from a shallow clone and then replaces every collection and the properties with new
   * instances. Paragraphs and sections are copied one by one. The bookmark list holds each
   * bookmark's getParent() result.
   */
  final DocumentPart4 deepCopy() {
    DocumentPart4 clone = (DocumentPart4) memberwiseClone();
    clone.properties = properties.copy();

    if (clone.paragraphs != null) {
      clone.paragraphs = new ArrayList();
      for (ParagraphFormat8 paragraph : paragraphs) {
        ListUtil.append(clone.paragraphs, paragraph.copy());
      }
    }

    if (sections != null) {
      clone.sections = new ArrayList();
      for (CloneableNode3 section : sections) {
        clone.sections.add(section.copy());
      }
    }

    if (bookmarks != null) {
      clone.bookmarks = new ArrayList();
      for (MimeTypeMatcher range : bookmarks) {
        ListUtil.append(clone.bookmarks, range.getParent());
      }
    }

    if (numbering != null) {
      clone.numbering = numbering.copy();
    }

    return clone;
  }

  final PropertyBag getProperties() {
    return properties;
  }

  /**
   * A null name reads as an empty string, so callers such as getLayout never get null.
   */
  final String getName() {
    if (name == null) {
      return "";
    }

    return name;
  }

  final void setName(String value) {
    name = value;
  }

  final ArrayList<ParagraphFormat8> getParagraphs() {
    return paragraphs;
  }

  final ArrayList<MimeTypeMatcher> getBookmarks() {
    return bookmarks;
  }

  /**
   * Without a numbering spec the result is BoundsRect.EMPTY. Otherwise the spec resolves against
   * the properties and the name normalized with a case-insensitive ordinal match on "uparrow".
   */
  final BoundsRect getLayout() {
    if (numbering == null) {
      return BoundsRect.EMPTY;
    }

    return numbering.resolveRectangle(properties,
        StringUtil.normalize(getName(), "uparrow", MatchOptions.ORDINAL_IGNORE_CASE));
  }

  final RectangleSpec getNumbering() {
    return numbering;
  }

  final void setNumbering(RectangleSpec value) {
    numbering = value;
  }

  final ArrayList<CloneableNode3> getSections() {
    return sections;
  }

  final void setSections(ArrayList<CloneableNode3> value) {
    sections = value;
  }

  private Object memberwiseClone() {
    try {
      return clone();
    } catch (CloneNotSupportedException lEx) {
      throw new IllegalStateException(lEx);
    }
  }
}
