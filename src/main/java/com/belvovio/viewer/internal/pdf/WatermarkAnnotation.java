/*
 * Models a page watermark as an artifact of Pagination type and Watermark subtype, with a default
 * text style set after the base is built. initForm tags the given form's dictionary with a
 * PieceInfo entry whose ADBE_CompoundType dictionary names the watermark privately and points to
 * DocSettings. DocSettings is an XML WatermarkSettings document describing the text, font, colour,
 * source and opacity. It is encoded and stored as a new indirect stream object.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;

public class WatermarkAnnotation extends PageArtifact {

    /**
     * Default size for the text style set by initFont.
     */
    private float fontSize = 10;

    /**
     * Tries Arial from FontFactory and falls back to the system font BPGArial when Arial is not
     * found. Both constructors call this after the base constructor.
     */
    private void initFont() {
        font = new TextStyle();
        try {
            font.setFont(FontFactory.getFont("Arial", true));
        } catch (FontNotFoundException exc) {
            font.setFont(FontFactory.getSystemFont("BPGArial"));
        }
        font.setFontSize(fontSize);
        font.setColor(PdfColor.defaultColor());
    }

    /**
     * Create artifact of 'Pagination' type and 'Watermark' subtype.
     */
    public WatermarkAnnotation() {
        super(ArtifactType.Pagination, ArtifactSubtype.Watermark);
        initFont();
    }

    WatermarkAnnotation(ArtifactCollection artifacts, ArtifactContext artifact, GenericList<AppearanceElement> properties, PdfDictionary2 dict) {
        super(artifacts, artifact, properties, dict);
        initFont();
    }

    @Override
    PageArtifact createCopy() {
        // Returns a fresh watermark with only the default style, and no state of this instance is
        // copied here.
        return new WatermarkAnnotation();
    }

    @Override
    PageArtifact deepCopy() {
        // The cast throws ClassCastException if the base copy is not a WatermarkAnnotation.
        return (WatermarkAnnotation) super.deepCopy();
    }

    @Override
    void initForm(AppearanceStream form) {
        PdfDictionary2 formDict = form.streamObject.asDictionary();
        EngineObjectStore store = TypeHelper.cast(formDict, EngineObjectStore.class);

        // Every new dictionary and the settings stream are created against the store cast from the
        // form dictionary. The same store supplies the next object number used at the end.
        PdfDictionary pageMarkDict = new PdfDictionary((EngineObjectStore) TypeHelper.cast(formDict, EngineObjectStore.class));
        pageMarkDict.set("Private", new PdfName("Watermark"));
        PdfDictionary pieceInfo = new PdfDictionary((EngineObjectStore) TypeHelper.cast(formDict, EngineObjectStore.class));
        pieceInfo.set("ADBE_CompoundType", pageMarkDict);
        formDict.set("PieceInfo", pieceInfo);
        LazyStream docSettings = new LazyStream((EngineObjectStore) TypeHelper.cast(formDict, EngineObjectStore.class));
        XmlDocument2 doc = new XmlDocument2();
        XmlNode2 watermark = doc.createElement("WatermarkSettings");

        // Lines are joined with newlines, but no separator is added while the joined text is still
        // empty, so leading empty lines are dropped. For example, the lines "", "A" and "B" join
        // to A, a newline, then B.
        if (texts != null) {
            String watermarkContent = StringHelper.EMPTY;
            for (String line : texts) {
                if (!StringHelper.equals(watermarkContent, StringHelper.EMPTY)) {
                    watermarkContent = StringHelper.concat(watermarkContent, "\n");
                }
                watermarkContent = StringHelper.concat(watermarkContent, line);
            }
            watermark.setText(watermarkContent);
        }
        if (font != null) {
            XmlNode2 fontTag = doc.createElement("Font");
            XmlAttribute2 fontName = doc.createAttribute("name");
            // The name attribute is added even when no font setting exists, in which case it has
            // no value set.
            if (font.getFontSetting() != null) {
                fontName.setValue(font.getFontSetting().getFontName());
            }
            XmlAttribute2 fontSize = doc.createAttribute("size");
            fontSize.setValue(FloatHelper.toString(font.getFontSize(), CultureInfo2.getInvariant()));
            fontTag.getAttributes().add(fontName);
            fontTag.getAttributes().add(fontSize);
            watermark.appendChild(fontTag);
        }
        XmlNode2 color = doc.createElement("Color");
        XmlAttribute2 redAttr = doc.createAttribute("r");
        XmlAttribute2 greenAttr = doc.createAttribute("g");
        XmlAttribute2 blueAttr = doc.createAttribute("b");
        // Each channel is masked to the range 0 to 255 and divided by 255, so 255 writes 1 and 0
        // writes 0. Values are written with the invariant culture, so the decimal separator is a
        // dot. Without a style, all three channels are written as 0.
        if (font != null) {
            redAttr.setValue(DoubleHelper.toString((float) (font.getColor().getColor().getRed() & 0xFF) / 255.0, CultureInfo2.getInvariant()));
            greenAttr.setValue(DoubleHelper.toString((float) (font.getColor().getColor().getGreen() & 0xFF) / 255.0, CultureInfo2.getInvariant()));
            blueAttr.setValue(DoubleHelper.toString((float) (font.getColor().getColor().getBlue() & 0xFF) / 255.0, CultureInfo2.getInvariant()));
        } else {
            redAttr.setValue("0");
            greenAttr.setValue("0");
            blueAttr.setValue("0");
        }
        color.getAttributes().add(redAttr);
        color.getAttributes().add(greenAttr);
        color.getAttributes().add(blueAttr);
        watermark.appendChild(color);
        // A SourceFile element with an empty type and the name CurrentImage is added only when a
        // stream is set.
        if (stream != null) {
            XmlNode2 source = doc.createElement("SourceFile");
            XmlAttribute2 name = doc.createAttribute("name");
            XmlAttribute2 type = doc.createAttribute("type");
            type.setValue("");
            name.setValue("CurrentImage");

            source.getAttributes().add(type);
            source.getAttributes().add(name);
            watermark.appendChild(source);
        }
        XmlNode2 opacityNode = doc.createElement("Opacity");
        XmlAttribute2 opacityAttr = doc.createAttribute("value");
        opacityAttr.setValue(DoubleHelper.toString(opacity, CultureInfo2.getInvariant()));
        opacityNode.getAttributes().add(opacityAttr);
        watermark.appendChild(opacityNode);
        doc.appendChild(watermark);
        // The XML is saved to memory and encoded by the codec for id 2 with filterDict. It is then
        // stored in the settings stream together with the filter of the same id, so the declared
        // filter matches the encoding.
        MemoryStream2 writer = new MemoryStream2();
        doc.save(writer);
        StreamFilter flateFilter = FilterFactory.createFilter(2);
        Codec flateCodec = CodecFactory.createFilter(2);
        PdfDictionary filterDict = new PdfDictionary((EngineObjectStore) TypeHelper.cast(formDict, EngineObjectStore.class));
        byte[] encodedContent = flateCodec.encode(writer.toByteArray(), filterDict);
        docSettings.getActiveAccessor().setData(flateFilter, filterDict, new MemoryStream2(encodedContent));
        // The stream becomes an indirect object with the store's next number and generation 0, and
        // DocSettings refers to it.
        IndirectObject indirectObject = new IndirectObject(store, store.getObjects().getNextNumber(), 0, docSettings);
        pageMarkDict.set("DocSettings", indirectObject);
    }
}
