/*
 * Chooses and creates the converter that imports a document item, keyed by the item's runtime
 * type. A static map from item type to converter type is filled once during class initialization,
 * and afterwards only createImporter reads it. createImporter resolves the item's type through
 * TypeResolver and returns null when there is no entry. Otherwise it instantiates the mapped
 * converter with no constructor arguments. Every item type that OdfElementFactory builds from a
 * tag has an entry here. The map also covers TextRecord, PdfArrayObject and AnchorShape, which
 * that factory does not build.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfLineConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfListConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfMeasureConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfElementConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfPolygonConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfRectConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfGroupConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfSpacingConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfBreakConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfAnchorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfSpacesConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfLayerConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfCustomShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfFormulaConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StrokeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ListItemShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GroupShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFormObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.AnchorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextSpacesShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BreakShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolygonShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RectShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNameObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNumberObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfTextObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLinkObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfResourceObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

public final class ShapeImporterRegistry {
    // Maps each element type to the converter type created for it.
    private static final Dictionary2<TypeDescriptor, TypeDescriptor> typeMap = new Dictionary2<>();

    /**
     * Returns null for an unregistered type, so callers must check the result. The type is
     * resolved twice: once for the check and once for the fetch. Example: a PolygonShape item
     * yields an OdfPolygonConverter, and a TextRecord yields an OdfTextRecordConverter.
     */
    public static OdfElementConverter createImporter(GuideItem shape) {
        if (!typeMap.containsKey(TypeResolver.getType(shape)))
            return null;

        // The empty argument array means each converter type needs a constructor callable with no
        // arguments. The cast throws ClassCastException if a mapped type is not an
        // OdfElementConverter. Nothing is cached here, so each call goes through Activator.
        return (OdfElementConverter) Activator.createInstance(typeMap.get_Item(TypeResolver.getType(shape)), new Object[0]);
    }

    /**
     * Private and empty, because all use is through the static method.
     */
    private ShapeImporterRegistry() {
    }

    static {

        // TextRecord comes from the style2 package rather than the objects package. It maps to
        // OdfTextRecordConverter from the odfimport package, while every other value here comes
        // from odfdraw.
        typeMap.addItem(TypeHelper.typeOf(TextRecord.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfimport.OdfTextRecordConverter.class));
        // Each converter type appears as a value only once, so no two item types here share a
        // converter. There are twenty-five entries in all.
        typeMap.addItem(TypeHelper.typeOf(TextEntry.class), TypeHelper.typeOf(PaintSource.class));
        typeMap.addItem(TypeHelper.typeOf(PdfLinkObject.class), TypeHelper.typeOf(OdfLayerConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PdfFormObject.class), TypeHelper.typeOf(FloatCollection.class));
        typeMap.addItem(TypeHelper.typeOf(PdfResourceObject.class), TypeHelper.typeOf(OdfCustomShapeConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PdfLineObject.class), TypeHelper.typeOf(OdfLineConverter.class));
        typeMap.addItem(TypeHelper.typeOf(SystemArray.class), TypeHelper.typeOf(BitmapFile.class));
        typeMap.addItem(TypeHelper.typeOf(PdfStreamObject.class), TypeHelper.typeOf(OdfImageConverter.class));
        typeMap.addItem(TypeHelper.typeOf(GroupShape.class), TypeHelper.typeOf(OdfGroupConverter.class));
        typeMap.addItem(TypeHelper.typeOf(BreakShape.class), TypeHelper.typeOf(OdfBreakConverter.class));
        // TextSpacesShape stands for the tags text:span, text:s and text:a, so all three import
        // through OdfSpacesConverter.
        typeMap.addItem(TypeHelper.typeOf(TextSpacesShape.class), TypeHelper.typeOf(OdfSpacesConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PdfTextObject.class), TypeHelper.typeOf(OdfFormulaConverter.class));
        // PdfNumberObject and ColorBlend, built for draw:ellipse and draw:circle, share one
        // exporter type in ShapeExporterRegistry. Here they get separate converter types,
        // ObjectType and PaintFactory.
        typeMap.addItem(TypeHelper.typeOf(PdfNumberObject.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.ObjectType.class));
        typeMap.addItem(TypeHelper.typeOf(ColorBlend.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.PaintFactory.class));
        typeMap.addItem(TypeHelper.typeOf(PdfObjectList.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfPathConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PdfArrayObject.class), TypeHelper.typeOf(StrokeStyle2.class));
        typeMap.addItem(TypeHelper.typeOf(RectShape.class), TypeHelper.typeOf(OdfRectConverter.class));
        typeMap.addItem(TypeHelper.typeOf(DefaultBlock.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.DrawingSettings.class));
        typeMap.addItem(TypeHelper.typeOf(StrokeShape.class), TypeHelper.typeOf(OdfListConverter.class));
        typeMap.addItem(TypeHelper.typeOf(ListItemShape.class), TypeHelper.typeOf(ShapeStyle3.class));
        typeMap.addItem(TypeHelper.typeOf(PdfQuad.class), TypeHelper.typeOf(OdfMeasureConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PdfNameObject.class), TypeHelper.typeOf(OdfSpacingConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PolygonShape.class), TypeHelper.typeOf(OdfPolygonConverter.class));
        typeMap.addItem(TypeHelper.typeOf(PolylineShape.class), TypeHelper.typeOf(IntCollection.class));
        // A new item type needs one addItem call here, with the type added only once as a key. Its
        // value must be an OdfElementConverter with a no-argument constructor.
        typeMap.addItem(TypeHelper.typeOf(AnchorShape.class), TypeHelper.typeOf(OdfAnchorConverter.class));
    }
}
