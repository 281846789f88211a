/*
 * Moves embedded fonts between a presentation's embedded-font list and a font cache, in both
 * directions. When reading, installFonts walks each embedded family that the resolver's font set
 * does not already know. For each face it resolves the relationship id to a part and passes that
 * part's bytes, with panose and pitch data, to installFont, which turns failures into warnings.
 * When writing, installPresentationFonts builds a part factory that numbers new font parts from 1.
 * applyFontResources then adds one family element per cache entry, picks the face byte arrays,
 * creates a part for each face and links it under the face its key bits select.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontStyle;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.FontDataContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbeddedFontList;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontFamilyElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.util.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.util.collections.MapEntry;

import java.util.Iterator;

class EmbeddedFontInstaller {
  public static void installFonts(
          StyleResolver resolver,
          EmbeddedFontList fontList,
          SlideRenderContext context) {
    // A null list means nothing was embedded, so the method returns at once; a null or empty
    // family array is also skipped just below.
    if (fontList == null) {
      return;
    }
    RelationshipCollection relationships = context.getRelationships();
    FontFamilyElement[] fonts = fontList.getEmbeddedFonts();
    if (fonts != null && fonts.length > 0) {
      for (FontFamilyElement family : fonts) {
        context.getOptions().getFontSubstitutions();
        String fontName = family.getFontFamily().getTypeface();
        // A family whose typeface is already found by name in the font set is skipped entirely, so
        // a font added earlier, including by an earlier family with the same name, is not added
        // again.
        if (resolver.getFontSet().findByName(fontName) != null) {
          continue;
        }

        // Regular
        if (family.getRegular() != null) {
          // The face element's id is looked up among the context's relationships to reach the part
          // that holds the font bytes; this face passes style index 0, and the bold, italic and
          // bold-italic branches pass 1, 2 and 3.
          Relationship relationship =
              relationships.getById(family.getRegular().getId());
          if (relationship.resolvePart() != null) {
            // Arguments map by position: the pitch family goes to installFont's family, the parsed
            // panose to data, the charset to weight and the face index to style.
            installFont(
                resolver.getFontSet(),
                relationship.resolvePart(),
                fontName,
                family.getFontFamily().getPitchFamily(),
                PanoseFontMapper.parsePanose(family.getFontFamily().getPanose()),
                family.getFontFamily().getCharset(),
                0,
                context);
          }
        }

        // Bold
        if (family.getBold() != null) {
          Relationship relationship =
              relationships.getById(family.getBold().getId());
          if (relationship.resolvePart() != null) {
            installFont(
                resolver.getFontSet(),
                relationship.resolvePart(),
                fontName,
                family.getFontFamily().getPitchFamily(),
                PanoseFontMapper.parsePanose(family.getFontFamily().getPanose()),
                family.getFontFamily().getCharset(),
                1,
                context);
          }
        }

        // Italic
        if (family.getItalic() != null) {
          Relationship relationship =
              relationships.getById(family.getItalic().getId());
          if (relationship.resolvePart() != null) {
            installFont(
                resolver.getFontSet(),
                relationship.resolvePart(),
                fontName,
                family.getFontFamily().getPitchFamily(),
                PanoseFontMapper.parsePanose(family.getFontFamily().getPanose()),
                family.getFontFamily().getCharset(),
                2,
                context);
          }
        }

        // BoldItalic
        if (family.getBoldItalic() != null) {
          Relationship relationship =
              relationships.getById(family.getBoldItalic().getId());
          if (relationship.resolvePart() != null) {
            installFont(
                resolver.getFontSet(),
                relationship.resolvePart(),
                fontName,
                family.getFontFamily().getPitchFamily(),
                PanoseFontMapper.parsePanose(family.getFontFamily().getPanose()),
                family.getFontFamily().getCharset(),
                3,
                context);
          }
        }
      }
    }
  }

  private static void installFont(
          FontCache fontCache,
          RelationshipOwnerPart part,
          String name,
          byte family,
          byte[] data,
          int weight,
          int style,
          SlideRenderContext context) {
    // The part is marked dirty before its bytes are read and added, and it stays marked even if
    // addFont then fails.
    part.setDirty(true);
    try {
      fontCache.addFont(
          name,
          family,
          data,
          weight,
          style,
          part.getBytes(),
          false,
          context.getPresentation().getFontSettings());
    }
    catch (RuntimeException ex) {
      // A RuntimeException from one face becomes a level-1 warning that names the font and the
      // FontStyle name for style, so the remaining faces and families are still installed.
      context.reportWarning(StringUtil.concat("Embedded font \"", name, " ", EnumConverter.getName(FontStyle.class, style), "\" cannot be installed: General failure"), 1);
    }
  }

  public static void installPresentationFonts(FontCache fontCache, NullaryFunction<EmbeddedFontList> supplier, SlideExportContext context) {
    RelationshipCollection relationships = context.getRelationships();
    // Each new font part is created from this path pattern together with the number that
    // nextNumber supplies.
    String fontPathTemplate = "/ppt/fonts/font{0}.fntdata";
    // A one-element array holds the counter so the anonymous class can change it; each nextNumber
    // call returns the current value and then adds one, so the first call yields 1 and the second
    // 2, and numbering starts again at 1 on every call of this method.
    final int[] nextIndex = { 1 };
    // The supplier is invoked once, and the families built below are added to the list it returns.
    EmbeddedFontList fontList = supplier.invoke();
    FontResourceFactory resourceFactory = new FontResourceFactory() {
      @Override
      public RelationshipOwnerPart createResource(SlideExportContext exportContext, byte[] data) {
        return context.getSlideContext().createPart(fontPathTemplate, new OpenXmlPart.SizedPart() {
          @Override
          public int nextNumber() {
            return nextIndex[0]++;
          }
        }, new FontDataContentType(), data);
      }
    };
    applyFontResources(fontCache, resourceFactory, fontList, relationships, context);
  }

  private static void applyFontResources(FontCache fontCache, FontResourceFactory resourceFactory, EmbeddedFontList fontList, RelationshipCollection relationships, SlideExportContext context) {
    // Each cache entry becomes one new family element, in the order the cache's iterator yields
    // them; any iterator that implements Disposable is disposed in a finally block, even when an
    // exception escapes.
    Iterator<MapEntry<String, EmbeddedFont>> iterator2 = fontCache.entries();
    try {
      while (iterator2.hasNext()) {
        MapEntry<String, EmbeddedFont> entry = iterator2.next();
        FontFamilyElement family = fontList.addEmbeddedFont();
        family.getFontFamily().setCharset(entry.getValue().getFontType());
        family.getFontFamily().setPanose(PanoseFontMapper.formatPanose(entry.getValue().getFontData()));
        // The flags are cast to byte, so only their low eight bits are kept; for example, flags
        // 0x122 become 0x22.
        family.getFontFamily().setPitchFamily((byte) entry.getValue().getFlags());
        family.getFontFamily().setTypeface(entry.getValue().getFontName());
        Dictionary<Integer, byte[]> data;
        // Embeddable fonts are re-extracted by the font manager for the context's slide numbers,
        // and each face is passed through convertFont; if conversion throws a RuntimeException,
        // that face keeps its extracted bytes instead.
        if (entry.getValue().isEmbeddable()) {
          Dictionary<Integer, byte[]> sourceData = ((PropertyReader) context.getPresentation().getFontManager()).extractFonts(entry.getValue(), context.getSlideNumbers());
          data = new Dictionary2<Integer, byte[]>();
          Iterator<MapEntry<Integer, byte[]>> iterator3 = sourceData.entries();
          try {
            while (iterator3.hasNext()) {
              MapEntry<Integer, byte[]> entry2 = iterator3.next();
              try {
                ContainerRecord[] eot = new ContainerRecord[] { null };
                data.addItem(entry2.getKey(), PropertyReader.convertFont(entry2.getValue(), eot));
                ContainerRecord eot2 = eot[0];
              }
              catch (RuntimeException exception) {
                data.addItem(entry2.getKey(), entry2.getValue());
              }
            }
          }
          finally { if (TypeUtil.isAssignable(iterator3, Disposable.class)) ((Disposable) iterator3).dispose(); }
        }
        else {
          // Otherwise the stored EOT map is used as is, and each TrueType face is converted only
          // when that map is empty; unlike the branch above, a conversion failure here is not
          // caught and leaves the method.
          data = entry.getValue().getEotDataMap();
          if (data.size() == 0) {
            Dictionary<Integer, byte[]> list = new Dictionary2<Integer, byte[]>(entry.getValue().getTrueTypeDataMap().size());
            Iterator<MapEntry<Integer, byte[]>> iterator4 = entry.getValue().getTrueTypeDataMap().entries();
            try {
              while (iterator4.hasNext()) {
                MapEntry<Integer, byte[]> entry2 = iterator4.next();
                ContainerRecord[] eot = new ContainerRecord[] { null };
                byte[] data2 = PropertyReader.convertFont(entry2.getValue(), eot);
                ContainerRecord eot2 = eot[0];
                list.addItem(entry2.getKey(), data2);
              }
            }
            finally { if (TypeUtil.isAssignable(iterator4, Disposable.class)) ((Disposable) iterator4).dispose(); }
            data = list;
          }
        }
        // Every face in the chosen map gets its own new part from the factory before its key is
        // examined.
        Iterator<MapEntry<Integer, byte[]>> iterator = data.entries(); try { while (iterator.hasNext()) {
          MapEntry<Integer, byte[]> entry2 = iterator.next();
          RelationshipOwnerPart font = resourceFactory.createResource(context, entry2.getValue());
          // Key bit 1 marks bold and bit 2 marks italic: key 0 is regular, 3 is bold italic, 1 is
          // bold and 2 is italic. The combined test comes first because key 3 would otherwise
          // match the bold test. A nonzero key with neither bit set, such as 4, still gets a part
          // but no face entry.
          if (entry2.getKey() == 0) {
            // getOrCreateByPart supplies the relationship id that the face element stores, which
            // is the kind of id installFonts resolves with getById.
            family.addRegular().setId(relationships.getOrCreateByPart(font).getRelId());
          }
          else if ((entry2.getKey() & 0x1) == 0x1 && (entry2.getKey() & 0x2) == 0x2) {
            family.addBoldItalic().setId(relationships.getOrCreateByPart(font).getRelId());
          }
          else if ((entry2.getKey() & 0x1) == 0x1) {
            family.addBold().setId(relationships.getOrCreateByPart(font).getRelId());
          }
          else if ((entry2.getKey() & 0x2) == 0x2) {
            family.addItalic().setId(relationships.getOrCreateByPart(font).getRelId());
          }
        } }
        finally { if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose(); }
      }
    }
    finally { if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose(); }
  }

  /**
   * A callback that turns one face's bytes into a new part; the implementation in
   * installPresentationFonts numbers the parts through its counter.
   */
  private static abstract class FontResourceFactory extends Delegate {
    public abstract RelationshipOwnerPart createResource(SlideExportContext context, byte[] data);
  }
}
