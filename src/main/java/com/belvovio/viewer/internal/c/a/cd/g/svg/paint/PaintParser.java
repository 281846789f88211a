/*
 * Turns an SVG element's presentation attributes and style declarations into brushes, pens, fill
 * modes and transforms on a GraphicsPath. applyElementStyle drives the work: it collects values
 * into a BaseRecord through applyProperty, then builds the pen, scales solid-brush alpha and
 * supplies the default black fill. Fill values go through applyPaint, which makes a solid brush
 * via parseColor or resolves url(#id) references in elementsById into linear gradients, radial
 * gradients (via buildGradient) or rendered pattern content. elementsById must already hold the
 * gradient, pattern and mask elements, and getElements exposes it for that. Most parse failures
 * are caught and ignored, so a bad value leaves earlier results in place.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.EllipticalArc;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.reflection.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.core.shared.rendering.engine.render.Renderer;
import com.belvovio.viewer.internal.core.shared.rendering.engine.styles.DisplayStyles;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.constants.ByteConstants;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.maps.MapEntry;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.lists.StopOffsets;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.svg.element.SvgElement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no per-element state besides the id map and alias table; each styling call gets a fresh
 * BaseRecord, so one instance can style many elements in turn.
 */
class PaintParser {
   /**
    * Converts length, percentage and opacity texts to pixel floats; the second argument names an
    * axis or role such as "x", "y" or "xy", or is empty.
    */
   private final LengthResolver unitResolver;
   /**
    * Parses transform and gradientTransform text into matrices, and also splits it into named
    * tokens for the stroke scale lookup.
    */
   private final TransformParser transformParser;
   /**
    * Resolves url(#id) texts to ids, measures path bounds, parses path data for mask clips and
    * gives the render context used for pattern children.
    */
   private PathConverter resourceResolver;
   /**
    * The position of each name is the case label the switches use: 0 to 10 are the properties
    * handled by applyProperty, 11 matches scale tokens, 12 to 14 are cap keywords and 13, 15 and
    * 16 are join keywords; inserting or reordering a name shifts every case after it.
    */
   private static final StringIndexMap styleProperties = new StringIndexMap(
      "fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap",
      "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel"
   );
   /**
    * Shapes that get an implicit black fill; line and polyline are not listed, so they stay
    * unfilled when no fill is given.
    */
   private final List<String> basicShapes = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
   /**
    * Lookup by id for paint servers, href targets and masks; getElements hands out this same
    * instance, so entries added through it are what applyPaint sees.
    */
   private final ScopeStack<String, SvgElement> elementsById = new ScopeStack<>();
   /**
    * Substring replacements applied to lowercased color names before the named-color lookup.
    */
   private final Dictionary2<String, String> colorAliases = new Dictionary2<>();

   PaintParser(PathConverter resourceResolver, LengthResolver unitResolver, TransformParser transformParser) {
      this.unitResolver = unitResolver;
      this.transformParser = transformParser;
      this.resourceResolver = resourceResolver;
      // Aliases must be loaded before any parseColor call reaches normalizeColorName.
      this.initAliases();
   }

   public ScopeStack<String, SvgElement> getElements() {
      return this.elementsById;
   }

