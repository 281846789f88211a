/*
 * Models a color element whose val attribute picks a theme color and whose children are an ordered
 * list of color transforms: tint, shade, alpha, hue, saturation, luminance, per-channel red, green
 * and blue adjustments, and a few flag-like ones. Each transform is kept as an ElementHolder that
 * pairs its element name with a parsed element object, so one list keeps both kind and order.
 * Parsing, writing and getOrCreateTransform all dispatch on the index of that name in
 * TRANSFORM_NAMES. The three switches must agree on which element type belongs to each name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorChoice3 extends XmlElementBase {
  /**
   * Theme color code from ThemeColorEnum. It is 0 after initFields until a val attribute or
   * setValue changes it.
   */
  private int value;
  /**
   * Transforms as they were added. Each holder's name decides how writeTo casts its target, so the
   * target's type must match the type the switches use for that name.
   */
  private ItemList<ElementHolder> transforms;

  /**
   * initFields runs before parsing because the child handler appends to transforms, which must
   * already exist.
   */
  public ColorChoice3(XmlReader reader) {
    initFields();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        // Only index 0, val, is handled as an attribute; any other attribute name returns false
        // and is left unhandled here.
        switch (TRANSFORM_NAMES.indexOf(name)) {
          case 0:
            ColorChoice3.this.value = ThemeColorEnum.parse(value);
            return true;
        }
        return false;
      }
    });
    parseChildren(reader, new XmlElementBase.ChildHandler() {
      @Override
      public boolean handleChild(XmlReader r) {
        // Indices 1 to 28 are child names. Each match builds the matching element from the reader
        // and appends it under its own name as it is met, so repeated children of the same kind
        // are all kept.
        switch (TRANSFORM_NAMES.indexOf(reader.getLocalName())) {
          case 1:
            // The float-valued transforms reuse the floatValue local, but each case still builds a
            // fresh FloatValueElement.
            FloatValueElement floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("tint", floatValue));
            break;
          // gamma, invGamma, comp, inv and gray each use their own element type rather than a
          // float value.
          case 27:
            EmptyElement16 gamma = new EmptyElement16(reader);
            transforms.addItem(new ElementHolder("gamma", gamma));
            break;
          case 28:
            EmptyElement15 invGamma = new EmptyElement15(reader);
            transforms.addItem(new ElementHolder("invGamma", invGamma));
            break;
          case 2:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("shade", floatValue));
            break;
          case 3:
            EmptyElement14 comp = new EmptyElement14(reader);
            transforms.addItem(new ElementHolder("comp", comp));
            break;
          case 4:
            BareElement inv = new BareElement(reader);
            transforms.addItem(new ElementHolder("inv", inv));
            break;
          case 5:
            EmptyElement3 gray = new EmptyElement3(reader);
            transforms.addItem(new ElementHolder("gray", gray));
            break;
          case 6:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("alpha", floatValue));
            break;
          case 7:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("alphaOff", floatValue));
            break;
          case 8:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("alphaMod", floatValue));
            break;
          case 11:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("hueMod", floatValue));
            break;
          case 9:
            // hue and hueOff are read as MinuteValue, not FloatValueElement; writeTo and
            // getOrCreateTransform cast to and build that same type for these two names.
            MinuteValue hue = new MinuteValue(reader);
            transforms.addItem(new ElementHolder("hue", hue));
            break;
          case 10:
            hue = new MinuteValue(reader);
            transforms.addItem(new ElementHolder("hueOff", hue));
            break;
          case 18:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("red", floatValue));
            break;
          case 19:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("redOff", floatValue));
            break;
          case 20:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("redMod", floatValue));
            break;
          case 21:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("green", floatValue));
            break;
          case 22:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("greenOff", floatValue));
            break;
          case 23:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("greenMod", floatValue));
            break;
          case 24:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("blue", floatValue));
            break;
          case 25:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("blueOff", floatValue));
            break;
          case 26:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("blueMod", floatValue));
            break;
          case 12:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("sat", floatValue));
            break;
          case 13:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("satOff", floatValue));
            break;
          case 14:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("satMod", floatValue));
            break;
          case 15:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("lum", floatValue));
            break;
          case 16:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("lumOff", floatValue));
            break;
          case 17:
            floatValue = new FloatValueElement(reader);
            transforms.addItem(new ElementHolder("lumMod", floatValue));
            break;
          default:
            // Unknown children return false and are not added to transforms.
            return false;
        }
        
        return true;
      }
    });
  }
  
  public ColorChoice3() {
    initFields();
  }
  
  /**
   * Resets the color to 0 and creates a new empty transform list; both constructors call it.
   */
  private void initFields() {
    value = 0;
    transforms = new ItemList<ElementHolder>();
  }
  
  /**
   * Writes the val attribute, then each transform as a child under prefix a named by its holder,
   * then closes the element.
   */
  @Override
  public void writeTo(String localName, TransitionalUriWriter writer, String prefix) {
    writer.addRelationship(localName, prefix, (String)null);
    // val is written unconditionally, so a color that was never set still writes
    // ThemeColorEnum.toName(0).
    writer.setAttribute("val", ThemeColorEnum.toName(value));
    
    Iterator<ElementHolder> iterator = transforms.getIterator();
    
    // The try makes sure the iterator is disposed even if a child writeTo throws or a cast fails.
    try {
      while (iterator.hasNext()) {
        ElementHolder holder = iterator.next();
        // The holder's name is both the dispatch key and the written element name. For example, a
        // holder named alpha maps to index 6, its target is cast to FloatValueElement, and it is
        // written as writeTo("a", writer, "alpha"). A target of any other type raises
        // ClassCastException here.
        switch (TRANSFORM_NAMES.indexOf(holder.getName())) {
          case 1:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 27:
            ((EmptyElement16)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 28:
            ((EmptyElement15)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 2:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 3:
            ((EmptyElement14)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 4:
            ((BareElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 5:
            ((EmptyElement3)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 6:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 7:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 8:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 11:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 9:
            ((MinuteValue)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 10:
            ((MinuteValue)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 18:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 19:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 20:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 21:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 22:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 23:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 24:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 25:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 26:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 12:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 13:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 14:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 15:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 16:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          case 17:
            ((FloatValueElement)holder.getTarget()).writeTo("a", writer, holder.getName());
            break;
          default:
            // A holder whose name is not in TRANSFORM_NAMES, or is val at index 0, is skipped
            // without being written.
            continue;
        }
      }
    } finally {
      // Only iterators that implement Disposable are released.
      if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
      
    }
    
    // Runs after the loop, so all transforms nest inside this element.
    writer.writeEndElement();
  }
  
  /**
   * Despite its name, this always builds a new empty transform for the given name and appends it.
   * It never searches transforms for an existing one, so two calls with tint add two tint holders.
   * The returned holder is the same object that was added to the list.
   */
  public final ElementHolder getOrCreateTransform(String name) {
    ElementHolder holder;
    switch (TRANSFORM_NAMES.indexOf(name)) {
      case 1:
        holder = new ElementHolder("tint", new FloatValueElement());
        break;
      case 27:
        holder = new ElementHolder("gamma", new EmptyElement16());
        break;
      case 28:
        holder = new ElementHolder("invGamma", new EmptyElement15());
        break;
      case 2:
        holder = new ElementHolder("shade", new FloatValueElement());
        break;
      case 3:
        holder = new ElementHolder("comp", new EmptyElement14());
        break;
      case 4:
        holder = new ElementHolder("inv", new BareElement());
        break;
      case 5:
        holder = new ElementHolder("gray", new EmptyElement3());
        break;
      case 6:
        holder = new ElementHolder("alpha", new FloatValueElement());
        break;
      case 7:
        holder = new ElementHolder("alphaOff", new FloatValueElement());
        break;
      case 8:
        holder = new ElementHolder("alphaMod", new FloatValueElement());
        break;
      case 11:
        holder = new ElementHolder("hueMod", new FloatValueElement());
        break;
      case 9:
        holder = new ElementHolder("hue", new MinuteValue());
        break;
      case 10:
        holder = new ElementHolder("hueOff", new MinuteValue());
        break;
      case 18:
        holder = new ElementHolder("red", new FloatValueElement());
        break;
      case 19:
        holder = new ElementHolder("redOff", new FloatValueElement());
        break;
      case 20:
        holder = new ElementHolder("redMod", new FloatValueElement());
        break;
      case 21:
        holder = new ElementHolder("green", new FloatValueElement());
        break;
      case 22:
        holder = new ElementHolder("greenOff", new FloatValueElement());
        break;
      case 23:
        holder = new ElementHolder("greenMod", new FloatValueElement());
        break;
      case 24:
        holder = new ElementHolder("blue", new FloatValueElement());
        break;
      case 25:
        holder = new ElementHolder("blueOff", new FloatValueElement());
        break;
      case 26:
        holder = new ElementHolder("blueMod", new FloatValueElement());
        break;
      case 12:
        holder = new ElementHolder("sat", new FloatValueElement());
        break;
      case 13:
        holder = new ElementHolder("satOff", new FloatValueElement());
        break;
      case 14:
        holder = new ElementHolder("satMod", new FloatValueElement());
        break;
      case 15:
        holder = new ElementHolder("lum", new FloatValueElement());
        break;
      case 16:
        holder = new ElementHolder("lumOff", new FloatValueElement());
        break;
      case 17:
        holder = new ElementHolder("lumMod", new FloatValueElement());
        break;
      default:
        // Unknown names, and val at index 0, throw InvalidStateException with the name appended,
        // before anything is added.
        throw new InvalidStateException(StringUtil.join("Wrong element: ", name));
    }
    
    transforms.addItem(holder);
    return holder;
  }
  
  /**
   * Raw theme color code; setValue does no range check, and writeTo passes the value straight to
   * ThemeColorEnum.toName.
   */
  public final int getValue() {
    return value;
  }
  
  public final void setValue(int value) {
    this.value = value;
  }
  
  /**
   * Returns the field itself, not a copy. Any holder added through it must pair its name with the
   * target type the switches expect.
   */
  public final ItemList<ElementHolder> getTransforms() {
    return transforms;
  }
  
  /**
   * Position matters here: index 0 is the val attribute and 1 to 28 are transform child names. The
   * case numbers in all three switches refer to these positions, so inserting or reordering a name
   * shifts every case after it.
   */
  private static final StringIndexMap TRANSFORM_NAMES = new StringIndexMap("val", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");
}
