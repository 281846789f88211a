/*
 * Fills a frame element from an OLE object. fillOleFrame creates the object-ole child and sets its
 * class id when clsidForProgId knows the ProgID. It then follows one of two paths chosen by
 * embeddings.isMarked(). The marked path stores the OLE bytes and any preview image inline as
 * Base64. The other path links them, through a file URI or references registered with embeddings.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFilterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ObjectOleShape;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

class PictureWriter {
  public static void fillOleFrame(OleObject oleFrame, DrawShapeProperties frameElement,
      PresentationEmbeddings embeddings) {
    // Both the OLE object and the frame element are required; a missing one raises
    // ArgumentNullException3 naming that parameter.
    if (oleFrame == null) {
      throw new ArgumentNullException3("oleFrame");
    }
    if (frameElement == null) {
      throw new ArgumentNullException3("frameElement");
    }

    ObjectOleShape oleShape =
        (ObjectOleShape) frameElement
            .createShape("object-ole").getValue();
    // The looked-up guid is copied, so the shared StyleGuid.EMPTY is never handed on; the class id
    // is written only when it differs from the empty guid.
    StyleGuid clsId = clsidForProgId(oleFrame.getProgId()).copy();
        if (StyleGuid.notEquals(clsId, StyleGuid.EMPTY)) {
      oleShape.setClassId(StringUtil.normalize(clsId.toString()));
    }

      // Inline path: the OLE bytes become Base64 text on the object element.
      if (embeddings.isMarked()) {
          oleShape.setBinaryData(ObjectConverter.toBase64String(oleFrame.getBinaryData4()));

        IParagraphFormat format = oleFrame.getMainContainer().getFormat();
        // A format with a link path but no image gets one loaded through its source's image
        // manager. The image is written back onto the format, so later readers of that format see
        // it too.
        if (!StringUtil.isEmpty(format.getLinkPath()) && format.getImage() == null) {
          format.setImage(((ImageManager) format.getFormatSource().getImages()).addImage(format.getLinkPath(), null));
        }
        if (format.getImage() != null) {
          ((ImageFilterElement) frameElement.createShape("image").getValue()).setBinaryData(
                  ObjectConverter.toBase64String(format.getImage().getBinaryData()));
        }
      } else {
        // Linked path: the link type and optional auto-update flag are set before the href target
        // is chosen.
        oleShape.setLinkType(1);
        if (oleFrame.autoUpdate) {
          oleShape.setAutoUpdate(1);
        }

        // With content, the href is a file URI built from the display name. Without content, the
        // raw bytes are registered with embeddings, the returned reference becomes the href, and
        // the embedded flag is set.
        if (oleFrame.hasContent()) {
          oleShape.setHref(CommonUtil.toFileUri(oleFrame.getDisplayName()));
        } else {
          oleShape.setHref(embeddings.registerOleObject(oleFrame.getBinaryData4()));
          oleShape.setEmbedded(1);
        }

        // The preview image is registered with embeddings rather than inlined, and its reference
        // becomes the image element's href.
        CachedImage image = (CachedImage) oleFrame.getMainContainer().getFormat().getImage();
        if (image != null) {
          ImageFilterElement imageElement =
              (ImageFilterElement) frameElement.createShape("image").getValue();
          imageElement.setHref(embeddings.registerImage(image));
          imageElement.setActuate(1);
          imageElement.setShow(1);
        }
      }
  }

  // Maps a known OLE ProgID to its class id; unknown ids give the empty guid.
  private static StyleGuid clsidForProgId(String progId) {
    // An empty ProgID returns the shared StyleGuid.EMPTY itself, not a copy.
    if (StringUtil.isEmpty(progId)) {
      return StyleGuid.EMPTY;
    }

    StyleGuid clsId = StyleGuid.EMPTY.copy();
      // Each branch compares the ProgID, after StringUtil.spacesToUnderscores, against one fixed
      // name. The first match wins, and no match leaves the copied empty guid.
      if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "paint.picture")) {
          clsId = new StyleGuid("D3E34B21-9D75-101A-8c3d-00aa001a1652");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "excel.sheet.8")) {
          clsId = new StyleGuid("00020820-0000-0000-C000-000000000046");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "excel.chart.8")) {
          clsId = new StyleGuid("00020821-0000-0000-C000-000000000046");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "excel.sheet.12")) {
          clsId = new StyleGuid("00020830-0000-0000-C000-000000000046");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "excel.sheetmacroenabled.12")) {
          clsId = new StyleGuid("00020832-0000-0000-C000-000000000046");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId),
          "excel.sheetbinarymacroenabled.12")) {
          clsId = new StyleGuid("00020833-0000-0000-C000-000000000046");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "word.document.8")) {
          clsId = new StyleGuid("00020906-0000-0000-C000-000000000046");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "word.document.12")) {
          clsId = new StyleGuid("F4754C9B-64F5-4B40-8AF4-679732AC0607");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "powerpoint.show.12")) {
          clsId = new StyleGuid("CF4F55F4-8F87-4D47-80BB-5808164BB3F8");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "powerpoint.show.8")) {
          clsId = new StyleGuid("64818D10-4F9B-11CF-86EA-00AA00B929E8");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "powerpoint.slide.12")) {
          clsId = new StyleGuid("048EB43E-2059-422F-95E0-557DA96038AF");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "word.opendocumenttext.12")) {
          clsId = new StyleGuid("1B261B22-AC6A-4E68-A870-AB5080E8687B");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId),
          "excel.opendocumentspreadsheet.12")) {
          clsId = new StyleGuid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId),
          "powerpoint.opendocumentpresentation.12")) {
          clsId = new StyleGuid("C282417B-2662-44B8-8A94-3BFF61C50900");

      } else if (StringUtil.equals(StringUtil.spacesToUnderscores(progId), "msphotoed.3")) {
          clsId = new StyleGuid("11943940-36DE-11CF-953E-00C0A84029E9");
    }

    return clsId;
  }
}
