/*
 * Turns a page's element tree into one SVG document by acting as a visitor. exportDocument opens
 * an XmlWriter on the byte source, and the page element then calls back the write* overrides,
 * which emit the svg root, groups, text, images and shapes as they are reached. Image patterns,
 * gradients and triangle clip paths are not written inline: the shape gets a fill of
 * url(#PATTERNn) and the definition waits in patternMap until writeDocumentEnd emits one defs
 * block and a CSS style block built from styleMap. The first group matrix fixes a scale that later
 * offsets and sizes are divided by unless the options keep scale in the matrix; exportDocument
 * resets none of these counters, maps or scale values.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.visio.SVGSaveOptions;
import com.belvovio.viewer.internal.visio.Shape;
import com.belvovio.viewer.internal.visio.ShapeProperty;
import com.belvovio.viewer.internal.visio.ShapePropertyList;
import com.belvovio.viewer.internal.visio.UserCollection;
import com.belvovio.viewer.internal.visio.UserRecord;
import com.belvovio.viewer.internal.visio.VisioDocument;
import com.belvovio.viewer.internal.visio.XmlWriter;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.ArgumentFormatter;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.CloneUtil;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.FloatFormatter;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.MessageFormatter;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.NumberFormatter;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RasterImage2;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.globalization.CultureSettings;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.io.ArchiveException;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.io.ByteSource;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.text.regex.RegexMatch;
import com.belvovio.viewer.internal.components.formats.visio.platform.system.text.regex.RegexSplitter;
import com.belvovio.viewer.internal.components.formats.visio.rendering.shared.HexFormatter;
import com.belvovio.viewer.internal.components.formats.visio.rendering.shared.MatrixConverter;
import com.belvovio.viewer.internal.components.formats.visio.rendering.shared.StreamAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SvgExporter extends ElementVisitor {
   /**
    * Divisor for positions, sizes and offsets when isExportScaleInMatrix is false. It is set once,
    * at the first group with a matrix, to the reciprocal of that matrix's first element: 0.5 gives
    * 2.
    */
   private float scale = 1.0F;
   /**
    * Stays true until the first group start that carries a stroke matrix. It is also passed to
    * PathDataWriter together with scale.
    */
   private boolean isFirstTransform = true;
   /**
    * Reciprocal of the first group matrix's first element, recorded in both scale modes. Only
    * writeEmbeddedDrawing reads it, to size hatch tiles.
    */
   private float baseScale = 1.0F;
   private SVGSaveOptions options;
   /**
    * Numbers the image files written when images are saved separately.
    */
   private long imageCounter = 0L;
   /**
    * Single source, through nextPatternId, of pattern, clip, triangle-gradient and text-style ids,
    * starting at 0.
    */
   private long patternCounter = 0L;
   /**
    * Separate sequence for the grad-N ids written by the two node-pattern writers. It starts at 1
    * and is shared by both, so their ids do not repeat within one defs block.
    */
   private long gradientCounter = 1L;
   private XmlWriter writer;
   private VisioDocument document;
   /**
    * Deferred definitions keyed by id text. A value is a ShadingKeyBuilder (image tile),
    * MetafileObject (radial gradient), String (finished markup) or PathCommand, and writePatterns
    * picks the output by that runtime type.
    */
   private HashMap patternMap = new HashMap();
   /**
    * Maps a CSS declaration string to its generated class name, so text spans with identical
    * declarations share one TextStyleN class.
    */
   private HashMap styleMap = new HashMap();
   /**
    * Reuse cache for image fills, keyed either by the byte array itself or by
    * ShadingKeyBuilder.computeKey, with the builder that first took an id as value.
    */
   private HashMap fillCache = new HashMap();

   /**
    * Only the options are stored here; writer and document stay null until exportDocument sets
    * them.
    */
   public SvgExporter(SVGSaveOptions options) {
      this.options = options;
   }

   /**
    * writer and document must be set before accept, because every visitor callback writes through
    * the writer and writeDocumentStart reads the document properties. The writer is closed only
    * after the whole tree has been visited.
    */
   public void exportDocument(VisioDocument document, PageElement pageElement, ByteSource byteSource) throws Exception {
      this.writer = new XmlWriter(byteSource, Encoding.getUTF8());
      this.document = document;
      pageElement.accept(this);
      this.writer.close();
   }

   @Override
   public void writeDocumentStart(Transform2 transform) throws Exception {
      this.writer.writeDeclaration(1);
      this.writer.setIndented(true);
      this.writer.startElement("svg");
      this.writer.writeAttribute("xmlns", "http://www.w3.org/2000/svg");
      this.writer.writeAttribute("xmlns:v", "http://schemas.microsoft.com/visio/2003/SVGExtensions/");
      this.writer.writeAttribute("xml:space", "preserve");
      this.writer.writeAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
      // Fit-to-viewport makes the svg fill its container and converts the viewBox from points to
      // pixels by 96/72, so a 720-wide page gets a viewBox width of 960. Otherwise width and
      // height carry a pt unit and the viewBox uses the same numbers unconverted.
      if (this.options.getSVGFitToViewPort()) {
         this.writer.writeAttribute("width", "100%");
         this.writer.writeAttribute("height", "100%");
         this.writer
                 .writeAttribute(
                         "viewBox",
                         "0 0 " + formatFloat(transform.getX() * 96.0F / 72.0F) + " " + formatFloat(transform.getY() * 96.0F / 72.0F)
                 );
      } else {
         this.writer.writeAttribute("width", formatFloat(transform.getX()) + "pt");
         this.writer.writeAttribute("height", formatFloat(transform.getY()) + "pt");
         this.writer.writeAttribute("viewBox", "0 0 " + formatFloat(transform.getX()) + " " + formatFloat(transform.getY()));
      }

      // Document-level user cells are written only when the collection exists and has at least one
      // entry. Each becomes a v:ud with v:nameU and v:val inside v:documentProperties/v:userDefs.
      if (this.document.getDocumentProperties().getUsers() != null && this.document.getDocumentProperties().getUsers().getCount() > 0) {
         this.writer.startElement("v:documentProperties");
         this.writer.startElement("v:userDefs");

         for (UserRecord userRecord : (Iterable<UserRecord>) this.document.getDocumentProperties().getUsers()) {
            this.writer.startElement("v:ud");
            this.writer.writeAttribute("v:nameU", userRecord.getName());
            this.writer.writeAttribute("v:val", userRecord.getValue().getVal());
            this.writer.endElement();
         }

         // Closes v:userDefs first, then v:documentProperties.
         this.writer.endElement();
         this.writer.endElement();
      }

      // An empty SFixTitle group comes first. The SContent group and an inner g are left open
      // here; writeDocumentEnd closes exactly these two.
      this.writer.startElement("g");
      this.writer.writeAttribute("id", "SFixTitle");
      this.writer.endElement();
      this.writer.startElement("g");
      this.writer.writeAttribute("id", "SContent");
      this.writer.startElement("g");
   }

   @Override
   public void writeDocumentEnd(Transform2 transform) throws Exception {
      // The two groups opened by writeDocumentStart close first, so the defs and style blocks
      // become later children of the svg root. They are written after the content, so they hold
      // every id collected during the visit. The last endElement closes svg itself.
      this.writer.endElement();
      this.writer.endElement();
      this.writePatterns();
      this.writeStyles();
      this.writer.endElement();
      this.writer.endDocument();
   }

   private void writeStyles() throws Exception {
      // Nothing is written when no text style was collected. Each entry becomes ".class
      // {declarations}" inside a CDATA section; key "font-family:Arial;font-size:12px;" with value
      // TextStyle3 gives ".TextStyle3 {font-family:Arial;font-size:12px;}".
      if (this.styleMap.size() > 0) {
         this.writer.startElement("style");
         this.writer.writeAttribute("type", "text/css");
         this.writer.writeRaw("<![CDATA[ ", false);

         // Classes come out in HashMap iteration order, not in the order the styles were first
         // used.
         for (String style : (Set<String>) this.styleMap.keySet()) {
            String className = (String)this.styleMap.get(style);
            this.writer.writeRaw("." + className + " {" + style + "}", false);
         }

         this.writer.writeRaw(" ]]>", false);
         this.writer.endElement();
      }
   }

   private void writePatterns() throws Exception {
      // Every deferred definition goes into one defs element, and no defs is written for an empty
      // map. Definitions are emitted in HashMap key order.
      if (this.patternMap.size() > 0) {
         this.writer.startElement("defs");

         for (String key : (Set<String>) this.patternMap.keySet()) {
            Object entry = this.patternMap.get(key);
            // Image-tile pattern in user-space units. The tile starts at the drawing size and,
            // when a pattern transform exists, is stretched by the absolute x and y scale elements
            // 0 and 3. A 10 by 20 image with elements 2 and -0.5 gives a 20 by 10 tile.
            if (entry instanceof ShadingKeyBuilder) {
               this.writer.startElement("pattern");
               this.writeAttribute("id", "PATTERN" + key);
               this.writeAttribute("patternUnits", "userSpaceOnUse");
               ShadingKeyBuilder shadingKey = (ShadingKeyBuilder)entry;
               DrawingObject drawing = shadingKey.getShading();
               float width = drawing.getSize().getWidth();
               float height = drawing.getSize().getHeight();
               if (shadingKey.getPattern() != null) {
                  width *= Math.abs(shadingKey.getPattern().getElements()[0]);
                  height *= Math.abs(shadingKey.getPattern().getElements()[3]);
               }

               // In non-matrix mode the tile size is divided by the scale taken from the first
               // group matrix.
               if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
                  this.writeFloatAttribute("width", width / this.scale);
                  this.writeFloatAttribute("height", height / this.scale);
               } else {
                  this.writeFloatAttribute("width", width);
                  this.writeFloatAttribute("height", height);
               }

               // The drawing is resized in place to the tile size divided by 72, because
               // writeImageShape multiplies sizes by 72 again. A 20-wide tile becomes 0.2778 and
               // is written back as 20, so the image fills exactly one tile.
               drawing.setSize(new SizeF2(width / 72.0F, height / 72.0F));
               this.writeImageShape(drawing);
               this.writer.endElement();
            } else if (entry instanceof MetafileObject) {
               this.writeRadialGradient((MetafileObject)entry, key);
            } else if (entry instanceof String) {
               this.writer.writeRaw((String)entry, false);
            } else {
               // Any other value is treated as a PathCommand. Its filled and stroked flags choose
               // a bounding-box pattern of gradient paths; with neither flag set it becomes a
               // plain linear gradient.
               PathCommand command = (PathCommand)entry;
               if (command.isFilled()) {
                  this.writeNodePattern((PathCommand)entry, key);
               } else if (command.isStroked()) {
                  this.writeNodePatternAlt((PathCommand)entry, key);
               } else {
                  this.writeLinearGradientFill((PathCommand)entry, key);
               }
            }
         }

         this.writer.endElement();
      }
   }

   /**
    * Writes a 1 by 1 pattern in objectBoundingBox units, with one path per child command. Each
    * path is filled by its own grad-N gradient and rotated 90 degrees about the box centre. The
    * linear gradients follow as siblings after the pattern closes. The first loop stores each
    * number with setOrder and the second reads it back, so both loops must walk the same children
    * in this order. With gradientCounter at 1 and two children, ids grad-1 and grad-2 are used and
    * the counter ends at 3.
    */
   private void writeNodePatternAlt(PathCommand command, String key) throws Exception {
      PathCommand parent = command;
      PathDataWriter pathWriter = new PathDataWriter();
      float width = 1.0F;
      float height = 1.0F;
      this.writer.startElement("pattern");
      this.writeAttribute("id", "PATTERN" + key);
      this.writeFloatAttribute("x", 0.0F);
      this.writeFloatAttribute("y", 0.0F);
      this.writeFloatAttribute("width", width);
      this.writeFloatAttribute("height", height);
      this.writeAttribute("patternContentUnits", "objectBoundingBox");

      for (int i = 0; i < parent.getChildren().size(); i++) {
         PathCommand child = (PathCommand)parent.getChildren().get(i);
         this.writer.startElement("path");
         this.writeAttribute("d", pathWriter.write(child.getParentPath()));
         this.writeAttribute("fill", "url(#grad-" + this.gradientCounter + ")");
         child.setOrder(this.gradientCounter);
         this.gradientCounter++;
         this.writeAttribute("transform", "rotate(90 0.5 0.5)");
         this.writer.endElement();
      }

      this.writer.endElement();

      for (int i = 0; i < parent.getChildren().size(); i++) {
         PathCommand child = (PathCommand)parent.getChildren().get(i);
         this.writer.startElement("linearGradient");
         this.writeAttribute("id", "grad-" + child.getOrder());
         this.writeFloatAttribute("x1", 0.0F);
         this.writeFloatAttribute("y1", 0.0F);
         this.writeFloatAttribute("x2", 1.0F);
         this.writeFloatAttribute("y2", 0.0F);
         // A nonzero child weight is written as a rotation in degrees about the centre of the
         // gradient box. Weight 0 leaves the left-to-right vector unrotated.
         if (child.getWeight() != 0.0) {
            this.writeAttribute("gradientTransform", "rotate(" + child.getWeight() + " 0.5 0.5)");
         }

         // Stops always come from the parent command, so every child gradient in the pattern gets
         // the same stops.
         this.writeGradientStops(parent);
         this.writer.endElement();
      }
   }

   /**
    * Writes one stop per LineStyle in array order, and none when the array is null. The offset is
    * 1 minus the width, the colour is the RGB hex and the opacity is alpha/255, with alpha 0 or
    * below giving 0. Width 0.25 and alpha 128 give offset 0.75 and opacity 0.502.
    */
   private void writeGradientStops(PathCommand command) throws Exception {
      if (command.getPatterns() != null) {
         for (int i = 0; i < command.getPatterns().length; i++) {
            this.writer.startElement("stop");
            LineStyle stop = command.getPatterns()[i];
            float opacity = stop.getStyle().getAlpha() > 0 ? stop.getStyle().getAlpha() / 255.0F : 0.0F;
            this.writeFloatAttribute("offset", 1.0F - stop.getWidth());
            this.writeAttribute("stop-color", colorToHex(stop.getStyle()));
            this.writeFloatAttribute("stop-opacity", opacity);
            this.writer.endElement();
         }
      }
   }

   /**
    * Writes the same pattern and linearGradient structure as writeNodePatternAlt and draws on the
    * same gradientCounter sequence; writePatterns chooses it for commands whose filled flag is
    * set.
    */
   private void writeNodePattern(PathCommand command, String key) throws Exception {
      PathCommand parent = command;
      PathDataWriter pathWriter = new PathDataWriter();
      float width = 1.0F;
      float height = 1.0F;
      this.writer.startElement("pattern");
      this.writeAttribute("id", "PATTERN" + key);
      this.writeFloatAttribute("x", 0.0F);
      this.writeFloatAttribute("y", 0.0F);
      this.writeFloatAttribute("width", width);
      this.writeFloatAttribute("height", height);
      this.writeAttribute("patternContentUnits", "objectBoundingBox");

      for (int i = 0; i < parent.getChildren().size(); i++) {
         PathCommand child = (PathCommand)parent.getChildren().get(i);
         this.writer.startElement("path");
         this.writeAttribute("d", pathWriter.write(child.getParentPath()));
         this.writeAttribute("fill", "url(#grad-" + this.gradientCounter + ")");
         child.setOrder(this.gradientCounter);
         this.gradientCounter++;
         this.writeAttribute("transform", "rotate(90 0.5 0.5)");
         this.writer.endElement();
      }

      this.writer.endElement();

      for (int i = 0; i < parent.getChildren().size(); i++) {
         PathCommand child = (PathCommand)parent.getChildren().get(i);
         this.writer.startElement("linearGradient");
         this.writeAttribute("id", "grad-" + child.getOrder());
         this.writeFloatAttribute("x1", 0.0F);
         this.writeFloatAttribute("y1", 0.0F);
         this.writeFloatAttribute("x2", 1.0F);
         this.writeFloatAttribute("y2", 0.0F);
         if (child.getWeight() != 0.0) {
            this.writeAttribute("gradientTransform", "rotate(" + child.getWeight() + " 0.5 0.5)");
         }

         this.writeGradientStops(parent);
         this.writer.endElement();
      }
   }

   /**
    * Builds a user-space gradient line through the centre of the command's bounds, rotated by the
    * weight in degrees. The box is widened to enclose the rotated rectangle: width w|cos| + h|sin|
    * and height h|cos| + w|sin|. The midpoints of its left and right edges are rotated about the
    * centre and multiplied by 72. Bounds 0,0,2,1 at 90 degrees give endpoints on x = 1 at y 0 and
    * y 1, written as 72 with y values 0 and 72.
    */
   private void writeLinearGradientFill(PathCommand command, String key) throws Exception {
      PathCommand gradient = command;
      RectangleF2 bounds = gradient.getTransform();
      PointF2[] points = new PointF2[2];
      Object unused = null;
      Matrix2 rotation = new Matrix2();
      // The weight is read as degrees; the cosine and sine below convert it with PI/180.
      float angle = (float)gradient.getWeight();
      PointF2 center = new PointF2(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
      rotation.rotateAround(angle, center);
      float rotatedWidth = (float)(bounds.getWidth() * Math.abs(Math.cos(angle * Math.PI / 180.0)) + bounds.getHeight() * Math.abs(Math.sin(angle * Math.PI / 180.0)));
      float rotatedHeight = (float)(bounds.getHeight() * Math.abs(Math.cos(angle * Math.PI / 180.0)) + bounds.getWidth() * Math.abs(Math.sin(angle * Math.PI / 180.0)));
      RectangleF2 rotatedBounds = new RectangleF2(center.getX() - rotatedWidth / 2.0F, center.getY() - rotatedHeight / 2.0F, rotatedWidth, rotatedHeight);
      points[0] = new PointF2(rotatedBounds.getLeft(), rotatedBounds.getTop() + rotatedBounds.getHeight() / 2.0F);
      points[1] = new PointF2(rotatedBounds.getRight(), rotatedBounds.getTop() + rotatedBounds.getHeight() / 2.0F);
      // Rotating the two edge midpoints about the centre turns the horizontal line into one at the
      // requested angle.
      rotation.transformPoints(points);
      this.writer.startElement("linearGradient");
      this.writeAttribute("id", "PATTERN" + key);
      this.writeFloatAttribute("x1", points[0].getX() * 72.0F);
      this.writeFloatAttribute("y1", points[0].getY() * 72.0F);
      this.writeFloatAttribute("x2", points[1].getX() * 72.0F);
      this.writeFloatAttribute("y2", points[1].getY() * 72.0F);
      this.writeAttribute("gradientUnits", "userSpaceOnUse");
      if (gradient.getPatterns() != null) {
         for (int i = 0; i < gradient.getPatterns().length; i++) {
            this.writer.startElement("stop");
            // Stops are taken from the end of the array backwards, each with offset 1 minus width.
            // Widths 0 then 1 are written as offset 0, taken from the last entry, then offset 1,
            // taken from the first.
            LineStyle stop = gradient.getPatterns()[gradient.getPatterns().length - i - 1];
            float opacity = stop.getStyle().getAlpha() > 0 ? stop.getStyle().getAlpha() / 255.0F : 0.0F;
            this.writeFloatAttribute("offset", 1.0F - stop.getWidth());
            this.writeAttribute("stop-color", colorToHex(stop.getStyle()));
            this.writeFloatAttribute("stop-opacity", opacity);
            this.writer.endElement();
         }
      }

      this.writer.endElement();
   }

   /**
    * A null gradient writes nothing. getBounds fills the one-element min and max arrays with the
    * shape's extent under an identity matrix.
    */
   private void writeRadialGradient(MetafileObject gradient, String key) throws Exception {
      if (gradient == null) {
         return;
      }

      PointF2 minPoint = new PointF2(0.0F, 0.0F);
      PointF2 maxPoint = new PointF2(0.0F, 0.0F);
      PointF2[] minPoints = new PointF2[]{minPoint};
      PointF2[] maxPoints = new PointF2[]{maxPoint};
      gradient.getShape().getBounds(minPoints, maxPoints, new Matrix2());
      PointF2 min = minPoints[0];
      PointF2 max = maxPoints[0];
      float maxExtent = Math.max(max.getX() - min.getX(), max.getY() - min.getY());
      // The radius is the maximum x minus the location x over 72: a max x of 2 with location x 72
      // gives 1. It is written as r in objectBoundingBox units.
      float radius = max.getX() - gradient.getLocation().getX() / 72.0F;
      float radiusPercent = radius / maxExtent * 100.0F;
      // The centre is the gradient location divided by 72 on each axis. It falls back to 0 on an
      // axis whose maximum bound is zero or below.
      float centerX = max.getX() > 0.0F ? gradient.getLocation().getX() / 72.0F : 0.0F;
      float centerY = max.getY() > 0.0F ? gradient.getLocation().getY() / 72.0F : 0.0F;
      if (gradient.getEndPoint() != null) {
         float focusX = max.getX() > 0.0F ? gradient.getEndPoint().getX() / 72.0F : 0.0F;
         float focusY = max.getY() > 0.0F ? gradient.getEndPoint().getY() / 72.0F : 0.0F;
      }

      this.writer.startElement("radialGradient");
      this.writeAttribute("id", "PATTERN" + key);
      this.writeFloatAttribute("cx", centerX);
      this.writeFloatAttribute("cy", centerY);
      this.writeFloatAttribute("r", radius);
      this.writeAttribute("gradientUnits", "objectBoundingBox");
      // Stops use the same reversed order and 1-minus-width offsets as writeLinearGradientFill.
      if (gradient.getPatterns() != null) {
         for (int i = 0; i < gradient.getPatterns().length; i++) {
            this.writer.startElement("stop");
            LineStyle stop = gradient.getPatterns()[gradient.getPatterns().length - i - 1];
            float opacity = stop.getStyle().getAlpha() > 0 ? stop.getStyle().getAlpha() / 255.0F : 0.0F;
            this.writeFloatAttribute("offset", 1.0F - stop.getWidth());
            this.writeAttribute("stop-color", colorToHex(stop.getStyle()));
            this.writeFloatAttribute("stop-opacity", opacity);
            this.writer.endElement();
         }
      }

      this.writer.endElement();
   }

   /**
    * Unlike deferred patterns, this clip is written at once inside its own defs at the current
    * position, just before the group that uses it. The CLIPn id draws on the same counter as
    * PATTERN ids and is returned for the clip-path attribute.
    */
   private String writeClipPath(PathShape path) throws Exception {
      this.writer.startElement("defs");
      this.writer.startElement("clipPath");
      String clipId = "CLIP" + this.nextPatternId();
      this.writeAttribute("id", clipId);
      this.writer.startElement("path");
      this.writeAttribute("d", new PathDataWriter().write(path));
      this.writer.endElement();
      this.writer.endElement();
      this.writer.endElement();
      return clipId;
   }

   /**
    * Opens an optional hyperlink a element and then a g; writeGroupEnd closes them in reverse. The
    * clip defs, when present, is written before both, so it sits as a preceding sibling.
    */
   @Override
   public void writeGroupStart(PaintedShape painted) throws Exception {
      // The clip decision comes from PdfResourceChecks.hasSoftMask. The clip outline is the
      // group's fill path.
      boolean hasClip = PdfResourceChecks.hasSoftMask(painted);
      String clipId = "";
      if (hasClip) {
         clipId = this.writeClipPath(painted.getFill());
      }

      if (painted.getHyperlink() != null) {
         this.writer.startElement("a");
         String address = painted.getHyperlink().getAddress();
         // The href is left out when isScriptAddress finds a javascript or vbscript scheme, but
         // the a element is still opened so writeGroupEnd stays balanced.
         if (!isScriptAddress(address)) {
            this.writeAttribute("xlink:href", address);
         }
         // Opening in a new window sets both the XLink show hint and the HTML target, so either
         // kind of viewer can act on it.
         if (painted.getHyperlink().isNewWindow()) {
            this.writeAttribute("xlink:show", "new");
            this.writeAttribute("target", "_blank");
         }
      }

      this.writer.startElement("g");
      // transform, clip-path and v:mID are written only when the group has a stroke matrix or a
      // clip. A plain group gets no attributes here.
      if (painted.getStroke() != null || hasClip) {
         if (painted.getStroke() != null) {
            Matrix2 matrix = painted.getStroke();
            // For a group holding only one image with negative height, the matrix is flipped
            // vertically and moved by the image's origin y times 72. An origin y of 2 adds a
            // translation of -144.
            if (painted.getShape() == null && painted.getChildNodes().size() == 1 && painted.getChildNodes().get(0) instanceof DrawingObject) {
               DrawingObject drawing = (DrawingObject)painted.getChildNodes().get(0);
               if (drawing.getSize().getHeight() < 0.0F) {
                  matrix.multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                  matrix.translate(0.0F, -drawing.getOrigin().getY() * 72.0F);
               }
            }

            float[] elements = matrix.getElements();
            // In non-matrix mode the first matrix fixes scale at 1/element0 and is scaled by it,
            // so 0.5 gives scale 2 and the matrix is multiplied by 2. Its elements are then
            // re-read. Later groups only have their translation divided by that scale. In matrix
            // mode only baseScale is recorded and every matrix is written unchanged.
            if (!this.options.isExportScaleInMatrix()) {
               if (this.isFirstTransform) {
                  this.scale = 1.0F / elements[0];
                  this.baseScale = this.scale;
                  matrix.scale(this.scale, this.scale);
                  elements = matrix.getElements();
                  this.isFirstTransform = false;
               } else {
                  elements[4] /= this.scale;
                  elements[5] /= this.scale;
               }
            } else {
               if (this.isFirstTransform) {
                  this.baseScale = 1.0F / elements[0];
                  this.isFirstTransform = false;
               }
            }

            this.writeAttribute(
                    "transform",
                    MessageFormatter.format(
                            "matrix({0},{1},{2},{3},{4},{5})",
                            formatFloat(elements[0]),
                            formatFloat(elements[1]),
                            formatFloat(elements[2]),
                            formatFloat(elements[3]),
                            formatFloat(elements[4]),
                            formatFloat(elements[5])
                    )
            );
         }

         if (hasClip) {
            this.writeAttribute("clip-path", "url(#" + clipId + ")");
         }

         // The shape id goes out through float formatting and only when it is zero or more, so
         // negative ids leave v:mID out.
         if (painted.getShape() != null && painted.getShape().getID() >= 0L) {
            this.writeFloatAttribute("v:mID", painted.getShape().getID());
         }
      }

      // Only groups tied to a shape get a title carrying the shape's NameU, followed by its
      // inherited user cells and custom properties.
      if (painted.getShape() != null) {
         this.writer.startElement("title");
         this.writer.writeText(painted.getShape().getNameU());
         this.writer.endElement();
         this.writeUserDefs(painted.getShape());
         this.writeCustomProps(painted.getShape());
      }
   }

   /**
    * Writes each inherited user cell as a ud with nameU and val. Unlike the document-level cells,
    * these names carry no v: prefix. An empty collection writes no userDefs element.
    */
   private void writeUserDefs(Shape shape) throws Exception {
      UserCollection inheritUsers = shape.getInheritUsers();
      if (inheritUsers.getCount() == 0) {
         return;
      } else {
         this.writer.startElement("userDefs");

         for (UserRecord user : (Iterable<UserRecord>) inheritUsers) {
            this.writer.startElement("ud");
            this.writeAttribute("nameU", user.getName());
            this.writeAttribute("val", user.getValue().getVal());
            this.writer.endElement();
         }

         this.writer.endElement();
      }
   }

   /**
    * Writes one cp per inherited property. lbl comes from the prompt formula and type from the
    * priority value. An empty list writes no custProps element.
    */
   private void writeCustomProps(Shape shape) throws Exception {
      ShapePropertyList inheritProps = shape.getInheritProps();
      if (inheritProps.getCount() == 0) {
         return;
      } else {
         this.writer.startElement("custProps");

         for (ShapeProperty property : (Iterable<ShapeProperty>) inheritProps) {
            this.writer.startElement("cp");
            this.writeAttribute("nameU", property.getName());
            this.writeAttribute("lbl", property.getPromptFormula().getValue());
            this.writeAttribute("type", property.getPriority().getValue());
            // Integer.MIN_VALUE marks an absent language id, and then langID is left out.
            if (property.getLangID().getValue() != Integer.MIN_VALUE) {
               this.writeFloatAttribute("langID", property.getLangID().getValue());
            }

            this.writeAttribute("val", property.getValue().getVal());
            this.writer.endElement();
         }

         this.writer.endElement();
      }
   }

   /**
    * Must mirror writeGroupStart: the g always closes, and the a closes only when a hyperlink
    * exists. If the hyperlink changed between the two calls, the nesting would break.
    */
   @Override
   public void writeGroupEnd(PaintedShape painted) throws Exception {
      this.writer.endElement();
      if (painted.getHyperlink() != null) {
         this.writer.endElement();
      }
   }

   @Override
   public void writeText(TextElement2 element) throws Exception {
      // The ampersand is escaped before the &#160; entities are inserted, so those entities are
      // not escaped again.
      String text = MessageFormatter.replace(element.getText(), "&", "&amp;");
      // The pattern matches whitespace at the very start of the text, or a whitespace character
      // followed by more whitespace. Single spaces between words therefore stay as they are, while
      // a run of two or more is replaced in full.
      Iterable matches = RegexSplitter.split(text, "(^|\\s)\\s+", 0);
      // Index just past the previous match, which is where the next copy starts.
      int position = 0;
      float x = element.getPosition().getX();
      String result = "";

      // Runs of whitespace are kept by turning each character into a non-breaking space.
      for (RegexMatch match : (Iterable<RegexMatch>) matches) {
         // Copies the text between the previous match and this one. "a  b" becomes
         // "a&#160;&#160;b".
         result += text.substring(position, position + (match.getIndex() - position));

         // Each matched character becomes one entity, so a run of three spaces becomes three
         // &#160; and keeps its width.
         for (int i = 0; i < match.getLength(); i++) {
            result += "&#160;";
         }

         position = match.getIndex() + match.getLength();
      }

      // The text after the last match is appended. All of it goes out as one span at the element's
      // own x.
      this.writeTextSpan(element, x, result + text.substring(position));
   }

   /**
    * A null or empty string writes nothing. Positions are multiplied by 72 and, in non-matrix
    * mode, divided by scale: x 1.5 with scale 2 gives 54.
    */
   private void writeTextSpan(TextElement2 element, float x, String text) throws Exception {
      if (text != null && text.length() != 0) {
         this.writer.startElement("text");
         if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
            this.writeFloatAttribute("x", x / this.scale * 72.0F);
            this.writeFloatAttribute("y", element.getPosition().getY() / this.scale * 72.0F);
         } else {
            this.writeFloatAttribute("x", x * 72.0F);
            this.writeFloatAttribute("y", element.getPosition().getY() * 72.0F);
         }

         // The declarations are built from the font, and equal strings reuse the same class. A new
         // string takes the next pattern id, giving for example TextStyle4.
         TextFont font = element.getFont();
         StringBuilder builder = new StringBuilder();
         builder.append("font-family:");
         builder.append(font.getFontName());
         builder.append(";");
         if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
            builder.append("font-size:");
            builder.append(formatFloat(font.getSize() / this.scale * 72.0F));
            builder.append("px;");
         } else {
            builder.append("font-size:");
            builder.append(formatFloat(font.getSize() * 72.0F));
            builder.append("px;");
         }

         // The three font flags add a weight, a style and a decoration declaration, in this order.
         if (font.isFixedPitch()) {
            builder.append("font-weight:bold;");
         }

         if (font.isSerif()) {
            builder.append("font-style:italic;");
         }

         if (font.isScript()) {
            builder.append("text-decoration:line-through;");
         }

         String style = ArgumentFormatter.buildString(builder);
         if (!this.styleMap.containsKey(style)) {
            this.styleMap.put(style, "TextStyle" + this.nextPatternId());
         }

         this.writeAttribute("class", (String)this.styleMap.get(style));
         this.writeAttribute("fill", colorToHex(element.getColor()));
         // Opacity is always written as alpha/255 and kept separate from the fill, which holds RGB
         // only. Alpha 255 gives 1.
         this.writeFloatAttribute("opacity", element.getColor().getAlpha() / 255.0F);
         // A background matrix is written as the span transform, with its translation divided by
         // scale in non-matrix mode.
         if (element.getBackground() != null) {
            float[] elements = element.getBackground().getElements();
            if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
               this.writeAttribute(
                       "transform",
                       MessageFormatter.format(
                               "matrix({0},{1},{2},{3},{4},{5})",
                               formatFloat(elements[0]),
                               formatFloat(elements[1]),
                               formatFloat(elements[2]),
                               formatFloat(elements[3]),
                               formatFloat(elements[4] / this.scale),
                               formatFloat(elements[5] / this.scale)
                       )
               );
            } else {
               this.writeAttribute(
                       "transform",
                       MessageFormatter.format(
                               "matrix({0},{1},{2},{3},{4},{5})",
                               formatFloat(elements[0]),
                               formatFloat(elements[1]),
                               formatFloat(elements[2]),
                               formatFloat(elements[3]),
                               formatFloat(elements[4]),
                               formatFloat(elements[5])
                       )
               );
            }
         }

         // Characters in symbol fonts are remapped before being written.
         if (LightingSpec.isSymbolFont(font.getFontName()) && "J".equals(text)) {
            char[] chars = text.toCharArray();
            text = "";

            for (char character : chars) {
               text = text + (char)LightingSpec.mapSymbolChar(character);
            }
         }

         this.writer.writeString(text);
         this.writer.endElement();
      }
   }

   /**
    * x, y, width and height are the drawing's origin and size times 72. The full data is
    * base64-encoded, and writeImageData adds the href and closes the image element.
    */
   private void writeImage(DrawingObject drawing) throws Exception {
      this.writer.startElement("image");
      this.writeFloatAttribute("x", drawing.getOrigin().getX() * 72.0F);
      this.writeFloatAttribute("y", drawing.getOrigin().getY() * 72.0F);
      this.writeFloatAttribute("width", drawing.getSize().getWidth() * 72.0F);
      this.writeFloatAttribute("height", drawing.getSize().getHeight() * 72.0F);
      String data = "";
      data = ByteConverter2.toBase64(drawing.getData());
      this.writeImageData(drawing, data);
   }

   /**
    * Type codes 4 to 7 pick the jpeg, png, bmp or gif data prefix and a file extension. Other
    * types leave both empty. The image element must already be open, because this method ends it.
    */
   private void writeImageData(DrawingObject drawing, String base64) throws Exception {
      String prefix = "";
      String extension = "";
      switch (drawing.getType()) {
         case 4:
            prefix = "data:image/jpeg;base64,";
            extension = "jpeg";
            break;
         case 5:
            prefix = "data:image/png;base64,";
            extension = "png";
            break;
         case 6:
            prefix = "data:image/bmp;base64,";
            extension = "bmp";
            break;
         case 7:
            prefix = "data:image/gif;base64,";
            extension = "giff";
            break;
         default:
            break;
      }

      // With separate saving, the file name is the custom image path, or the document's file path
      // when no custom path is set, plus the next image number and extension; for example a custom
      // path img/ gives img/0.png. The bytes are written and closed before the href points at that
      // path.
      if (this.options.isSavingImageSeparately()) {
         new ByteBuffer2(drawing.getData());
         String unused = "";
         String imagePath;
         if (this.options.getCustomImagePath().length() > 0) {
            imagePath = this.options.getCustomImagePath() + this.nextImageId() + "." + extension;
         } else {
            imagePath = this.document.getFilePath() + this.nextImageId() + "." + extension;
         }

         ArchiveException stream = new ArchiveException(imagePath, 2);
         stream.write(drawing.getData(), 0, drawing.getData().length);
         stream.flush();
         stream.close();

         this.writeAttribute("xlink:href", imagePath);
      } else {
         // Otherwise the image is inlined as a data URI built from the prefix and the base64 text.
         this.writeAttribute("xlink:href", prefix + base64);
      }

      this.writer.endElement();
   }

   /**
    * Types 1 and 2 are converted with ContentBuilder and visited by this same exporter, so their
    * elements appear nested at the current position. Any exception during that step is swallowed,
    * which leaves the output without them. An EMF render setting of 1 is passed as the flag. Type
    * 4 goes through writeImage, types 5 to 7 are handled inline, and type 3 and unknown types
    * write nothing.
    */
   private void writeImageShape(DrawingObject drawing) throws Exception {
      float f1 = 0.0F;
      float f2 = 0.0F;
      float f3 = 0.0F;
      float f4 = 0.0F;
      switch (drawing.getType()) {
         case 1:
            try {
               ContentBuilder.buildContent(drawing, this.options.getEmfRenderSetting() == 1).accept(this);
            } catch (Exception e) {
            }
            break;
         case 2:
            try {
               ContentBuilder.buildContent(drawing, this.options.getEmfRenderSetting() == 1).accept(this);
            } catch (Exception e) {
            }
            break;
         case 3:
         default:
            break;
         case 4:
            this.writeImage(drawing);
            break;
         case 5:
         case 6:
         case 7:
            this.writer.startElement("image");
            float height;
            float absHeight;
            // A negative extent moves the origin by that extent and uses the absolute size. An
            // origin x of 3 with width -2 gives x 72 and width 144.
            if (drawing.getSize().getHeight() < 0.0F) {
               height = drawing.getOrigin().getY() + drawing.getSize().getHeight();
               absHeight = Math.abs(drawing.getSize().getHeight());
            } else {
               height = drawing.getOrigin().getY();
               absHeight = drawing.getSize().getHeight();
            }

            float width;
            float absWidth;
            if (drawing.getSize().getWidth() < 0.0F) {
               width = drawing.getOrigin().getX() + drawing.getSize().getWidth();
               absWidth = Math.abs(drawing.getSize().getWidth());
            } else {
               width = drawing.getOrigin().getX();
               absWidth = drawing.getSize().getWidth();
            }

            this.writeFloatAttribute("x", width * 72.0F);
            this.writeFloatAttribute("y", height * 72.0F);
            // In non-matrix mode only width and height are divided by scale; x and y are only
            // multiplied by 72.
            if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
               this.writeFloatAttribute("width", absWidth / this.scale * 72.0F);
               this.writeFloatAttribute("height", absHeight / this.scale * 72.0F);
            } else {
               this.writeFloatAttribute("width", absWidth * 72.0F);
               this.writeFloatAttribute("height", absHeight * 72.0F);
            }

            String data = "";
            new ByteBuffer2();
            RasterImage2 imageCore = null;

            // Decoding is tried on the raw bytes and, if that throws, once more on a copy. A
            // second failure leaves imageCore null.
            try {
               imageCore = (RasterImage2)RasterImage3.create(new ByteBuffer2(drawing.getData()));
            } catch (Exception e) {
               ByteBuffer2 copy = new ByteBuffer2(Defaults.copyBytes(drawing.getData()));

               try {
                  imageCore = (RasterImage2)RasterImage3.create(copy);
               } catch (Exception ex) {
               }
            }

            ContextFactory crop = drawing.getOwner2();
            if (crop != null
                    && !crop.isEmpty()
                    && imageCore != null
                    && (crop.getTop() - crop.getBottom() > drawing.getSize().getHeight()
                    || crop.getTop() - crop.getBottom() < 0.01
                    || crop.getRight() - crop.getLeft() > drawing.getSize().getWidth())) {
               Object unused = null;
               data = ByteConverter2.toBase64(drawing.getData());
            } else {
               data = ByteConverter2.toBase64(drawing.getData());
            }

            // The element opened above is closed by writeImageData after the href is added.
            this.writeImageData(drawing, data);
      }
   }

   /**
    * Bitmaps share the image path used for pattern tiles, so the same type codes and scaling
    * apply.
    */
   @Override
   public void writeBitmap(DrawingObject drawing) throws Exception {
      this.writeImageShape(drawing);
   }

   /**
    * Turns a hatch fill into a tiled image fill. The tile is the pattern image's pixel size
    * multiplied by baseScale, with no transform, so the array-keyed cache path of writeImageBytes
    * is used.
    */
   private void writeEmbeddedDrawing(PathFill fill) throws Exception {
      byte[] pattern = HatchBrushes.getPattern((GradientShading)fill);
      ImageDimensions size = Defaults.readImageSize(pattern);
      this.writeImageBytes(
              pattern, new RectangleF2(0.0F, 0.0F, size.getWidth() * this.baseScale, size.getHeight() * this.baseScale), 0, null
      );
   }

   /**
    * Reads the image bytes through the stream adapter, then registers an image fill with the
    * metafile's offset and parsed transform. A failure while sizing or parsing is swallowed,
    * leaving no fill attribute. The stream is closed in every case.
    */
   private void writeMetafile(BufferWriter metafile) throws Exception {
      StreamAdapter stream = new StreamAdapter(metafile);

      try {
         byte[] data = ImageDataHelper.readImageBytes(stream);

         try {
            ImageDimensions size = Defaults.readImageSize(data);
            RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, size.getWidth(), size.getHeight());
            TransformMatrix transform = MatrixConverter.parse(metafile.getTransformData());
            this.writeImageBytes(data, bounds, metafile.getOffset(), transform);
         } catch (Exception e) {
         }
      } finally {
         if (stream != null) {
            stream.close();
         }
      }
   }

   /**
    * Wraps the bytes in a DrawingObject tile, registers it in patternMap and writes the fill
    * reference on the element currently open. Without a transform, the cache key is the array
    * itself, and Java arrays hash by identity. A hit still takes a fresh id, so each reuse emits
    * its own pattern.
    */
   public void writeImageBytes(byte[] bs, RectangleF2 bounds, int offset, TransformMatrix transform) throws Exception {
      DrawingObject drawing = new DrawingObject(bounds.getLocation(), bounds.getSize(), bs);
      ShadingKeyBuilder shadingKey = new ShadingKeyBuilder();
      shadingKey.setShading(drawing);
      shadingKey.setPattern(transform);
      if (transform == null) {
         long initialId = 0L;
         long patternId;
         if ((ShadingKeyBuilder)this.fillCache.get(bs) == null) {
            shadingKey.setId(this.nextPatternId());
            this.fillCache.put(bs, shadingKey);
            patternId = shadingKey.getId();
         } else {
            patternId = this.nextPatternId();
         }

         this.patternMap.put("" + patternId, shadingKey);
         this.writeAttribute("fill", "url(#PATTERN" + patternId + ")");
      } else {
         // With a transform, the key comes from computeKey. A hit reuses the cached id, and the
         // map entry under that id is replaced by this builder, so one pattern is written per
         // distinct key.
         String cacheKey = shadingKey.computeKey();
         ShadingKeyBuilder cached = (ShadingKeyBuilder)this.fillCache.get(cacheKey);
         if (cached == null) {
            shadingKey.setId(this.nextPatternId());
            this.fillCache.put(cacheKey, shadingKey);
            cached = shadingKey;
         }

         this.patternMap.put("" + cached.getId(), shadingKey);
         this.writeAttribute("fill", "url(#PATTERN" + cached.getId() + ")");
      }
   }

   @Override
   public void writeShapePath(PathShape p) throws Exception {
      boolean customGradientWritten = false;
      // A MetafileObject fill whose shape is one GraphicsPath holding one PathGeometry2 is drawn
      // as gradient triangles clipped to this shape. The shape's own fill then becomes none
      // further down.
      if (p.getStrokeStyle() != null && p.getStrokeStyle() instanceof MetafileObject) {
         MetafileObject gradient = CloneUtil.cast(p.getStrokeStyle(), MetafileObject.class);
         PointF2 center = gradient.getLocation();
         ArrayList shapes = gradient.getShape().getChildNodes();
         if (shapes.size() == 1 && shapes.get(0) instanceof GraphicsPath) {
            long clipId = this.nextPatternId();
            GraphicsPath path = (GraphicsPath)shapes.get(0);
            if (path.getChildNodes().size() == 1 && path.getChildNodes().get(0) instanceof PathGeometry2) {
               // The gradient is drawn as triangles between consecutive outline points and the gradient centre.
               ArrayList points = ((PathGeometry2)path.getChildNodes().get(0)).getPoints();
               StringBuilder builder = new StringBuilder();
               // The clip path markup is stored as a String in patternMap, so it is written later
               // inside the shared defs block.
               builder.append("<clipPath id=\"clippath_");
               builder.append(clipId);
               builder.append("\">");
               String pathData = new PathDataWriter(this.isFirstTransform, this.scale).write(p);
               builder.append("<path d=\"");
               builder.append(pathData);
               builder.append("\"/></clipPath>");
               this.patternMap.put("clippath_" + clipId, ArgumentFormatter.buildString(builder));
               // The builder is cleared so the same instance can collect the stop markup next.
               builder.delete(0, 0 + builder.length());
               PathCommand stopsSource = (PathCommand)gradient.getPatterns2();

               // The stop list is built once and copied into every triangle gradient. Here the
               // offset is the width itself, not 1 minus width as in the other gradient writers.
               for (int i = 0; i < stopsSource.getPatterns().length; i++) {
                  LineStyle stop = stopsSource.getPatterns()[i];
                  float opacity = stop.getStyle().getAlpha() > 0 ? stop.getStyle().getAlpha() / 255.0F : 0.0F;
                  builder.append("<stop offset=\"");
                  builder.append(stop.getWidth());
                  builder.append("\" stop-color=\"");
                  builder.append(colorToHex(stop.getStyle()));
                  builder.append("\" stop-opacity=\"");
                  builder.append(opacity);
                  builder.append("\"/>");
               }

               String stops = ArgumentFormatter.buildString(builder);
               StringBuilder group = new StringBuilder();
               group.append("<g clip-path=\"url(#clippath_");
               group.append(clipId);
               group.append(")\" stroke=\"transparent\" stroke-width=\"0\">");

               // Each consecutive pair of points forms a triangle with the centre. The last point
               // is not joined back to the first.
               for (int i = 0; i < points.size() - 1; i++) {
                  PointF2 start = (PointF2)points.get(i);
                  PointF2 end = (PointF2)points.get(i + 1);
                  // The expression is twice the signed area of the triangle start, end, centre.
                  // Only triangles with positive area above 1e-5 are drawn, so degenerate or
                  // oppositely wound ones are skipped. For start (0,0), end (1,0) and centre (0,1)
                  // it is 1, so that triangle is drawn.
                  if (start.getX() * end.getY()
                          + end.getX() * center.getY()
                          + center.getX() * start.getY()
                          - start.getX() * center.getY()
                          - end.getX() * start.getY()
                          - center.getX() * end.getY()
                          > 1.0E-5) {
                     long gradientId = this.nextPatternId();
                     float x1 = 0.0F;
                     float y1 = 0.0F;
                     // The slope is that of the line perpendicular to the edge, and the vector
                     // stays inside the unit box. Edge (0,0) to (1,1) gives -1, and since it is
                     // not above 1 the vector is (1,-1). A horizontal edge makes the slope
                     // infinite or NaN, which gives a vertical vector from (0,1) to (0,0).
                     float slope = (end.getX() - start.getX()) / (start.getY() - end.getY());
                     float side = (center.getX() - start.getX()) / (end.getX() - start.getX())
                             - (center.getY() - start.getY()) / (end.getY() - start.getY());
                     float x2;
                     float y2;
                     if (!Float.isNaN(slope) && !Float.isInfinite(slope)) {
                        if (slope > 1.0F) {
                           x2 = 1.0F / slope;
                           y2 = 1.0F;
                        } else {
                           x2 = 1.0F;
                           y2 = slope;
                        }
                     } else {
                        y1 = 1.0F;
                        x2 = 0.0F;
                        y2 = 0.0F;
                     }

                     // A positive side value swaps the two endpoints, reversing the direction the
                     // gradient runs.
                     if (side > 0.0F) {
                        float swapX = x1;
                        x1 = x2;
                        x2 = swapX;
                        float swapY = y1;
                        y1 = y2;
                        y2 = swapY;
                     }

                     builder.delete(0, 0 + builder.length());
                     builder.append("<linearGradient id=\"");
                     builder.append(gradientId);
                     builder.append("_");
                     builder.append(i);
                     builder.append("\" x1=\"");
                     builder.append(HexFormatter.format(x1));
                     builder.append("\" x2=\"");
                     builder.append(HexFormatter.format(x2));
                     builder.append("\" y1=\"");
                     builder.append(HexFormatter.format(y1));
                     builder.append("\" y2=\"");
                     builder.append(HexFormatter.format(y2));
                     builder.append("\">");
                     builder.append(stops);
                     builder.append("</linearGradient>");
                     // The gradient id joins a fresh pattern id and the edge index, for example
                     // 12_3. The polygon below refers to that id.
                     this.patternMap.put("" + gradientId + "_" + i, ArgumentFormatter.buildString(builder));
                     group.append("<polygon points=\"");
                     group.append(HexFormatter.format(start.getX()));
                     group.append(" ");
                     group.append(HexFormatter.format(start.getY()));
                     group.append(", ");
                     group.append(HexFormatter.format(end.getX()));
                     group.append(" ");
                     group.append(HexFormatter.format(end.getY()));
                     group.append(", ");
                     group.append(HexFormatter.format(center.getX()));
                     group.append(" ");
                     group.append(HexFormatter.format(center.getY()));
                     group.append("\" fill=\"url(#");
                     group.append(gradientId);
                     group.append("_");
                     group.append(i);
                     group.append(")\" />");
                  }
               }

               group.append("</g>");
               // The triangle group is written immediately as raw markup, before this shape's own
               // element is opened.
               this.writer.writeRaw(ArgumentFormatter.buildString(group), false);
               customGradientWritten = true;
            }
         }
      }

      // The rect form is used only for visible shapes. x and y are written unscaled, while width
      // and height are divided by scale in non-matrix mode. rx and ry come from the origin values
      // and are left out when zero.
      if (this.options.getExportElementAsRectTag() && p.isVisible()) {
         this.writer.startElement("rect");
         this.writer.writeNumberAttribute("x", p.getTransform().getX());
         this.writer.writeNumberAttribute("y", p.getTransform().getY());
         if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
            this.writer.writeNumberAttribute("width", p.getTransform().getWidth() / this.scale);
            this.writer.writeNumberAttribute("height", p.getTransform().getHeight() / this.scale);
         } else {
            this.writer.writeNumberAttribute("width", p.getTransform().getWidth());
            this.writer.writeNumberAttribute("height", p.getTransform().getHeight());
         }

         if (p.getOriginX() != 0.0F) {
            this.writer.writeNumberAttribute("rx", p.getOriginX());
         }

         if (p.getOriginY() != 0.0F) {
            this.writer.writeNumberAttribute("ry", p.getOriginY());
         }
      } else if (p.isClosed() && p.getChildNodes().size() == 1) {
         PointF2 center = new PointF2((float)p.getBounds().getX().getValue(), (float)p.getBounds().getY().getValue());
         PointF2 axisA = new PointF2((float)p.getBounds().getA().getValue(), (float)p.getBounds().getB().getValue());
         PointF2 axisB = new PointF2((float)p.getBounds().getC().getValue(), (float)p.getBounds().getD().getValue());
         float radiusX = this.distance(axisA, center);
         float radiusY = this.distance(axisB, center);
         this.writer.startElement("ellipse");
         if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
            this.writer.writeNumberAttribute("cx", p.getBounds().getX().getValue() * 72.0 / this.scale);
            this.writer.writeNumberAttribute("cy", p.getBounds().getY().getValue() * 72.0 / this.scale);
            this.writer.writeNumberAttribute("rx", radiusX * 72.0F / this.scale);
            this.writer.writeNumberAttribute("ry", radiusY * 72.0F / this.scale);
         } else {
            this.writer.writeNumberAttribute("cx", p.getBounds().getX().getValue() * 72.0);
            this.writer.writeNumberAttribute("cy", p.getBounds().getY().getValue() * 72.0);
            this.writer.writeNumberAttribute("rx", radiusX * 72.0F);
            this.writer.writeNumberAttribute("ry", radiusY * 72.0F);
         }
      } else {
         // The rect, ellipse or path element stays open for the attributes below and is closed by
         // writeShapeEnd.
         this.writePathElement(p);
      }

      // In this method the fill style supplies the stroke attributes and the stroke style supplies
      // the fill.
      float strokeOpacity = 1.0F;
      float fillOpacity = 1.0F;
      if (p.getFillStyle() != null) {
         if (p.getFillStyle().getPaint() instanceof SolidColorFill) {
            this.writeAttribute(
                    "stroke",
                    "#"
                            + HexFormatter.format(((SolidColorFill)p.getFillStyle().getPaint()).getValue().getRed())
                            + HexFormatter.format(((SolidColorFill)p.getFillStyle().getPaint()).getValue().getGreen())
                            + HexFormatter.format(((SolidColorFill)p.getFillStyle().getPaint()).getValue().getBlue())
            );
            // Any alpha other than 1 sets the stroke opacity to alpha/255; 128 gives 0.502.
            if (((SolidColorFill)p.getFillStyle().getPaint()).getValue().getAlpha() != 1) {
               strokeOpacity = ((SolidColorFill)p.getFillStyle().getPaint()).getValue().getAlpha() / 255.0F;
            }
         } else if (p.getFillStyle().getPaint() instanceof BufferWriter) {
            this.writeMetafile(CloneUtil.cast(p.getFillStyle().getPaint(), BufferWriter.class));
         }

         // The stroke width is the style width over its own scale, divided by scale in non-matrix
         // mode, then multiplied by 72. Width 0.01, style scale 1 and scale 2 give 0.36.
         if (!this.options.isExportScaleInMatrix()) {
            this.writeFloatAttribute(
                    "stroke-width",
                    p.getFillStyle().getWidth() / (p.getFillStyle().getScale() * this.scale) * 72.0F
            );
         } else {
            this.writeFloatAttribute("stroke-width", p.getFillStyle().getWidth() / p.getFillStyle().getScale() * 72.0F);
         }

         // Cap 1 maps to square and 2 to round. Other values write nothing, which leaves the SVG
         // default butt cap.
         switch (p.getFillStyle().getCapStyle()) {
            case 1:
               this.writeAttribute("stroke-linecap", "square");
               break;
            case 2:
               this.writeAttribute("stroke-linecap", "round");
         }

         if (p.getFillStyle().getJoinStyle() == 2) {
            this.writeAttribute("stroke-linejoin", "round");
         }

         // Dash lengths go through joinValues, which applies the same scale division as the width.
         if (p.getFillStyle().getDashArray().length > 0) {
            this.writeAttribute("stroke-dasharray", this.joinValues(p.getFillStyle().getDashArray()));
         }
      } else {
         // Without a fill style the element gets an explicit stroke of none and a width of 0.
         this.writeAttribute("stroke", "none");
         this.writeFloatAttribute("stroke-width", 0.0F);
      }

      if (p.getStrokeStyle() != null) {
         if (p.getStrokeStyle() instanceof SolidColorFill) {
            SolidColorFill solidFill = (SolidColorFill)p.getStrokeStyle();
            this.writeAttribute(
                    "fill",
                    "#"
                            + HexFormatter.format(solidFill.getValue().getRed())
                            + HexFormatter.format(solidFill.getValue().getGreen())
                            + HexFormatter.format(solidFill.getValue().getBlue())
            );
            if (solidFill.getValue().getAlpha() != 1) {
               fillOpacity = solidFill.getValue().getAlpha() / 255.0F;
            }

            // Flags 0 and 1 select evenodd and nonzero. Other values leave out fill-rule.
            switch (p.getFlags()) {
               case 0:
                  this.writeAttribute("fill-rule", "evenodd");
                  break;
               case 1:
                  this.writeAttribute("fill-rule", "nonzero");
            }
         } else if (p.getStrokeStyle() instanceof PathCommand) {
            // A PathCommand fill is deferred under a new id, and writePatterns later chooses which
            // kind of pattern or gradient it becomes.
            PathCommand command = CloneUtil.cast(p.getStrokeStyle(), PathCommand.class);
            long patternId = this.nextPatternId();
            this.patternMap.put("" + patternId, command);
            this.writeAttribute("fill", "url(#PATTERN" + patternId + ")");
         } else if (p.getStrokeStyle() instanceof MetafileObject) {
            // When the triangles were already drawn, the shape gets no fill so it does not paint
            // over them.
            if (customGradientWritten) {
               this.writeAttribute("fill", "none");
            } else {
               MetafileObject gradient = CloneUtil.cast(p.getStrokeStyle(), MetafileObject.class);
               long patternId = this.nextPatternId();
               this.patternMap.put("" + patternId, gradient);
               this.writeAttribute("fill", "url(#PATTERN" + patternId + ")");
            }
         } else if (p.getStrokeStyle() instanceof GradientShading) {
            this.writeEmbeddedDrawing((GradientShading)p.getStrokeStyle());
         } else if (p.getStrokeStyle() instanceof BufferWriter) {
            this.writeMetafile(CloneUtil.cast(p.getStrokeStyle(), BufferWriter.class));
         }
      } else {
         this.writeAttribute("fill", "none");
      }

      // Equal opacities other than 1 are merged into a single opacity attribute. Stroke 1 with
      // fill 0.5 writes only fill-opacity="0.5".
      if (strokeOpacity == fillOpacity && fillOpacity != 1.0F) {
         this.writeAttribute("opacity", formatFloat(fillOpacity));
      } else {
         if (strokeOpacity != 1.0F) {
            this.writeAttribute("stroke-opacity", formatFloat(strokeOpacity));
         }

         if (fillOpacity != 1.0F) {
            this.writeAttribute("fill-opacity", formatFloat(fillOpacity));
         }
      }

      // The shape matrix has its translation divided by scale in non-matrix mode and is written
      // unchanged otherwise.
      if (p.getMatrix() != null) {
         if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
            this.writeTransform(p.getMatrix(), this.scale);
         } else {
            this.writeTransform(p.getMatrix(), 1.0F);
         }
      }
   }

   /**
    * Writes the six elements as matrix(a,b,c,d,e,f). Only the translation elements e and f are
    * divided by the divisor.
    */
   private void writeTransform(Matrix2 matrix, float divisor) throws Exception {
      float[] elements = matrix.getElements();
      this.writeAttribute(
              "transform",
              MessageFormatter.format(
                      "matrix({0},{1},{2},{3},{4},{5})",
                      formatFloat(elements[0]),
                      formatFloat(elements[1]),
                      formatFloat(elements[2]),
                      formatFloat(elements[3]),
                      formatFloat(elements[4] / divisor),
                      formatFloat(elements[5] / divisor)
              )
      );
   }

   /**
    * Closes the rect, ellipse or path element that writeShapePath left open.
    */
   @Override
   public void writeShapeEnd(PathShape p) throws Exception {
      this.writer.endElement();
   }

   /**
    * Formats with the invariant culture, so the decimal separator is the same whatever the system
    * locale.
    */
   private void writeFloatAttribute(String name, float value) throws Exception {
      this.writer.writeAttribute(name, formatFloat(value));
   }

   private void writePathElement(PathShape p) throws Exception {
      this.writer.startElement("path");
      this.writeAttribute("d", new PathDataWriter(this.isFirstTransform, this.scale).write(p));
   }

   private void writeAttribute(String name, String value) throws Exception {
      this.writer.writeAttribute(name, value);
   }

   /**
    * Collects the scheme up to the first colon, dropping characters at or below space and
    * lowercasing the rest. It is true only when that text is javascript or vbscript and is shorter
    * than the address. "JAVA script:x" yields javascript and returns true, and null returns false.
    */
   private static boolean isScriptAddress(String address) {
      if (address == null) {
         return false;
      }

      StringBuilder scheme = new StringBuilder();
      for (int i = 0; i < address.length(); i++) {
         char c = address.charAt(i);
         if (c == ':') {
            break;
         }

         if (c > ' ') {
            scheme.append(Character.toLowerCase(c));
         }
      }

      String name = scheme.toString();
      return scheme.length() < address.length() && (name.equals("javascript") || name.equals("vbscript"));
   }

   /**
    * Plain Euclidean distance, used for the ellipse radii.
    */
   private float distance(PointF2 from, PointF2 to) {
      return (float)Math.sqrt(
              (to.getX() - from.getX()) * (to.getX() - from.getX()) + (to.getY() - from.getY()) * (to.getY() - from.getY())
      );
   }

   /**
    * The alpha channel is ignored; callers write opacity separately.
    */
   private static String colorToHex(PdfColor color) {
      String hex = "#" + HexFormatter.format(color.getRed());
      hex = hex + HexFormatter.format(color.getGreen());
      return hex + HexFormatter.format(color.getBlue());
   }

   private static String formatFloat(float f) {
      return FloatFormatter.format(f, CultureSettings.getInvariant());
   }

   /**
    * Joins the values with single spaces, each divided by scale in non-matrix mode. [3, 1] with
    * scale 2 gives "1.5 0.5".
    */
   public String joinValues(float[] array) {
      StringBuilder builder = new StringBuilder();
      float div = 1.0F;
      if (!this.options.isExportScaleInMatrix() && this.scale != 1.0F) {
         div = this.scale;
      }

      for (int i = 0; i < array.length; i++) {
         builder.append(formatNumber(array[i] / div));
         if (i < array.length - 1) {
            builder.append(" ");
         }
      }

      return ArgumentFormatter.buildString(builder);
   }

   /**
    * Uses up to nine decimal places and drops trailing zeros, so 2 becomes "2" and 1.5 becomes
    * "1.5".
    */
   public static String formatNumber(float f) {
      return NumberFormatter.format(f, "0.#########", CultureSettings.getInvariant());
   }

   /**
    * Post-increment, so the first id returned is 0.
    */
   private long nextPatternId() {
      return this.patternCounter++;
   }

   /**
    * Post-increment as well, so the first image file is numbered 0.
    */
   private long nextImageId() {
      return this.imageCounter++;
   }
}
