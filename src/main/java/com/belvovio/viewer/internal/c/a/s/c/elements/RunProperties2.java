/*
 * Models a group of six property children read by matching each child's local name against KEYS:
 * rubyAlign, hps, hpsRaise, hpsBaseText, lid and dirty. The no-argument constructor creates the
 * first five, because writeTo writes them without null checks. dirty stays null and is written
 * only when present. The three hps children share one element type and are told apart only by
 * their position in KEYS.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RunProperties2 extends XmlElementBase {
   private EnumValueElement rubyAlign;
   private ValueElement15 hps;
   private ValueElement15 hpsRaise;
   private ValueElement15 hpsBaseText;
   private WordValue lid;
   private WordValueElement2 dirty;
   private static final StringIndexMap KEYS;

   public RunProperties2(XmlReader reader) {
      this.parseChildren(reader, new ChildHandler() {
         @Override
         public boolean handleChild(XmlReader r) {
            // The case index follows the order of names in KEYS; changing that array shifts which
            // field each child lands in.
            switch(RunProperties2.KEYS.indexOf(reader.getLocalName())) {
            case 0:
               RunProperties2.this.rubyAlign = new EnumValueElement(reader);
               break;
            case 1:
               RunProperties2.this.hps = new ValueElement15(reader);
               break;
            case 2:
               RunProperties2.this.hpsRaise = new ValueElement15(reader);
               break;
            case 3:
               RunProperties2.this.hpsBaseText = new ValueElement15(reader);
               break;
            case 4:
               RunProperties2.this.lid = new WordValue(reader);
               break;
            case 5:
               RunProperties2.this.dirty = new WordValueElement2(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public RunProperties2() {
      this.rubyAlign = new EnumValueElement();
      this.hps = new ValueElement15();
      this.hpsRaise = new ValueElement15();
      this.hpsBaseText = new ValueElement15();
      this.lid = new WordValue();
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      // Children are always emitted under the w prefix in this fixed order, whatever prefix this
      // element itself uses.
      this.rubyAlign.writeTo("w", writer, "rubyAlign");
      this.hps.writeTo("w", writer, "hps");
      this.hpsRaise.writeTo("w", writer, "hpsRaise");
      this.hpsBaseText.writeTo("w", writer, "hpsBaseText");
      this.lid.writeTo("w", writer, "lid");
      // dirty is the one optional child, written only when it was read from XML.
      if (this.dirty != null) {
         this.dirty.writeTo("w", writer, "dirty");
      }

      writer.endElement();
   }

   static {
      KEYS = new StringIndexMap(new String[]{"rubyAlign", "hps", "hpsRaise", "hpsBaseText", "lid", "dirty"});
   }
}