   /**
    * Applies every style source of one element to path: style declarations first, then each
    * attribute, so an attribute overrides a declaration of the same property because the later
    * write to the BaseRecord or brush wins. A new CanvasGroup is attached to parent at once and
    * takes the element transform, so it stays attached even if a later step throws; any
    * RuntimeException is swallowed and leaves the path partly styled.
    */
   void applyElementStyle(GraphicsPath path, SvgElement element, FloatDimension viewport, CanvasGroup parent, Renderer renderer) {
      try {
         CanvasGroup group = new CanvasGroup();
         parent.addChild(group);
         BaseRecord style = new BaseRecord();
         // 1 is the mode fill-rule winding selects and 0 is evenodd, so winding is the default
         // until a fill-rule value changes it.
         path.setFillMode(1);
         boolean fillDeclared = false;
         if (element.getAttributes().containsKey("transform")) {
            String transform = element.getAttributes().get("transform").toString();
            // The matrix is set on the new group and also kept as the path tag.
            Matrix2 matrix = TransformConverter.fromTransformMatrix(this.transformParser.parseTransform(transform, viewport.copy()));
            group.setRenderTransform(matrix);
            path.setTag(matrix);
         }

         if (element.attributes.containsKey("style")) {
            // Each declaration is expected as name:value. One without a colon is skipped.
            String[] declarations = Strings.split(element.attributes.get("style").toString(), (String[])(new String[]{";", "\r", "\n", "\t"}), 1);

            for(int index = 0; index < declarations.length; ++index) {
               String declaration = declarations[index];
               // char 58 is ':'; only the text between the first and second colon is used as the
               // value.
               String[] parts = Strings.split(declaration, (char)58);
               if (parts.length < 2) {
                  continue;
               }
               this.applyProperty(Strings.trim(parts[0]), Strings.trim(parts[1]), path, element, viewport, style, group, renderer);
               // fillDeclared feeds the default-black rule below, which otherwise checks only
               // attributes.
               if ("fill".equals(Strings.trim(parts[0]))) {
                  fillDeclared = true;
               }
            }
         }

         // Every attribute reaches applyProperty, including ones such as transform and style whose
         // names are not in the property table; those change nothing in the switch but still rerun
         // the scale lookup.
         Iterator iterator = element.attributes.iterator();

         try {
            while(iterator.hasNext()) {
               MapEntry entry = (MapEntry)iterator.next();
               this.applyProperty(
                  Strings.trim(entry.getKey().toString()),
                  Strings.trim(entry.getValue().toString()),
                  path,
                  element,
                  viewport,
                  style,
                  group,
                  renderer
               );
            }
         } finally {
            // The iterator is disposed even if iteration stops early.
            if (TypeHelper.isType(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

         // fill-opacity and opacity scale the brush alpha; a zero value drops the fill
         if (style.fillOpacity != 0.0F && style.opacity != 0.0F) {
            // Only solid brushes are scaled; gradient and pattern paint keep their alpha. With
            // alpha 255, fill-opacity 0.5 and opacity 0.5, the product 63.75 is cast down to 63.
            if (path.getBrush() != null && TypeHelper.isInstance(path.getBrush(), SolidBrush2.class)) {
               SolidBrush2 brush = (SolidBrush2)path.getBrush();
               Color2 color = brush.getBrush();
               brush.setBrush(new Color2((int)(color.getAlpha() * style.fillOpacity * style.opacity), color.getRed(), color.getGreen(), color.getBlue()));
            }
         } else {
            path.setBrush((Brush2)null);
         }

         // A pen is made only when a stroke is set and its width is neither 0 nor -1; stroke none
         // clears hasStroke, so a later none overrides an earlier color.
         if (style.hasStroke && !FloatUtils.equalsFloat(style.strokeWidth, 0.0F) && !FloatUtils.equalsFloat(style.strokeWidth, -1.0F)) {
            Color2 strokeColor = Color2.TransparentWhite;
            // stroke-opacity at or below 0 leaves transparent white, between 0 and 1 rounds the
            // scaled alpha (255 times 0.4 gives 102), and 1 or more keeps the color as parsed.
            if (style.strokeOpacity > 0.0F) {
               if (style.strokeOpacity < 1.0F) {
                  strokeColor = new Color2(
                     TypeHelper.roundToInt(style.strokeColor.getAlpha() * style.strokeOpacity), style.strokeColor.getRed(), style.strokeColor.getGreen(), style.strokeColor.getBlue()
                  );
               } else {
                  strokeColor = style.strokeColor;
               }
            }

            // The width is multiplied by the magnitude of the transform scale found in
            // applyProperty, so a mirroring negative factor still gives a positive width.
            Pen pen = new Pen(strokeColor, style.strokeWidth * MathOps.abs(style.scale));
            // A one-entry dash array is ignored. Each dash length is divided by the stroke width,
            // so with width 2 the array 4,2 becomes 2,1; the division writes into style.dashArray
            // itself.
            if (style.dashArray.length > 1) {
               float[] dashes = style.dashArray;

               for(int index = 0; index < dashes.length; ++index) {
                  dashes[index] /= style.strokeWidth;
               }

               pen.setDashPattern(dashes);
            }

            // The offset is likewise expressed in stroke widths: offset 3 with width 2 gives 1.5.
            if (style.dashOffset != -1.0F) {
               pen.setDashOffset(style.dashOffset / style.strokeWidth);
            }

            if (style.lineCap != -1) {
               // Dash cap code: butt 0 and round 1 both give 0, square 2 gives 2; start and end
               // caps take the parsed code directly.
               switch(style.lineCap) {
                  case 0:
                     pen.setDashCap(0);
                     break;
                  case 1:
                  default:
                     pen.setDashCap(0);
                     break;
                  case 2:
                     pen.setDashCap(2);
                     break;
                  case 3:
                     pen.setDashCap(3);
               }

               pen.setStartCap(style.lineCap);
               pen.setEndCap(style.lineCap);
            }

            if (style.lineJoin != -1) {
               // Join codes from parseLineJoin are miter 0, round 1, bevel 2; the pen gets miter
               // 0, round 2 and bevel 1.
               switch(style.lineJoin) {
                  case 0:
                     pen.setLineJoin(0);
                     break;
                  case 1:
                     pen.setLineJoin(2);
                     break;
                  case 2:
                     pen.setLineJoin(1);
               }
            }

            path.setPen(pen);
         }

         // Default black is set after the opacity step, so it is never scaled by fill-opacity or
         // opacity. It applies only when no fill attribute or fill style declaration exists,
         // fill-opacity is nonzero and no brush is set.
         if (!element.attributes.containsKey("fill") && !fillDeclared && style.fillOpacity != 0.0F && this.basicShapes.contains(element.elementName) && path.getBrush() == null) {
            path.setBrush(new SolidBrush2(Color2.Black));
         }

         // Display handling runs inside the try, so it is skipped if an earlier step threw.
         DisplayStyles.applyDisplay(path, element);
      } catch (RuntimeException ignored) {
      }

   }

   /**
    * Records one property in style or applies it to path at once. fill acts immediately through
    * applyPaint and fill-rule sets the fill mode; the rest only store values that
    * applyElementStyle turns into brush alpha and pen settings after all properties are seen. A
    * value that fails to parse throws inside the try, which swallows it and leaves the field's
    * earlier value.
    */
   void applyProperty(String name, String value, GraphicsPath path, SvgElement element, FloatDimension viewport, BaseRecord style, CanvasGroup group, Renderer renderer) {
      try {
         switch(styleProperties.indexOf(name)) {
            case 0:
               // fill none adds no brush, so a brush set earlier stays; an empty fill value still
               // goes to applyPaint.
               if (!"none".equals(value)) {
                  this.applyPaint(path, element, value, viewport, group, renderer);
               }
               break;
            case 1:
               style.fillOpacity = HandleConverter.parseFloat(value, Binder.getCurrent());
               break;
            case 2:
               // Other fill-rule values leave the current mode.
               if ("winding".equals(value)) {
                  path.setFillMode(1);
                  break;
               }

               if ("evenodd".equals(value)) {
                  path.setFillMode(0);
               }
               break;
            case 3:
               style.opacity = HandleConverter.parseFloat(value, Binder.getCurrent());
               break;
            case 4:
               // none or an empty value turns the stroke off without touching strokeColor.
               if (!"none".equals(value) && !"".equals(value)) {
                  style.hasStroke = true;
                  style.strokeColor = ColorConverter2.toColorModel(this.parseColor(value));
               } else {
                  style.hasStroke = false;
               }
               break;
            case 5:
               style.dashArray = this.parseFloatArray(value, path, viewport);
               break;
            case 6:
               style.dashOffset = (float)MathOps.truncate(this.unitResolver.toPixels(value, Strings.EMPTY, element));
               break;
            case 7:
               style.lineCap = this.parseLineCap(value);
               break;
            case 8:
               style.lineJoin = this.parseLineJoin(value);
               break;
            case 9:
               style.strokeOpacity = this.unitResolver.toPixels(value, Strings.EMPTY, element);
               break;
            case 10:
               style.strokeWidth = this.unitResolver.toPixels(value, "xy", element);
         }

         // the smaller factor of each scale() in the element transform multiplies into the stroke scale
         if (element.attributes.containsKey("transform") && Strings.contains(element.attributes.get("transform").toString(), "scale")) {
            // Runs on every applyProperty call, whatever the name, and writes the same result each
            // time; any text containing scale triggers it.
            IntKeyedMap tokens = this.transformParser.tokenizeTransform(element.attributes.get("transform").toString(), viewport);
            float scale = 1.0F;

            // Tokens are walked last to first and each scale token contributes the smaller of its
            // two values; for scale(2,3) rotate(10) scale(4,0.5) the factors are 0.5 then 2,
            // giving 1. Starting from 1, assigning on the first match gives the same product as
            // multiplying, and rotate or other tokens leave it alone.
            for(int index = tokens.size() - 1; index >= 0; --index) {
               TransformToken token = (TransformToken)tokens.get(index);
               String tokenName = token.name;
               float[] values = token.values;
               if (styleProperties.indexOf(tokenName) == 11) {
                  float factor = values[0];
                  if (values[1] < factor) {
                     factor = values[1];
                  }

                  if (scale == 1.0F) {
                     scale = factor;
                  } else {
                     scale *= factor;
                  }
               }
            }

            style.scale = scale;
         }
      } catch (RuntimeException ignored) {
      }

   }

   /**
    * Maps a stroke-linecap keyword to a cap code: butt 0, round 1, square 2; any other text falls
    * back to 0 like butt.
    */
   int parseLineCap(String value) {
      switch(styleProperties.indexOf(value)) {
         case 12:
            return 0;
         case 13:
            return 1;
         case 14:
            return 2;
         default:
            return 0;
      }
   }

   /**
    * Maps a stroke-linejoin keyword to a code: miter 0, round 1, bevel 2; unknown text falls back
    * to 0 like miter. It shares the name table with parseLineCap, so round is index 13 in both.
    */
   int parseLineJoin(String value) {
      switch(styleProperties.indexOf(value)) {
         case 13:
            return 1;
         case 15:
            return 0;
         case 16:
            return 2;
         default:
            return 0;
      }
   }

   /**
    * Converts one rgb() component. A percentage is clamped to 0 to 100 and scaled to 0 to 255 with
    * half-even rounding, so 50% gives 127.5 and then 128; only the text before the % sign is
    * parsed. Plain numbers are parsed as integers with no clamping here; parseColor masks channels
    * to 8 bits at the end.
    */
   private static int parseColorChannel(String value) {
      if (Strings.contains(value, "%")) {
         float percent = HandleConverter.parseFloat(Strings.substring(value, 0, Strings.indexOf(value, '%')), Binder.getCurrent());
         if (percent <= 0.0F) {
            return 0;
         } else {
            return percent >= 100.0F ? 255 : TypeHelper.roundToInt(MathOps.roundHalfEven(255.0F * percent / 100.0F));
         }
      } else {
         return HandleConverter.parseInt(value);
      }
   }

   /**
    * Parses an SVG color as rgb(), rgba(), #rrggbb, #rgb or a named color, checked in that order.
    * The result starts as the ArgbColor.presetColor27 value, which is returned for none and kept
    * whenever parsing throws, since the catch swallows the error. Every other exit builds a new
    * color with each channel masked to 0 to 255.
    */
   ArgbColor parseColor(String value) {
      ArgbColor color = ArgbColor.presetColor27();
      if ("none".equals(Strings.normalize(value))) {
         return color;
      } else {
         try {
            if (Strings.startsWith(Strings.normalize(value), "rgb(")) {
               // Every "rgb(" and ")" is removed before splitting on commas; the first three parts
               // become red, green and blue with full alpha, and fewer than three parts make the
               // index throw, which leaves the preset color.
               value = Strings.replace(value, "rgb(", Strings.EMPTY);
               if (Strings.endsWith(Strings.normalize(value), ")")) {
                  value = Strings.replace(value, ")", Strings.EMPTY);
               }

               String[] parts = Strings.split(value, (String[])(new String[]{","}), 1);
               ArgbColor.fromArgb(
                     255,
                     parseColorChannel(parts[0]),
                     parseColorChannel(parts[1]),
                     parseColorChannel(parts[2])
                  )
                  .copyInto(color);
            } else if (value.toLowerCase().startsWith("rgba(")) {
               // The fourth rgba part is an alpha fraction: 0.5 times 255 is 127.5, cast down to
               // 127. Unlike the other branches this one replaces color rather than copying into
               // it.
               value = value.replace("rgba(", Strings.EMPTY);
               if (value.toLowerCase().endsWith(")")) {
                  value = value.replace(")", Strings.EMPTY);
               }

               String[] parts = Strings.split(value, (String[])(new String[]{","}), 1);
               color = ArgbColor.fromArgb(
                  (int)(HandleConverter.parseFloat(parts[3], Binder.getCurrent()) * 255.0F),
                  parseColorChannel(parts[0]),
                  parseColorChannel(parts[1]),
                  parseColorChannel(parts[2])
               );
            } else if (Strings.startsWith(value, "#") && value.length() == 7) {
               int[] channels = new int[3];

               // two hex digits per channel
               for(int index = 0; index < channels.length; ++index) {
                  // Digits are read from positions 1, 3 and 5, two characters each.
                  channels[index] = IntFormatter.parseInt(Strings.substring(value, index * 2 + 1, 2), 512);
               }

               ArgbColor.fromArgb(255, channels[0], channels[1], channels[2]).copyInto(color);
            } else if (Strings.startsWith(value, "#") && value.length() == 4) {
               int[] channels = new int[3];

               // one hex digit per channel, expanded by 17 (0xF -> 0xFF)
               for(int index = 0; index < channels.length; ++index) {
                  // For #f80 the digits f, 8 and 0 give 255, 136 and 0.
                  channels[index] = IntFormatter.parseInt(Strings.substring(value, index + 1, 1), 512);
               }

               ArgbColor.fromArgb(255, channels[0] * 17, channels[1] * 17, channels[2] * 17).copyInto(color);
            } else {
               // Anything else is looked up by name after lowercasing and alias replacement, so
               // Grey and grey both find gray.
               ArgbColor.fromName(this.normalizeColorName(value)).copyInto(color);
            }
         } catch (RuntimeException ignored) {
         }

         return ArgbColor.fromArgb(color.getAlpha() & 255, color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
      }
   }

   /**
    * Splits a dash list on spaces and commas and converts each entry to pixels with no element
    * context. The single entry null gives an empty array, which the pen step skips just as it
    * skips a one-entry list.
    */
   float[] parseFloatArray(String value, GraphicsPath path, FloatDimension viewport) {
      String[] parts = Strings.split(value, (String[])(new String[]{" ", ","}), 1);
      if (parts.length == 1 && "null".equals(parts[0])) {
         return ByteConstants.EMPTY_FLOATS;
      } else {
         float[] result = new float[parts.length];
         Binder culture = Binder.getCurrent();

         for(int index = 0; index < parts.length; ++index) {
            result[index] = HandleConverter.parseFloat(this.unitResolver.toPixels(parts[index], Strings.EMPTY, null), culture);
         }

         return result;
      }
   }

   /**
    * Sets the fill of path from one paint value. A url(#id) reference whose id is not in
    * elementsById changes nothing; a known id picks a linear gradient, radial gradient or pattern
    * by element name, and any other element name also changes nothing. A value that is not a
    * reference becomes a solid brush from parseColor.
    */
   void applyPaint(GraphicsPath path, SvgElement element, String paint, FloatDimension viewport, CanvasGroup group, Renderer renderer) {
      if (this.resourceResolver.isUrlReference(paint)) {
         String id = this.resourceResolver.extractUrlId(paint);
         if (this.elementsById.containsKey2(id)) {
            SvgElement paintServer = this.elementsById.get(id);
            Binder culture = Binder.getCurrent();
            if ("linearGradient".equals(paintServer.elementName)) {
               // The href target's children are written into this paint server's children under
               // keys 0, 1, 2 and so on, replacing its own children at those keys; the paint
               // server element itself keeps them for later uses.
               if (paintServer.attributes.containsKey("xlink:href")) {
                  String hrefId = this.resourceResolver.extractUrlId(paintServer.attributes.get("xlink:href").toString());
                  if (this.elementsById.containsKey2(hrefId)) {
                     SvgElement referenced = this.elementsById.get(hrefId);

                     for(int index = 0; index < referenced.children.size(); ++index) {
                        paintServer.children.put(index, referenced.children.get(index));
                     }
                  }
               }

               ItemList stops = new ItemList();
               int childCount = paintServer.children.size();

               for(int childIndex = 0; childIndex < childCount; ++childIndex) {
                  SvgElement child = (SvgElement)paintServer.children.get(childIndex);
                  if ("stop".equals(child.elementName)) {
                     SvgElement stop = child;
                     // A stop without stop-color is black, the SVG default.
                     Color2 stopColor = stop.attributes.containsKey("stop-color")
                        ? Color2.fromArgbColor(this.parseColor(stop.attributes.get("stop-color").toString()))
                        : Color2.Black;
                     if (stop.attributes.containsKey("stop-opacity")) {
                        // stop-opacity scales the alpha with truncation: 255 times 0.5 gives 127.
                        stopColor = new Color2(
                           TypeHelper.truncateToInt(stopColor.getAlpha() * HandleConverter.parseFloat(stop.attributes.get("stop-opacity").toString(), culture)),
                           stopColor.getRed(),
                           stopColor.getGreen(),
                           stopColor.getBlue()
                        );
                     }

                     // A percentage offset is divided by 100, so 25% gives 0.25; a plain number is
                     // used as is.
                     float offset = !Strings.contains(stop.getAttributes().get("offset").toString(), "%")
                        ? TypeHelper.roundToDigits(HandleConverter.parseDouble(stop.getAttributes().get("offset").toString(), Binder.getCurrent()), 15)
                        : TypeHelper.roundToDigits(
                              HandleConverter.parseDouble(
                                 Strings.replace(stop.getAttributes().get("offset").toString(), "%", Strings.EMPTY),
                                 Binder.getCurrent()
                              ),
                              15
                           )
                           / 100.0F;
                     stops.addItem(new GradientStop2(stopColor, offset));
                  }
               }

               // With no stop elements no brush is set and any earlier brush stays.
               if (stops.size() > 0) {
                  // stretch the first and last stops over the whole gradient
                  if (((GradientStop2)stops.get_Item(0)).getOffset() != 0.0F) {
                     ((GradientStop2)stops.get_Item(0)).setOffset(0.0F);
                  }

                  int stopTotal = stops.size();
                  // Offsets 0.2, 0.5, 0.9 end up as 0, 0.5, 1; a single stop only moves to 0.
                  if (stopTotal > 1 && ((GradientStop2)stops.get_Item(stopTotal - 1)).getOffset() != 1.0F) {
                     ((GradientStop2)stops.get_Item(stopTotal - 1)).setOffset(1.0F);
                  }

                  FloatRectangle bounds = this.resourceResolver.getBounds(path).copy();
                  FloatPoint start;
                  FloatPoint end;
                  // All four coordinates are needed; if any is missing the gradient runs
                  // horizontally from the left to the right edge of the path bounds at y 0, and
                  // the given ones are ignored.
                  if (paintServer.attributes.containsKey("x1")
                     && paintServer.attributes.containsKey("x2")
                     && paintServer.attributes.containsKey("y1")
                     && paintServer.attributes.containsKey("y2")) {
                     float x1 = this.unitResolver.toPixels(paintServer.attributes.get("x1").toString(), "x1", paintServer);
                     float y1 = this.unitResolver.toPixels(paintServer.attributes.get("y1").toString(), "y1", paintServer);
                     float x2 = this.unitResolver.toPixels(paintServer.attributes.get("x2").toString(), "x2", paintServer);
                     float y2 = this.unitResolver.toPixels(paintServer.attributes.get("y2").toString(), "y2", paintServer);
                     start = new FloatPoint(x1, y1);
                     end = new FloatPoint(x2, y2);
                  } else {
                     start = new FloatPoint(bounds.getLeft(), 0.0F);
                     end = new FloatPoint(bounds.getRight(), 0.0F);
                  }

                  bounds = bounds.copy();
                  // A zero height or width is widened by 0.01, so a flat path such as a horizontal
                  // line still hands applyTransform a rectangle with area.
                  if (FloatUtils.equalsFloat(bounds.getHeight(), 0.0F)) {
                     bounds.setHeight(bounds.getHeight() + 0.01F);
                  }

                  if (FloatUtils.equalsFloat(bounds.getWidth(), 0.0F)) {
                     bounds.setWidth(bounds.getWidth() + 0.01F);
                  }

                  // The brush starts from the first and last stop colors and then receives the
                  // full stop list.
                  LinearGradientBrush2 brush = new LinearGradientBrush2(
                     start, end, ((GradientStop2)stops.get_Item(0)).getColor(), ((GradientStop2)stops.get_Item(stops.size() - 1)).getColor()
                  );
                  brush.applyTransform(bounds);
                  brush.setStops((GradientStop2[])stops.toArray(new GradientStop2[0]));
                  brush.setAngle(1);
                  // gradientTransform goes onto the brush as a separate matrix; start and end are
                  // not moved by it.
                  if (paintServer.attributes.containsKey("gradientTransform")) {
                     brush.setGradientTransform(
                        TransformConverter.fromTransformMatrix(
                           this.transformParser.parseTransform(paintServer.attributes.get("gradientTransform").toString(), viewport)
                        )
                     );
                  }

                  path.setBrush(brush);
               }
            }

            // Defaults put the center in the middle of the path bounds and take the radius from
            // the same percentOf call as the horizontal center offset; the focus defaults to 0,0,
            // not to the center.
            if ("radialGradient".equals(paintServer.elementName)) {
               if (paintServer.attributes.containsKey("xlink:href")) {
                  String hrefId = this.resourceResolver.extractUrlId(paintServer.attributes.get("xlink:href").toString());
                  if (this.elementsById.containsKey2(hrefId)) {
                     SvgElement referenced = this.elementsById.get(hrefId);
                     int count = referenced.children.size();

                     for(int index = 0; index < count; ++index) {
                        paintServer.children.put(index, referenced.children.get(index));
                     }
                  }
               }

               FloatRectangle bounds = this.resourceResolver.getBounds(path);
               float centerX = bounds.getX() + this.unitResolver.percentOf(bounds, 50.0F, false);
               float centerY = bounds.getY() + this.unitResolver.percentOf(bounds, 50.0F, true);
               float radius = this.unitResolver.percentOf(bounds, 50.0F, false);
               float focusX = 0.0F;
               float focusY = 0.0F;
               if (paintServer.attributes.containsKey("cx")) {
                  String cx = paintServer.attributes.get("cx").toString();
                  // A percentage cx resolves against the bounds size, so the box's left edge is
                  // added to make it absolute; a plain length is used as given. cy below follows
                  // the same rule with the top edge.
                  centerX = this.unitResolver.toPixels(cx, "x", element, bounds.getSize());
                  if (cx.endsWith("%")) {
                     centerX += bounds.getX();
                  }
               }

               if (paintServer.attributes.containsKey("cy")) {
                  String cy = paintServer.attributes.get("cy").toString();
                  centerY = this.unitResolver.toPixels(cy, "y", element, bounds.getSize());
                  if (cy.endsWith("%")) {
                     centerY += bounds.getY();
                  }
               }

               // fx and fy get no bounds shift, even when given as percentages.
               if (paintServer.attributes.containsKey("fx")) {
                  focusX = this.unitResolver.toPixels(paintServer.attributes.get("fx").toString(), "x", element, bounds.getSize());
               }

               if (paintServer.attributes.containsKey("fy")) {
                  focusY = this.unitResolver.toPixels(paintServer.attributes.get("fy").toString(), "y", element, bounds.getSize());
               }

               if (paintServer.attributes.containsKey("r")) {
                  radius = this.unitResolver.toPixels(paintServer.attributes.get("r").toString(), "xy", element, bounds.getSize());
               }

               // stops and offsets are filled in step, one entry each per stop element, so index i
               // of both lists belongs to the same stop.
               ItemList stops = new ItemList();
               StopOffsets offsets = new StopOffsets(10);
               int childCount = paintServer.children.size();

               for(int childIndex = 0; childIndex < childCount; ++childIndex) {
                  SvgElement child = (SvgElement)paintServer.children.get(childIndex);
                  if ("stop".equals(child.elementName)) {
                     TransformState stopState = new TransformState();
                     SvgElement stop = child;
                     if (stop.attributes.containsKey("offset")) {
                        String offsetText = stop.attributes.get("offset").toString();
                        if (Strings.contains(offsetText, "%")) {
                           offsets.add(
                              HandleConverter.parseFloat(Strings.replace(offsetText, "%", Strings.EMPTY), Binder.getCurrent())
                                 / 100.0F
                           );
                        } else {
                           offsets.add(HandleConverter.parseFloat(offsetText, Binder.getCurrent()));
                        }
                     } else {
                        offsets.add(0.0F);
                     }

                     if (stop.attributes.containsKey("stop-color")) {
                        // stop-color is written into the state's color holder; without it the
                        // holder keeps its initial value.
                        this.parseColor(stop.attributes.get("stop-color").toString()).copyInto(stopState.transform);
                     }

                     if (stop.attributes.containsKey("stop-opacity")) {
                        stopState.opacity = HandleConverter.parseFloat(stop.attributes.get("stop-opacity").toString(), Binder.getCurrent());
                     }

                     stops.addItem(stopState);
                  }
               }

               // The stop states are reversed and the offsets are reversed and mirrored to match;
               // buildGradient pairs the two arrays by index. A stop without an offset attribute
               // adds offset 0, so the two arrays always have equal length.
               stops.reverse();
               GraphicsPath clip = null;
               // A mask on the painted element supplies the clip: the first path child of the mask
               // element. A mask with no path child gives null, which then falls back to the
               // ellipse.
               if (element.attributes.containsKey("mask")) {
                  String maskId = this.resourceResolver.extractUrlId(element.attributes.get("mask").toString());
                  if (this.elementsById.containsKey2(maskId)) {
                     SvgElement mask = this.elementsById.get(maskId);
                     clip = this.findClipPath(mask, viewport);
                  }
               }

               Matrix2 gradientMatrix = null;
               if (paintServer.attributes.containsKey("gradientTransform")) {
                  float[] values = this.transformParser.parseTransform(paintServer.attributes.get("gradientTransform").toString(), viewport).getElements();
                  // The six matrix elements are copied into a new Matrix2 in their order.
                  gradientMatrix = new Matrix2(values[0], values[1], values[2], values[3], values[4], values[5]);
               }

               // without a mask the gradient is clipped to an ellipse around its center
               if (clip == null) {
                  Subpath subpath = new Subpath();
                  // For a rect the clip ellipse spans twice the bounds size around the center:
                  // bounds 100 by 40 with center 50,20 give the box -50,-20,200,80. Other elements
                  // get a circle of the gradient radius.
                  if (element.elementName.equals("rect")) {
                     subpath.addSegment(
                        new EllipticalArc(
                           new FloatRectangle(centerX - bounds.getWidth(), centerY - bounds.getHeight(), bounds.getWidth() * 2.0F, bounds.getHeight() * 2.0F)
                        )
                     );
                  } else {
                     subpath.addSegment(new EllipticalArc(new FloatRectangle(centerX - radius, centerY - radius, radius * 2.0F, radius * 2.0F)));
                  }

                  subpath.setClosed(true);
                  clip = new GraphicsPath();
                  clip.addSubpath(subpath);
               }

               // With no stop elements the offsets array is empty and offsets[0] throws inside
               // buildGradient, before setBrush, so the brush is left unchanged and the exception
               // goes to the caller.
               path.setBrush(this.buildGradient(centerX, centerY, focusX, focusY, (TransformState[])stops.toArray(new TransformState[0]), toBoundaryOffsets(offsets.toArray()), clip, gradientMatrix));
            } else if ("pattern".equals(paintServer.elementName) && this.elementsById.containsKey2(id)) {
               // Pattern children are rendered into a new group that becomes a child of path; the
               // brush is not changed. x and y shift the group by a translation only when either
               // is nonzero.
               CanvasGroup patternGroup = new CanvasGroup();
               float x = 0.0F;
               float y = 0.0F;
               FloatRectangle bounds = this.resourceResolver.getBounds(path).copy();
               if (paintServer.getAttributes().containsKey("x")) {
                  x = this.unitResolver.toPixels(paintServer.getAttributes().get("x").toString(), "x", element, bounds.getSize().copy());
               }

               if (paintServer.getAttributes().containsKey("y")) {
                  y = this.unitResolver.toPixels(paintServer.getAttributes().get("y").toString(), "y", element, bounds.getSize().copy());
               }

               if (x != 0.0F || y != 0.0F) {
                  patternGroup.setRenderTransform(new Matrix2(1.0, 0.0, 0.0, 1.0, x, y));
               }

               Iterator iterator = paintServer.children.iterator();

               try {
                  while(iterator.hasNext()) {
                     MapEntry entry = (MapEntry)iterator.next();
                     this.resourceResolver.getContext().render((SvgElement)entry.getValue(), patternGroup, viewport, false, true, renderer);
                  }
               } finally {
                  if (TypeHelper.isType(iterator, Disposable.class)) {
                     ((Disposable)iterator).dispose();
                  }

               }

               path.addChild(patternGroup);
            }
         }
      } else {
         path.setBrush(new SolidBrush2(ColorConverter2.toColorModel(this.parseColor(paint))));
      }

   }

   /**
    * Builds the radial gradient style from stops and offsets paired by index; offsets must be at
    * least as long as stops. When the first offset is above 0 a copy of the first stop is put at
    * 0, and when the last is below 1 a copy of the last stop is put at 1. For two stops at 0.2 and
    * 0.8 the array gets four entries at 0, 0.2, 0.8 and 1.
    */
   final PathStyle buildGradient(float centerX, float centerY, float focusX, float focusY, TransformState[] stops, float[] offsets, GraphicsPath clip, Matrix2 transform) {
      boolean padStart = false;
      boolean padEnd = false;
      int length = stops.length;
      // extra stops pad the gradient when the offsets do not reach 0 or 1
      if (offsets[0] > 0.0F) {
         ++length;
         padStart = true;
      }

      if (offsets[stops.length - 1] < 1.0F) {
         ++length;
         padEnd = true;
      }

      FloatPoint center = new FloatPoint(centerX, centerY);
      PathStyle gradient = new PathStyle(clip, center);
      gradient.copyExtraTo(new FloatPoint(focusX, focusY));
      gradient.setStops(new GradientStop2[length]);
      gradient.setSpreadMethod(4);
      gradient.setTransform(transform);
      GradientStop2[] gradientStops = gradient.getStops();
      int offset = 0;
      // offset becomes 1 after a start pad, so the real stops begin at index 1.
      if (padStart) {
         TransformState first = stops[0];
         gradientStops[0] = new GradientStop2(
            Color2.fromArgb(
               TypeHelper.toIntWithDigits(MathOps.roundHalfEven(first.opacity * 255.0F), 14),
               first.transform.getRed() & 255,
               first.transform.getGreen() & 255,
               first.transform.getBlue() & 255
            ),
            0.0F
         );
         ++offset;
      }

      int alpha;
      TransformState stop;
      for(int index = 0; index < stops.length; ++index) {
         stop = stops[index];
         // Alpha is opacity times 255 rounded half-even, so 0.5 gives 127.5 and then 128; color
         // channels are masked to 8 bits.
         alpha = TypeHelper.toIntWithDigits(MathOps.roundHalfEven(stop.opacity * 255.0F), 14);
         int red = stop.transform.getRed() & 255;
         int green = stop.transform.getGreen() & 255;
         int blue = stop.transform.getBlue() & 255;
         gradientStops[offset + index] = new GradientStop2(Color2.fromArgb(alpha, red, green, blue), offsets[index]);
      }

      if (padEnd) {
         stop = stops[stops.length - 1];
         alpha = TypeHelper.toIntWithDigits(MathOps.roundHalfEven(stop.opacity * 255.0F), 14);
         // offset is reused here to hold the red channel; the pad stop goes into the last slot,
         // index length - 1.
         offset = stop.transform.getRed() & 255;
         int lastGreen = stop.transform.getGreen() & 255;
         int lastBlue = stop.transform.getBlue() & 255;
         gradientStops[length - 1] = new GradientStop2(Color2.fromArgb(alpha, offset, lastGreen, lastBlue), 1.0F);
      }

      return gradient;
   }

   // reverses the offsets and mirrors each one, so they follow the reversed stop list
   private static float[] toBoundaryOffsets(float[] offsets) {
      // For offsets 0, 0.3, 1 the result is 0, 0.7, 1; for 0.2, 0.5 it is 0.5, 0.8.
      float[] result = new float[offsets.length];
      for (int i = 0; i < offsets.length; i++) {
         result[i] = 1f - offsets[offsets.length - 1 - i];
      }
      return result;
   }

   /**
    * Returns the first child of the mask that is an SvgElement named path, parsed into a
    * GraphicsPath through parsePathData, or null if there is none. Other children are skipped, and
    * the iterator is disposed on every exit.
    */
   private GraphicsPath findClipPath(SvgElement mask, FloatDimension viewport) {
      Iterator iterator = mask.children.iterator();

      try {
         SvgElement child;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            MapEntry entry = (MapEntry)iterator.next();
            child = TypeHelper.asType(entry.getValue(), SvgElement.class);
         } while(child == null || !"path".equals(child.elementName));

         return this.resourceResolver.parsePathData(child, viewport);
      } finally {
         if (TypeHelper.isType(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }
   }

   /**
    * Registers grey as an alias of gray, the only entry normalizeColorName applies.
    */
   private void initAliases() {
      this.colorAliases.addItem("grey", "gray");
   }

   /**
    * Lowercases the name and replaces each alias key anywhere inside it, so LightGrey becomes
    * lightgray and DarkSlateGrey becomes darkslategray.
    */
   private String normalizeColorName(String name) {
      String result = name.toLowerCase();
      Iterator iterator = this.colorAliases.iterator();

      while(iterator.hasNext()) {
         KeyValuePair2 alias = (KeyValuePair2)iterator.next();
         result = result.replace((CharSequence)alias.getKey(), (CharSequence)alias.getValue());
      }

      return result;
   }
}
