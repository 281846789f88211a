/*
 * Builds OLE object shapes from two kinds of source descriptors and adds them to a shape
 * collection, setting frame, prog id, binary data, link path and preview image.
 * loadOleObjectElement takes either inline base64 data or a file name, and that name is either a
 * part in the loaded package or an external link. loadObjectElement takes an href and, for an
 * embedded object, repackages its parts into a standalone compressed package whose document type
 * sets the class id. Both loaders share the ImageLoader context, which supplies the package parts
 * through its image sources and receives log messages. Class ids become prog ids through
 * resolveProgId, and prog ids look up labels in ProgIdRegistry.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.libs.office.shapes3.core.contenttypes.PackageBuilder;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.FileEntry;
import com.belvovio.viewer.internal.c.a.s.c.elements.HyperlinkProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFilterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ObjectOleShape;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.libs.office.shapes3.core.zlib.DeflateWriter;
import com.belvovio.viewer.internal.c.a.s.c.zlib.InflateException;
import com.belvovio.viewer.internal.libs.office.shapes3.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.libs.office.shapes3.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.NodeBase;

import java.util.Iterator;

class OleShapeLoader
{
  /**
   * Returns the new OLE frame, or null when the element carries neither base64 data nor a file
   * name; inline data wins when both are present. Both branches place the frame at the draw bounds
   * with zero flags and rotation, and the preview image is applied only after a frame exists.
   */
  public static OleObject loadOleObjectElement(ShapeCollection6 shapes, DrawShapeProperties draw, ObjectOleShape ole, ImageLoader context)
  {
    if (shapes == null)
      throw new ArgumentNullException("shapes");
    if (ole == null) {
      throw new ArgumentNullException("oleObjectElement");
    }

    OleObject oleObject = null;

    RectangleF2 frame = CssValueConverter.toRectangle(draw.getX(), 
      draw.getY(), draw.getWidth(), draw.getHeight()).copy();

    if (CssValueConverter.hasValue(ole.getBinaryDataBase64())) {
      oleObject = shapes.addOleFrame();

      oleObject.setTransform(new ShapeBounds2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), (byte)0, (byte)0, 0.0F));
      // Inline data is loaded as it was stored, so the frame starts unmodified; the external-link
      // branch below sets the opposite.
      oleObject.setModified(false);

      // The class id stays empty when the element gives none, and the prog id is then not set
      // here.
      StyleGuid classId = StyleGuid.EMPTY.copy();
      if (ole.getClassId() != null) {
        classId = new StyleGuid(ole.getClassId());
        oleObject.setProgId(resolveProgId(classId.copy()));
      }

      byte[] embedded;
      try {
        embedded = ObjectConverter.decodeBase64(ole.getBinaryDataBase64());
        applyEmbeddedBytes(embedded, oleObject, context);
      }
      catch (InvalidDataException ex) {
        context.logMessage(StringUtil.format("Embedded OLE-object binary data is not valid."), 1);
      }
    }
    else if (CssValueConverter.hasValue(ole.getFileName())) {
      oleObject = shapes.addOleFrame();
      oleObject.setTransform(new ShapeBounds2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), (byte)0, (byte)0, 0.0F));

      StyleGuid classId = StyleGuid.EMPTY.copy();
      if (ole.getClassId() != null) {
        classId = new StyleGuid(ole.getClassId());
        oleObject.setProgId(resolveProgId(classId.copy()));
      }

      // Names such as "./Object 1" or "Object 1" refer to parts inside the loaded package and are
      // read from it; any other name is stored as an external link path and marks the frame
      // modified.
      if ((StringUtil.startsWith(ole.getFileName(), "./Object")) || 
        (StringUtil.startsWith(ole.getFileName(), "Object"))) {
        loadEmbeddedFromPackage(ole.getFileName(), oleObject, classId.copy(), context);
        oleObject.setModified(false);
      }
      else {
        setOleFileName(ole.getFileName(), oleObject);
        oleObject.setModified(true);
      }

      // An update mode of 0 turns off automatic updating; other values leave the frame's setting
      // as it was.
      if (ole.getUpdateMode() == 0) {
        oleObject.autoUpdate = false;
      }
    }

    if (oleObject != null) {
      // The preview is looked up under the name "image" among the draw's child shapes.
      ImageFilterElement image = 
        CssValueConverter.findNamedObject(ImageFilterElement.class, "image", draw.getShapes());

      if (image != null)
        applyPreviewImage(oleObject, image, context);
    }

    return oleObject;
  }

  /**
   * Only an href shown with mode 1 that contains "Object" is treated as an embedded package; any
   * other non-empty href becomes a linked frame. The frame is returned only from the embedded
   * branch once its parts were repackaged; every other path returns null.
   */
  public static OleObject loadObjectElement(ShapeCollection6 shapes, DrawShapeProperties draw, HyperlinkProperties descriptor, ImageLoader context) {
    if (shapes == null)
      throw new ArgumentNullException("shapes");
    if (descriptor == null) {
      throw new ArgumentNullException("objectElement");
    }

    RectangleF2 frame = CssValueConverter.toRectangle(draw.getX(), 
      draw.getY(), draw.getWidth(), draw.getHeight()).copy();

    OleObject oleObject = null;

    if (CssValueConverter.hasValue(descriptor.getHref())) {
      if ((descriptor.getShow() == 1) && (StringUtil.contains(descriptor.getHref(), "Object"))) {
        // Single-element array used as an out parameter that extractOdfPackage fills with the
        // detected class id.
        StyleGuid[] classId = { new StyleGuid() };

        // Removing "./" lets the href match trimmed part names, e.g. "./Object 1" becomes the
        // prefix "Object 1".
        byte[] oleBytes = extractOdfPackage(StringUtil.replace(descriptor.getHref(), "./", ""), shapes, 
          context, classId);

        classId[0].copyTo(classId[0]);

        if (oleBytes != null)
        {
          // A recognised document type gives a non-empty class id, so the bytes are wrapped for
          // that prog id and labelled from the registry; otherwise they are added as a plain
          // embedded file named "package".
          if (StyleGuid.notEqualsGuid(classId[0], StyleGuid.EMPTY)) {
            oleObject = shapes.addOleFrame();
            oleObject.setTransform(new ShapeBounds2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), (byte)0, (byte)0, 0.0F));
            oleObject.setProgId(resolveProgId(classId[0].copy()));

            oleObject.setBinaryData(ProgIdRegistry.wrap(oleBytes, oleObject.getProgId(), classId[0].copy()));
            PartInfo[] infoRef = { null };
            boolean hasInfo = ProgIdRegistry.getRegistry().tryGetValue(oleObject.getProgId(), infoRef);
            PartInfo info = infoRef[0];
            if (hasInfo) {
              oleObject.setDisplayLabel(info.getRelType());
              oleObject.getEmbeddedData().setName(info.getPartName());
            }
          }
          else {
            EmbeddedFile file = new EmbeddedFile(oleBytes, "package");
            oleObject = (OleObject)shapes.addOleObjectWithBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), file);
          }

          // In both branches the raw package bytes become the embedded data, separate from any
          // wrapped binary data set above.
          oleObject.getEmbeddedData().setData(oleBytes);
          oleObject.setModified(false);

          ImageFilterElement image = 
            CssValueConverter.findNamedObject(ImageFilterElement.class, "image", draw.getShapes());

          if (image != null)
          {
            applyPreviewImage(oleObject, image, context);
          }

          return oleObject;
        }

      }
      else
      {
        // The href is kept as a link path and the frame flagged modified, as in the external-name
        // branch of loadOleObjectElement.
        oleObject = shapes.addOleFrame();
        oleObject.setTransform(new ShapeBounds2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), (byte)0, (byte)0, 0.0F));

        setOleFileName(descriptor.getHref(), oleObject);
        oleObject.setModified(true);
      }
    }

    return null;
  }

  /**
   * Finds the part whose name is the file name with "./" removed and a leading "/" added, stores
   * its bytes in the frame and sets the class name from it. A missing part is logged and leaves
   * the frame without data; an InflateException while reading marks the document context
   * corrupted.
   */
  private static void loadEmbeddedFromPackage(String fileName, OleObject oleObject, StyleGuid classId, ImageLoader context) {
    byte[] oleBytes = null;
    String relative = StringUtil.replace(fileName, "./", "");
    String partName = StringUtil.concat("/", relative);
    try
    {
      // The iterator is disposed in the finally block whenever it implements Disposable, including
      // after the early break.
      Iterator oleEnum = context.getImageSources().iterator(); 
      try { 
        // Only the first part with a matching name is used.
        while (oleEnum.hasNext()) {
          NamedPart source = (NamedPart)oleEnum.next();
          if (StringUtil.equals(source.getPartName(), partName)) {
            oleBytes = source.getBytes();
            // For part "/Object 1" the "/Object " text is removed, giving the class name
            // "/ppt/embeddings/oleObject1.bin".
            oleObject.setClassName(StringUtil.concat("/ppt/embeddings", "/oleObject", StringUtil.replace(partName, "/Object ", ""), ".bin"));
            break;
          }
        }
      } finally { if (TypeUtil.isAssignable(oleEnum, Disposable.class)) ((Disposable)oleEnum).dispose();  }

      if (oleBytes == null) {
        context.logMessage(StringUtil.format("Embedded OLE-object data not found: {0}", partName), 1);
        return;
      }
    }
    catch (InflateException ex) {
      context.logMessage(StringUtil.format("Embedded OLE-object is corrupted: {0}", partName), 1);

      oleObject.getDocumentContext().setCorrupted(true);
      return;
    }

    applyEmbeddedBytes(oleBytes, oleObject, context);
  }

  /**
   * Stores the bytes as the frame's binary data, then lets OleEmbedHelper parse them; only when
   * that reports false is the path-normalised prog id used as the registry key for the display
   * label and embedded part name. The stream is disposed even if parsing throws.
   */
  private static void applyEmbeddedBytes(byte[] bytes, OleObject oleObject, ImageLoader context) {
    oleObject.setBinaryData(bytes);
    BufferStream stream = new BufferStream(bytes);
    try {
      if (!OleEmbedHelper.processEmbeddedStream(stream, oleObject, context))
      {
        String progId = StringUtil.normalizePath(oleObject.getProgId());

        PartInfo[] partRef = { null };

        boolean hasInfo = ProgIdRegistry.getRegistry().tryGetValue(progId, partRef);
        PartInfo part = partRef[0];
        if (hasInfo)
        {
          oleObject.setDisplayLabel(part.getRelType());
          oleObject.getEmbeddedData().setName(part.getPartName());
        }
      }
    } finally {
      if (stream != null)
        stream.dispose();
    }
  }

  /**
   * Stores the name as a URI string when it parses; if parsing or the file-URI conversion throws a
   * RuntimeException, the name is kept exactly as given.
   */
  private static void setOleFileName(String fileName, OleObject oleObject) {
    try {
      UriScheme uri = new UriScheme(fileName);
      PathUtils2.toFileUri(uri.getUriString());
      oleObject.setFilePath(uri.getUriString());
    }
    catch (RuntimeException ex) {
      oleObject.setFilePath(fileName);
      CommonUtil.ignoreException(ex);
    }
  }

  // Repackages the parts stored under the prefix into a standalone package with its own manifest.
  private static byte[] extractOdfPackage(String prefix, ShapeCollection6 shapes, ImageLoader context, StyleGuid[] classId) {
    byte[] data = null;
    boolean isOdf = false;

    // The out class id is reset first, so the caller sees an empty id unless a content part sets
    // one.
    StyleGuid.EMPTY.copyTo(classId[0]);

    PackageBuilder builder = new PackageBuilder();
    IList2 manifest = new ItemList<>();

    Iterator source = context.getImageSources().iterator(); 
    try { 
      while (source.hasNext()) {
        NamedPart item = (NamedPart)source.next();
        // Parts are matched by trimmed name against the prefix; a matching part met before
        // content.xml leaves isOdf false and ends the method with null, so content.xml must come
        // first among them for a package to be built.
        if (StringUtil.startsWith(item.getTrimmedName(), prefix)) {
          if (StringUtil.endsWith(item.getPartName(), "content.xml")) {
            isOdf = detectOdfType(item, classId);
          }

          if (!isOdf) {
            return null;
          }
          // The part name is cut after the first occurrence of the prefix, e.g. prefix "Object 1"
          // and part "/Object 1/content.xml" give "/content.xml".
          String normalizedPartName = StringUtil.substring(item.getPartName(), StringUtil.indexOf(item.getPartName(), prefix) + prefix.length());

          builder.addPart(normalizedPartName, item.getMimeType(), item.getBytes());

          FileEntry entry = new FileEntry();
          entry.setName(normalizedPartName);
          entry.setMimeType(item.getMimeType());
          // Each copied part is also listed as a manifest entry with the same name and MIME type.
          manifest.addItem(entry);
        }
      }
    } finally { if (TypeUtil.isAssignable(source, Disposable.class)) ((Disposable)source).dispose();
    }
    // The manifest part is created after all parts were collected, and the mimetype is written
    // using the presentation of the collection's previous shape.
    NamedPart part = builder.createPart("/META-INF/manifest.xml", "text/xml");
    OdpPresentationPart mimePart = new OdpPresentationPart(part, null, manifest);
    mimePart.writeMimetype((Presentation2)shapes.getPreviousShape().getPresentation(), false);

    // The builder is compressed through DeflateWriter and copied into a buffer whose array becomes
    // the result; with no matching parts the package holds only the manifest.
    DeflateWriter compressed = new DeflateWriter();
    try {
      builder.writeTo(compressed);

      BufferStream stream = new BufferStream();
      try {
        compressed.writeTo(stream);
        stream.setPosition(0L);
        data = stream.toArray();
      }
      finally {
        if (stream != null)
          stream.dispose();
      }
    }
    finally {
      if (compressed != null)
        compressed.dispose();
    }

    return data;
  }

  // Sets the class id from the kind of document body found in the part.
  private static boolean detectOdfType(NamedPart part, StyleGuid[] classId) {
    // Parses the part as XML and checks for a text, spreadsheet or presentation body in that
    // order; these ids are the ones resolveProgId maps to the three opendocument prog ids. The
    // result tells whether the root has children, not whether a type matched, so an unrecognised
    // body returns true with an empty id and loadObjectElement then adds a plain package file.
    try {
      AsyncStream seekable = part.getSeekableStream();
      try {
        NodeBase document = new NodeBase();
        document.setResolver(null);
        document.load(seekable);

        if (document.selectElements("office:text").getLength() > 0)
          classId[0] = new StyleGuid("1B261B22-AC6A-4E68-A870-AB5080E8687B");
        else if (document.selectElements("office:spreadsheet").getLength() > 0)
          classId[0] = new StyleGuid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8");
        else if (document.selectElements("office:presentation").getLength() > 0)
          classId[0] = new StyleGuid("C282417B-2662-44B8-8A94-3BFF61C50900");
        else {
          StyleGuid.EMPTY.copyTo(classId[0]);
        }
        return document.getRoot().hasChildNodes();
      }
      finally {
        if (seekable != null)
          seekable.dispose(); 
      }
    } catch (RuntimeException ex) {
      // Any RuntimeException while loading or querying is swallowed; the id is reset to empty and
      // false is returned, which makes extractOdfPackage return null.
      CommonUtil.ignoreException(ex);
    }

    StyleGuid.EMPTY.copyTo(classId[0]);
    return false;
  }

  /**
   * Inline base64 image data is tried first; if it is absent, empty or fails to decode, the href
   * is looked up instead with "./" turned into "/", e.g. "./Pictures/a.png" becomes
   * "/Pictures/a.png".
   */
  private static void applyPreviewImage(OleObject oleObject, ImageFilterElement imageElement, ImageLoader context)
  {
    ImageData image = null;

    if (CssValueConverter.hasValue(imageElement.getBinaryData())) {
      try {
        byte[] imageBytes = ObjectConverter.decodeBase64(imageElement.getBinaryData());
        if ((imageBytes != null) && (imageBytes.length > 0))
          image = context.getHost().getHyperlinkCollection().createImage(imageBytes);
      }
      catch (RuntimeException ex) {
        CommonUtil.ignoreException(ex);
      }
    }

    if ((image == null) && (CssValueConverter.hasValue(imageElement.getHref()))) {
      image = context.findImageByName(StringUtil.replace(imageElement.getHref(), "./", "/"));
    }

    if (image != null) {
      // The image is added to the frame's main container before any icon data is derived from it.
      oleObject.getMainContainer().getImages().add(image);

      CachedImage wrapper = (CachedImage)image;
      // Only a linked frame with a transparent image records icon data: the file name comes from
      // the WMF or EMF helper through its out parameter, stays empty for other content types, and
      // the content hash is kept as the checksum.
      if ((oleObject.isLinked()) && (wrapper != null) && (wrapper.isTransparent())) {
        String path = "";

        if ("image/x-wmf".equals(wrapper.getContentType()))
        {
          String[] pathRef = { path };
          ImageUtils.applyFontSubstitution(wrapper.getBinaryData(), pathRef);
          path = pathRef[0];
        }
        else if ("image/x-emf".equals(wrapper.getContentType()))
        {
          String[] pathRef = { path };
          ImageUtils.applyFontFallback(wrapper.getBinaryData(), pathRef);
          path = pathRef[0];
        }

        oleObject.iconFileName = path;
        oleObject.iconChecksum = wrapper.getContentHash();
      }
    }
  }

  /**
   * Maps a class id to a prog id by comparing it with each known id in turn. An empty id yields
   * StringUtil.DEFAULT_FONT, and any id not listed yields "package".
   */
  private static String resolveProgId(StyleGuid classId) {
    if (StyleGuid.equalsGuid(StyleGuid.EMPTY, classId)) {
      return StringUtil.DEFAULT_FONT;
    }
    String value = "package";
    if (StyleGuid.equalsGuid(classId, new StyleGuid("D3E34B21-9D75-101A-8c3d-00aa001a1652"))) {
      value = "paint.picture";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("00020820-0000-0000-C000-000000000046"))) {
      value = "excel.sheet.8";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("00020821-0000-0000-C000-000000000046"))) {
      value = "excel.chart.8";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("00020830-0000-0000-C000-000000000046"))) {
      value = "excel.sheet.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("00020832-0000-0000-C000-000000000046"))) {
      value = "excel.sheetmacroenabled.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("00020833-0000-0000-C000-000000000046"))) {
      value = "excel.sheetbinarymacroenabled.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("00020906-0000-0000-C000-000000000046"))) {
      value = "word.document.8";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("F4754C9B-64F5-4B40-8AF4-679732AC0607"))) {
      value = "word.document.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("CF4F55F4-8F87-4D47-80BB-5808164BB3F8"))) {
      value = "powerpoint.show.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("64818D10-4F9B-11CF-86EA-00AA00B929E8"))) {
      value = "powerpoint.show.8";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("048EB43E-2059-422F-95E0-557DA96038AF"))) {
      value = "powerpoint.slide.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("1B261B22-AC6A-4E68-A870-AB5080E8687B"))) {
      value = "word.opendocumenttext.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8"))) {
      value = "excel.opendocumentspreadsheet.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("C282417B-2662-44B8-8A94-3BFF61C50900"))) {
      value = "powerpoint.opendocumentpresentation.12";
    }
    else if (StyleGuid.equalsGuid(classId, new StyleGuid("11943940-36DE-11CF-953E-00C0A84029E9"))) {
      value = "msphotoed.3";
    }
    return value;
  }
}
