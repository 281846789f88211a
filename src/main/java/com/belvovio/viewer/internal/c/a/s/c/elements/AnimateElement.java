/*
 * Reads one animation element's attributes from an XmlReader into typed fields and writes them
 * back out in a fixed order through a TransitionalUriWriter. Text attributes are stored as read.
 * Enumerated attributes become int codes through their converter classes, and writeTo uses the
 * matching formatter to turn each code back into text. Both constructors call init first, so any
 * attribute the input leaves out keeps its default. writeTo skips every attribute still at its
 * default or null, except smil:attributeName, which it always writes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimateElement extends XmlElementBase {
   private String path;
   private String origin;
   /**
    * Holds the int code from CalcModeValues.parseValue, not the attribute text; writeTo turns it
    * back into text with CalcModeValues.formatValue.
    */
   private int calcMode;
   private String targetElement;
   private String subItem;
   private String attributeName;
   /**
    * For accumulate and additive, init sets 0, and writeTo treats 0 as "not given" and omits the
    * attribute.
    */
   private int accumulate;
   private int additive;
   private String values;
   private String formula;
   private String to;
   private String from;
   private String by;
   private String begin;
   private String end;
   private String duration;
   private String repeatDuration;
   private String repeatCount;
   private int restart;
   private int restartDefault;
   private int fill;
   private int fillDefault;
   private double accelerate;
   private double decelerate;
   private boolean autoReverse;
   private String keyTimes;
   private String keySplines;
   /**
    * Computed once from the same converters the parser uses, so the default checks in writeTo
    * compare against exactly the code that parsing "paced", "default" or "inherit" would give.
    */
   public static final int DEFAULT_CALC_MODE = CalcModeValues.parseValue("paced");
   public static final int DEFAULT_RESTART = ModeEnumConverter.parse("default");
   public static final int DEFAULT_RESTART_DEFAULT = DisplayMode2.lookupIndex("inherit");
   /**
    * The position of each name here is the case number in the constructor's switch, so inserting
    * or reordering entries shifts every later case and sends values into the wrong fields.
    */
   private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
      "svg:path",
      "svg:origin",
      "smil:calcMode",
      "smil:targetElement",
      "anim:sub-item",
      "smil:attributeName",
      "smil:accumulate",
      "smil:additive",
      "smil:values",
      "anim:formula",
      "smil:to",
      "smil:from",
      "smil:by",
      "smil:begin",
      "smil:end",
      "smil:dur",
      "smil:repeatDur",
      "smil:repeatCount",
      "smil:restart",
      "smil:restartDefault",
      "smil:fill",
      "smil:fillDefault",
      "smil:accelerate",
      "smil:decelerate",
      "smil:autoReverse",
      "smil:keyTimes",
      "smil:keySplines"
   );

   /**
    * init runs before parseAttributes so that the enum and number fields start at their defaults,
    * and then only the attributes actually present overwrite them.
    */
   public AnimateElement(XmlReader reader) {
      this.init();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            // An unknown name makes indexOf fall through to the default branch, which returns
            // false for that attribute and leaves every field unchanged.
            switch (AnimateElement.ATTRIBUTE_KEYS.indexOf(name)) {
               case 0:
                  AnimateElement.this.path = value;
                  return true;
               case 1:
                  AnimateElement.this.origin = value;
                  return true;
               case 2:
                  // A bad or unknown value is mapped by the converter, not rejected here; the
                  // field simply holds whatever code parseValue returns.
                  AnimateElement.this.calcMode = CalcModeValues.parseValue(value);
                  return true;
               case 3:
                  AnimateElement.this.targetElement = value;
                  return true;
               case 4:
                  AnimateElement.this.subItem = value;
                  return true;
               case 5:
                  AnimateElement.this.attributeName = value;
                  return true;
               case 6:
                  AnimateElement.this.accumulate = NoneSumCodec.parse(value);
                  return true;
               case 7:
                  AnimateElement.this.additive = ModeLookup.parse(value);
                  return true;
               case 8:
                  AnimateElement.this.values = value;
                  return true;
               case 9:
                  AnimateElement.this.formula = value;
                  return true;
               case 10:
                  AnimateElement.this.to = value;
                  return true;
               case 11:
                  AnimateElement.this.from = value;
                  return true;
               case 12:
                  AnimateElement.this.by = value;
                  return true;
               case 13:
                  AnimateElement.this.begin = value;
                  return true;
               case 14:
                  AnimateElement.this.end = value;
                  return true;
               case 15:
                  AnimateElement.this.duration = value;
                  return true;
               case 16:
                  AnimateElement.this.repeatDuration = value;
                  return true;
               case 17:
                  AnimateElement.this.repeatCount = value;
                  return true;
               case 18:
                  AnimateElement.this.restart = ModeEnumConverter.parse(value);
                  return true;
               case 19:
                  AnimateElement.this.restartDefault = DisplayMode2.lookupIndex(value);
                  return true;
               case 20:
                  AnimateElement.this.fill = TimingFillCodes.parse(value);
                  return true;
               case 21:
                  AnimateElement.this.fillDefault = AnimationFillMode.parseIndex(value);
                  return true;
               case 22:
                  // accelerate and decelerate are kept as doubles, and writeTo omits them while
                  // they stay exactly 0.0.
                  AnimateElement.this.accelerate = parseDouble(value);
                  return true;
               case 23:
                  AnimateElement.this.decelerate = parseDouble(value);
                  return true;
               case 24:
                  AnimateElement.this.autoReverse = ValueConverter.parseBoolean(value);
                  return true;
               case 25:
                  AnimateElement.this.keyTimes = value;
                  return true;
               case 26:
                  AnimateElement.this.keySplines = value;
                  return true;
               // Returning false marks a name outside ATTRIBUTE_KEYS as not handled by this
               // element.
               default:
                  return false;
            }
         }
      });
      // Runs only after every attribute has been handled.
      this.parseEmpty(reader);
   }

   /**
    * Builds an element with no source, holding only the defaults from init, with every String
    * field null.
    */
   public AnimateElement() {
      this.init();
   }

   /**
    * Defaults line up with the tests in writeTo: a field left at its value here is not written.
    * For example, a fresh element writes only smil:attributeName.
    */
   private void init() {
      this.calcMode = DEFAULT_CALC_MODE;
      this.accumulate = 0;
      this.additive = 0;
      this.restart = DEFAULT_RESTART;
      this.restartDefault = DEFAULT_RESTART_DEFAULT;
      this.fill = 0;
      this.fillDefault = 0;
      this.accelerate = 0.0;
      this.decelerate = 0.0;
      this.autoReverse = false;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
      // Opens this element under the given prefix and name; every setAttribute call up to
      // writeEndElement applies to it.
      writer.addRelationship(prefix, name, null);
      if (this.path != null) {
         writer.setAttribute("svg:path", this.path);
      }

      if (this.origin != null) {
         writer.setAttribute("svg:origin", this.origin);
      }

      // For example, an input of calcMode="paced" parses to DEFAULT_CALC_MODE and is dropped on
      // output, while any other mode is written back through formatValue.
      if (this.calcMode != DEFAULT_CALC_MODE) {
         writer.setAttribute("smil:calcMode", CalcModeValues.formatValue(this.calcMode));
      }

      if (this.targetElement != null) {
         writer.setAttribute("smil:targetElement", this.targetElement);
      }

      if (this.subItem != null) {
         writer.setAttribute("anim:sub-item", this.subItem);
      }

      // Written even when attributeName is null, unlike the other String fields, which are skipped
      // when null.
      writer.setAttribute("smil:attributeName", this.attributeName);
      if (this.accumulate != 0) {
         writer.setAttribute("smil:accumulate", NoneSumCodec.format(this.accumulate));
      }

      if (this.additive != 0) {
         writer.setAttribute("smil:additive", ModeLookup.format(this.additive));
      }

      if (this.values != null) {
         writer.setAttribute("smil:values", this.values);
      }

      if (this.formula != null) {
         writer.setAttribute("anim:formula", this.formula);
      }

      if (this.to != null) {
         writer.setAttribute("smil:to", this.to);
      }

      if (this.from != null) {
         writer.setAttribute("smil:from", this.from);
      }

      if (this.by != null) {
         writer.setAttribute("smil:by", this.by);
      }

      if (this.begin != null) {
         writer.setAttribute("smil:begin", this.begin);
      }

      if (this.end != null) {
         writer.setAttribute("smil:end", this.end);
      }

      if (this.duration != null) {
         writer.setAttribute("smil:dur", this.duration);
      }

      if (this.repeatDuration != null) {
         writer.setAttribute("smil:repeatDur", this.repeatDuration);
      }

      if (this.repeatCount != null) {
         writer.setAttribute("smil:repeatCount", this.repeatCount);
      }

      // restart and restartDefault compare against their own named defaults rather than 0, because
      // their defaults come from the converters.
      if (this.restart != DEFAULT_RESTART) {
         writer.setAttribute("smil:restart", ModeEnumConverter.format(this.restart));
      }

      if (this.restartDefault != DEFAULT_RESTART_DEFAULT) {
         writer.setAttribute(
            "smil:restartDefault", DisplayMode2.nameOf(this.restartDefault)
         );
      }

      if (this.fill != 0) {
         writer.setAttribute("smil:fill", TimingFillCodes.format(this.fill));
      }

      if (this.fillDefault != 0) {
         writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(this.fillDefault));
      }

      // Only a nonzero value is written, so an explicit accelerate="0" in the input is not
      // reproduced.
      if (this.accelerate != 0.0) {
         writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(this.accelerate));
      }

      if (this.decelerate != 0.0) {
         writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(this.decelerate));
      }

      // Only true is ever written; a false value, whether parsed or default, leaves the attribute
      // out.
      if (this.autoReverse) {
         writer.setAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
      }

      if (this.keyTimes != null) {
         writer.setAttribute("smil:keyTimes", this.keyTimes);
      }

      if (this.keySplines != null) {
         writer.setAttribute("smil:keySplines", this.keySplines);
      }

      // Closes the element opened by addRelationship; it must come after all setAttribute calls.
      writer.writeEndElement();
   }
}
