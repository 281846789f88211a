/*
 * Holds a text-engine record as three nested parts: an engine object, a resource dictionary and a
 * document-resource dictionary. They are either read from a parsed dictionary or built from a
 * bounding rectangle plus a generated default resource tree. Both construction paths set all three
 * fields first and only then call attachListeners, which subscribes to each part's changed event
 * and re-raises updates through this object's onChanged. getBytes writes the three parts as a "<<"
 * … ">>" block through PdfObjectSerializer, and serialize frames that block with newlines to give
 * the final byte form.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.textengine;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.components.imaging.ps.internal.array.Binding;
import com.belvovio.viewer.internal.components.imaging.ps.internal.binary.ItemCollection3;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextLayerData;
import com.belvovio.viewer.internal.components.imaging.ps.runtime.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.components.imaging.ps.runtime.collections.generic.EntryIterable;

public class TextEngineData extends AttributedObject {
  /**
   * Set only in the constructors, since its setter is private, so it keeps the object that
   * attachListeners subscribed to.
   */
  private TextLayerData engineDict;
  private PdfDictionary resourceDict;
  /**
   * Like engineDict, it is assigned only in the constructors through a private setter.
   */
  private PdfDictionary documentResources;

  /**
   * "EngineDict" and "ResourceDict" are read and cast to Dictionary2 without a presence check,
   * unlike "DocumentResources". The dictionary goes to the superclass, and no setValue calls
   * follow here, unlike the bounds constructor.
   */
  public TextEngineData(Dictionary2<String, Object> dict) {
    super(dict);
    setEngineDict(new TextLayerData((Dictionary2) dict.get_Item("EngineDict")));
    setResourceDict(new PdfDictionary((Dictionary2) dict.get_Item("ResourceDict")));
    // When the key is absent, a fresh default tree is wrapped instead. The code here does not
    // write it back into the passed dictionary.
    if (dict.containsKey("DocumentResources")) {
      setDocumentResources(new PdfDictionary((Dictionary2) dict.get_Item("DocumentResources")));
    } else {
      setDocumentResources(new PdfDictionary(createDefaults()));
    }

    // Must come after the three setters, because it calls the getters and subscribes to their
    // changed events; called earlier, it would dereference null fields.
    attachListeners();
  }

  public TextEngineData() {
    // Delegates with a new Rectangle2, so the engine part is built from default rectangle bounds.
    this(new Rectangle2());
  }

  public TextEngineData(Rectangle2 bounds) {
    setEngineDict(new TextLayerData(bounds));
    // Two separate createDefaults calls give the resource and document-resource wrappers distinct
    // trees, so their nested dictionaries are not shared objects.
    setResourceDict(new PdfDictionary(createDefaults()));
    setDocumentResources(new PdfDictionary(createDefaults()));
    // Stores the dictionary form of each part under the same three keys that the dictionary
    // constructor reads, so a record built here carries the entries that constructor expects.
    setValue("EngineDict", getEngineDict().toDictionary());
    setValue("ResourceDict", getResourceDict().toDictionary());
    setValue("DocumentResources", getDocumentResources().toDictionary());
    attachListeners();
  }

  public final TextLayerData getEngineDict() {
    return engineDict;
  }

  private void setEngineDict(TextLayerData engine) {
    engineDict = engine;
  }

  public final PdfDictionary getResourceDict() {
    return resourceDict;
  }

  public void setResourceDict(PdfDictionary resource) {
    resourceDict = resource;
  }

  public final PdfDictionary getDocumentResources() {
    return documentResources;
  }

  private void setDocumentResources(PdfDictionary documents) {
    documentResources = documents;
  }

  // Builds the default resource dictionary (kinsoku, moji-kumi, paragraph and style sheets, fonts).
  static Dictionary2<String, Object> createDefaults() {
    // Each call builds new objects at every level, so one call's result can be changed without
    // touching another's. Text values are stored as byte arrays from the Unicode encoder rather
    // than as String.
    Dictionary2<String, Object> root = new Dictionary2<String, Object>();
    // Holds two entries in insertion order: kinsokuHard first, then kinsokuSoft.
    EntryIterable<Object> kinsokuSet = new EntryIterable<Object>();

    Dictionary2<String, Object> kinsokuHard = new Dictionary2<String, Object>();
    kinsokuHard.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fPhotoshopKinsokuHard"));
    kinsokuHard.addItem("NoStart", EncodingBase.getUnicode().encode("\u3f3f\u3001\u3002\u3f0c\u3f0e\u303f\u3f1a\u3f1b\u3f1f\u3f01\u303f\u2015\u2019\u201d\u3f09\u3015\u3f3d\u3f5d\u3009\u300b\u300d\u300f\u3011\u303f\u303f\u303f\u303f\u3005\u3041\u3043\u3045\u3047\u3049\u3063\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f?!)]},.:;\u2103\u2109?\u3f05\u2030"));
    // Unlike the neighbouring values, this one is a literal byte array rather than an encoded
    // string, and it is stored exactly as given.
    kinsokuHard.addItem("NoEnd", new byte[]{63, 63, 32, 24, 32, 28, 63, 8, 48, 20, 63, 59, 63, 91, 48, 8, 48, 10, 48, 12, 48, 14, 48, 16, 0, 92, 40, 0, 91, 0, 123, 63, 63, 63, 4, 0, 63, 63, 32, 0, 63, 48, 18, 63, 3});
    kinsokuHard.addItem("Keep", EncodingBase.getUnicode().encode("\u3f3f\u2015\u2025"));
    kinsokuHard.addItem("Hanging", EncodingBase.getUnicode().encode("\u3f3f\u3001\u3002.,"));
    kinsokuSet.addItem(kinsokuHard);

    Dictionary2<String, Object> kinsokuSoft = new Dictionary2<String, Object>();
    kinsokuSoft.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fPhotoshopKinsokuSoft"));
    kinsokuSoft.addItem("NoStart", EncodingBase.getUnicode().encode("\u3f3f\u3001\u3002\u3f0c\u3f0e\u303f\u3f1a\u3f1b\u3f1f\u3f01\u2019\u201d\u3f09\u3015\u3f3d\u3f5d\u3009\u300b\u300d\u300f\u3011\u303f\u303f\u303f\u303f\u3005"));
    kinsokuSoft.addItem("NoEnd", EncodingBase.getUnicode().encode("\u3f3f\u2018\u201c\u3f08\u3014\u3f3b\u3f5b\u3008\u300a\u300c\u300e\u3010"));
    kinsokuSoft.addItem("Keep", EncodingBase.getUnicode().encode("\u3f3f\u2015\u2025"));
    kinsokuSoft.addItem("Hanging", EncodingBase.getUnicode().encode("\u3f3f\u3001\u3002.,"));
    kinsokuSet.addItem(kinsokuSoft);

    root.set_Item("KinsokuSet", kinsokuSet);
    // Four entries, each holding only an "InternalName" value.
    EntryIterable<Object> mojiKumiSets = new EntryIterable<Object>();

    Dictionary2<String, Object> mojiKumiSet1 = new Dictionary2<String, Object>();
    mojiKumiSet1.addItem("InternalName", EncodingBase.getUnicode().encode("\u3f3fPhotoshop6MojiKumiSet1"));
    mojiKumiSets.addItem(mojiKumiSet1);

    Dictionary2<String, Object> mojiKumiSet2 = new Dictionary2<String, Object>();
    mojiKumiSet2.addItem("InternalName", EncodingBase.getUnicode().encode("\u3f3fPhotoshop6MojiKumiSet2"));
    mojiKumiSets.addItem(mojiKumiSet2);

    Dictionary2<String, Object> mojiKumiSet3 = new Dictionary2<String, Object>();
    mojiKumiSet3.addItem("InternalName", EncodingBase.getUnicode().encode("\u3f3fPhotoshop6MojiKumiSet3"));
    mojiKumiSets.addItem(mojiKumiSet3);

    Dictionary2<String, Object> mojiKumiSet4 = new Dictionary2<String, Object>();
    mojiKumiSet4.addItem("InternalName", EncodingBase.getUnicode().encode("\u3f3fPhotoshop6MojiKumiSet4"));
    mojiKumiSets.addItem(mojiKumiSet4);

    root.set_Item("MojiKumiSet", mojiKumiSets);
    // Both are set to 0, and the paragraph-sheet and style-sheet lists built below each hold
    // exactly one entry.
    root.set_Item("TheNormalStyleSheet", 0);
    root.set_Item("TheNormalParagraphSheet", 0);
    EntryIterable<Object> paragraphSheets = new EntryIterable<Object>();

    Dictionary2<String, Object> paragraphSheet = new Dictionary2<String, Object>();
    paragraphSheet.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fNormal RGB"));
    paragraphSheet.addItem("DefaultStyleSheet", 0);
    Dictionary2<String, Object> paragraphProperties = new Dictionary2<String, Object>();
    paragraphProperties.addItem("Justification", 0);
    paragraphProperties.addItem("FirstLineIndent", 0.0);
    paragraphProperties.addItem("StartIndent", 0.0);
    paragraphProperties.addItem("EndIndent", 0.0);
    paragraphProperties.addItem("SpaceBefore", 0.0);
    paragraphProperties.addItem("SpaceAfter", 0.0);
    paragraphProperties.addItem("AutoHyphenate", true);
    paragraphProperties.addItem("HyphenatedWordSize", 6);
    paragraphProperties.addItem("PreHyphen", 2);
    paragraphProperties.addItem("PostHyphen", 2);
    paragraphProperties.addItem("ConsecutiveHyphens", 8);
    paragraphProperties.addItem("Zone", 36.0);
    // WordSpacing, LetterSpacing and GlyphSpacing each get a three-element list, kept in the order
    // added.
    EntryIterable<Object> wordSpacing = new EntryIterable<Object>();
    wordSpacing.addItem(0.8);
    wordSpacing.addItem(1.0);
    wordSpacing.addItem(1.33);
    paragraphProperties.addItem("WordSpacing", wordSpacing);
    EntryIterable<Object> letterSpacing = new EntryIterable<Object>();
    letterSpacing.addItem(0.0);
    letterSpacing.addItem(0.0);
    letterSpacing.addItem(0.0);
    paragraphProperties.addItem("LetterSpacing", letterSpacing);
    EntryIterable<Object> glyphSpacing = new EntryIterable<Object>();
    glyphSpacing.addItem(1.0);
    glyphSpacing.addItem(1.0);
    glyphSpacing.addItem(1.0);
    paragraphProperties.addItem("GlyphSpacing", glyphSpacing);
    paragraphProperties.addItem("AutoLeading", 1.2);
    paragraphProperties.addItem("LeadingType", 0);
    paragraphProperties.addItem("Hanging", false);
    paragraphProperties.addItem("Burasagari", false);
    paragraphProperties.addItem("KinsokuOrder", 0);
    paragraphProperties.addItem("EveryLineComposer", false);
    paragraphSheet.addItem("Properties", paragraphProperties);
    paragraphSheets.addItem(paragraphSheet);

    root.set_Item("ParagraphSheetSet", paragraphSheets);
    EntryIterable<Object> styleSheets = new EntryIterable<Object>();

    Dictionary2<String, Object> styleSheet = new Dictionary2<String, Object>();
    styleSheet.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fNormal RGB"));
    // The values keep the boxed Java type of their literal, so a consumer sees Integer for
    // "Tracking" (0) but Double for "Leading" (0.0).
    Dictionary2<String, Object> styleSheetData = new Dictionary2<String, Object>();
    styleSheetData.addItem("Font", 0);
    styleSheetData.addItem("FontSize", 24.0);
    styleSheetData.addItem("FauxBold", false);
    styleSheetData.addItem("FauxItalic", false);
    styleSheetData.addItem("AutoLeading", true);
    styleSheetData.addItem("Leading", 0.0);
    styleSheetData.addItem("HorizontalScale", 1.0);
    styleSheetData.addItem("VerticalScale", 1.0);
    styleSheetData.addItem("Tracking", 0);
    styleSheetData.addItem("AutoKerning", true);
    styleSheetData.addItem("Kerning", 0);
    styleSheetData.addItem("BaselineShift", 0.0);
    styleSheetData.addItem("FontCaps", 0);
    styleSheetData.addItem("FontBaseline", 0);
    styleSheetData.addItem("Underline", false);
    styleSheetData.addItem("Strikethrough", false);
    styleSheetData.addItem("Ligatures", true);
    styleSheetData.addItem("DLigatures", false);
    styleSheetData.addItem("BaselineDirection", 2);
    styleSheetData.addItem("Tsume", 0.0);
    styleSheetData.addItem("StyleRunAlignment", 2);
    styleSheetData.addItem("Language", 0);
    styleSheetData.addItem("NoBreak", false);
    // FillColor and StrokeColor are separate dictionaries, each with its own four-element Values
    // list, so changing one color does not alter the other.
    Dictionary2<String, Object> fillColor = new Dictionary2<String, Object>();
    fillColor.addItem("Type", 1);
    EntryIterable<Object> fillValues = new EntryIterable<Object>();
    fillValues.addItem(1.0);
    fillValues.addItem(0.0);
    fillValues.addItem(0.0);
    fillValues.addItem(0.0);
    fillColor.addItem("Values", fillValues);
    styleSheetData.addItem("FillColor", fillColor);
    Dictionary2<String, Object> strokeColor = new Dictionary2<String, Object>();
    strokeColor.addItem("Type", 1);
    EntryIterable<Object> strokeValues = new EntryIterable<Object>();
    strokeValues.addItem(1.0);
    strokeValues.addItem(0.0);
    strokeValues.addItem(0.0);
    strokeValues.addItem(0.0);
    strokeColor.addItem("Values", strokeValues);
    styleSheetData.addItem("StrokeColor", strokeColor);
    styleSheetData.addItem("FillFlag", true);
    styleSheetData.addItem("StrokeFlag", false);
    styleSheetData.addItem("FillFirst", true);
    styleSheetData.addItem("YUnderline", 1);
    styleSheetData.addItem("OutlineWidth", 1.0);
    styleSheetData.addItem("CharacterDirection", 0);
    styleSheetData.addItem("HindiNumbers", false);
    styleSheetData.addItem("Kashida", 1);
    styleSheetData.addItem("DiacriticPos", 2);
    styleSheet.addItem("StyleSheetData", styleSheetData);
    styleSheets.addItem(styleSheet);

    root.set_Item("StyleSheetSet", styleSheets);
    // Three font entries in insertion order; only the second has FontType 1, and the other two
    // have 0.
    EntryIterable<Object> fontSet = new EntryIterable<Object>();

    Dictionary2<String, Object> adobeInvisFont = new Dictionary2<String, Object>();
    adobeInvisFont.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fAdobeInvisFont"));
    adobeInvisFont.addItem("Script", 0);
    adobeInvisFont.addItem("FontType", 0);
    adobeInvisFont.addItem("Synthetic", 0);
    fontSet.addItem(adobeInvisFont);

    Dictionary2<String, Object> twCenFont = new Dictionary2<String, Object>();
    twCenFont.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fTwCenMT-Bold"));
    twCenFont.addItem("Script", 0);
    twCenFont.addItem("FontType", 1);
    twCenFont.addItem("Synthetic", 0);
    fontSet.addItem(twCenFont);

    Dictionary2<String, Object> myriadFont = new Dictionary2<String, Object>();
    myriadFont.addItem("Name", EncodingBase.getUnicode().encode("\u3f3fMyriadPro-Regular"));
    myriadFont.addItem("Script", 0);
    myriadFont.addItem("FontType", 0);
    myriadFont.addItem("Synthetic", 0);
    fontSet.addItem(myriadFont);

    root.set_Item("FontSet", fontSet);
    // These root-level fractional values are set after the lists, so they follow them in the
    // root's insertion order.
    root.set_Item("SuperscriptSize", 0.583);
    root.set_Item("SuperscriptPosition", 0.333);
    root.set_Item("SubscriptSize", 0.583);
    root.set_Item("SubscriptPosition", 0.333);
    root.set_Item("SmallCapSize", 0.7);
    return root;
  }

  @Override
  public byte[] getBytes(int indent) {
    // Opening and closing delimiters of the block. The opening one carries the newline, so each
    // entry starts on its own line.
    byte[] open = PdfObjectSerializer.encodeUtf16("<<\n");
    byte[] close = PdfObjectSerializer.encodeUtf16(">>");
    // The engine part goes through toDictionary and then serializeObject, while the two resource
    // parts use their own getBytes. Nested content gets indent + 1, and the entry itself is
    // written at indent 0.
    byte[] engineBytes = PdfObjectSerializer.serializeEntry("EngineDict", PdfObjectSerializer.serializeObject(getEngineDict().toDictionary(), indent + 1), 0);
    byte[] resourceBytes = PdfObjectSerializer.serializeEntry("ResourceDict", getResourceDict().getBytes(indent + 1), 0);
    byte[] documentBytes = PdfObjectSerializer.serializeEntry("DocumentResources", getDocumentResources().getBytes(indent + 1), 0);
    // The buffer size is the sum of the five pieces. For example, lengths of 6, 100, 50, 40 and 4
    // give 200 bytes.
    byte[] result = new byte[engineBytes.length + resourceBytes.length + documentBytes.length + open.length + close.length];
    // Each piece is copied at the running sum of the lengths before it. With the example lengths,
    // engine starts at 6, resource at 106, document at 156 and close at 196.
    Array2.copy(open, 0, result, 0, open.length);
    Array2.copy(engineBytes, 0, result, open.length, engineBytes.length);
    Array2.copy(resourceBytes, 0, result, open.length + engineBytes.length, resourceBytes.length);
    Array2.copy(documentBytes, 0, result, open.length + engineBytes.length + resourceBytes.length, documentBytes.length);
    Array2.copy(close, 0, result, open.length + engineBytes.length + resourceBytes.length + documentBytes.length, close.length);
    return result;
  }

  public final byte[] serialize() {
    // A raw list collects boxed bytes from three arrays so they can be joined in order.
    EntryIterable list = new EntryIterable<>();
    byte[] newlines = PdfObjectSerializer.encodeUtf16("\n\n");
    byte[] body = getBytes(0);
    byte[] newline = PdfObjectSerializer.encodeUtf16("\n");
    // The order is two newlines, then the body from getBytes(0), then one newline.
    list.addRange(Array2.toList(Array2.box(newlines)));
    list.addRange(Array2.toList(Array2.box(body)));
    list.addRange(Array2.toList(Array2.box(newline)));
    // Converts to a Byte array and unboxes back to byte[]; with three non-empty pieces, the list
    // is never empty.
    return ItemCollection3.toPrimitive((Byte[]) list.toArray(new Byte[0]));
  }

  // Forwards update events of the nested objects to this object.
  private void attachListeners() {
    // The three bindings differ only in the part they subscribe to. Each one forwards the sender
    // and value unchanged to this object's onChanged.
    getEngineDict().changed.add(new Binding() {
      @Override
      public String getDelegateId() {
        // The id is built from the identity hash code of the enclosing instance plus a constant
        // suffix. All three bindings of one instance therefore return the same id, and ids of
        // different instances differ only through identityHashCode.
        return System.identityHashCode(TextEngineData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
      }

      @Override
      public void onChanged(Object sender, BaseValue value) {
        // The original sender is passed on, so a handler on this object can tell which nested part
        // raised the update.
        TextEngineData.this.onChanged(sender, value);
      }
    });
    getResourceDict().changed.add(new Binding() {
      @Override
      public String getDelegateId() {
        return System.identityHashCode(TextEngineData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
      }

      @Override
      public void onChanged(Object sender, BaseValue value) {
        TextEngineData.this.onChanged(sender, value);
      }
    });
    getDocumentResources().changed.add(new Binding() {
      @Override
      public String getDelegateId() {
        return System.identityHashCode(TextEngineData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
      }

      @Override
      public void onChanged(Object sender, BaseValue value) {
        TextEngineData.this.onChanged(sender, value);
      }
    });
  }
}
