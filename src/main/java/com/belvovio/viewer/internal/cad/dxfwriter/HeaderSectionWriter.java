/*
 * Writes the image header as a DXF HEADER section. addDefaultProperties first rebuilds the header
 * map in a fixed order and forces a default code page. writeImage then walks that map, skips every
 * attribute in the exclusion list built by the constructor, and writes each remaining variable
 * name followed by its parameters. Custom properties are written directly after the code page
 * variable. A default HANDSEED is appended when the map did not supply one.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.cad.exporters.dxf.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class writes header data from image to cad file.
 */
public class HeaderSectionWriter implements CadImageWriter {
    /** Header variable names and tokens */
    private static final String HANDLE_KEY = "HANDSEED";
    /**
     * HANDSEED and DWGCODEPAGE are compared against the attribute's toString, so they must match
     * the enum constant text exactly.
     */
    private static final String CODEPAGE_KEY = "DWGCODEPAGE";
    /**
     * This token is prefixed to every variable name written under group 9, giving names such as
     * $HANDSEED.
     */
    private static final String VARIABLE_TOKEN = "$";
    /**
     * Each custom property is written as a tag/value pair of pseudo-variables that use this name
     * and TAG_VALUE.
     */
    private static final String TAG_TOKEN = "CUSTOMPROPERTYTAG";
    private static final String TAG_VALUE = "CUSTOMPROPERTY";


    /**
     * Collection of excluded attributes.
     */
    private final ItemList<CadHeaderAttribute> excludedAttributes = new ItemList<CadHeaderAttribute>();

    /**
     * The list is filled once per writer instance. Every attribute listed here is skipped in
     * writeImage, even when the header holds a value for it.
     */
    public HeaderSectionWriter() {
        excludedAttributes.addItem(CadHeaderAttribute.DIMTFILL);
        excludedAttributes.addItem(CadHeaderAttribute.PELLIPSE);
        excludedAttributes.addItem(CadHeaderAttribute.ISOLINES);
        excludedAttributes.addItem(CadHeaderAttribute.TEXTQLTY);
        excludedAttributes.addItem(CadHeaderAttribute.FACETRES);
        excludedAttributes.addItem(CadHeaderAttribute.MENUNAME);
        excludedAttributes.addItem(CadHeaderAttribute.CMATERIAL);
        excludedAttributes.addItem(CadHeaderAttribute.DIMALTMZF);
        excludedAttributes.addItem(CadHeaderAttribute.DIMALTMZS);
        excludedAttributes.addItem(CadHeaderAttribute.DIMMZF);
        excludedAttributes.addItem(CadHeaderAttribute.DIMMZS);
        excludedAttributes.addItem(CadHeaderAttribute.DIMLTYPE);
        excludedAttributes.addItem(CadHeaderAttribute.DIMLTEX1);
        excludedAttributes.addItem(CadHeaderAttribute.DIMLTEX2);

        excludedAttributes.addItem(CadHeaderAttribute.APPID_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.ACAD_GROUP);
        excludedAttributes.addItem(CadHeaderAttribute.ACAD_MLINESTYLE);
        excludedAttributes.addItem(CadHeaderAttribute.NAMED_OBJECTS);
        excludedAttributes.addItem(CadHeaderAttribute.DICTIONARY_LAYOUTS);
        excludedAttributes.addItem(CadHeaderAttribute.DICTIONARY_PLOTSETTINGS);
        excludedAttributes.addItem(CadHeaderAttribute.DICTIONARY_PLOTSTYLES);
        excludedAttributes.addItem(CadHeaderAttribute.DICTIONARY_MATERIALS);
        excludedAttributes.addItem(CadHeaderAttribute.DICTIONARY_COLORS);
        excludedAttributes.addItem(CadHeaderAttribute.DICTIONARY_VISUALSTYLE);
        excludedAttributes.addItem(CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE);
        excludedAttributes.addItem(CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE);
        excludedAttributes.addItem(CadHeaderAttribute.LTYPE_BYLAYER);
        excludedAttributes.addItem(CadHeaderAttribute.LTYPE_BYBLOCK);
        excludedAttributes.addItem(CadHeaderAttribute.LTYPE_CONTINUOUS);
        excludedAttributes.addItem(CadHeaderAttribute._3DDWFPREC);

        excludedAttributes.addItem(CadHeaderAttribute.BLOCK_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.LAYER_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.STYLE_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.LINETYPE_CONTROL_OBJECT);

        excludedAttributes.addItem(CadHeaderAttribute.VIEW_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.UCS_CONTROL_OBJECT);
        excludedAttributes.addItem(CadHeaderAttribute.VPORT_CONTROL_OBJECT);
    }


    @Override
    public final void writeImage(final CadImage cadImage, DxfWriter dxfWriter) {
        CadHeader header = cadImage.getHeader();
        if (header == null) {
            return;
        }

        // The header's own map is not written directly. A new ordered map fixes the leading
        // entries and forces the code page default.
        final Map<CadHeaderAttribute, List<CadParameter>> headerProperties = addDefaultProperties(header.getHeaderProperties());


        dxfWriter.writeLine(0, "SECTION");
        dxfWriter.writeLine(2, "HEADER");

        // handseedRead records whether HANDSEED was written, so a fallback can follow the loop.
        // configCustomProperties is set only by the code page entry, so custom properties land
        // right after its parameters.
        boolean handseedRead = false;
        boolean configCustomProperties = false;

        Iterator<Map.Entry<CadHeaderAttribute, List<CadParameter>>> iterator = headerProperties.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                final Map.Entry<CadHeaderAttribute, List<CadParameter>> headerEntry = iterator.next();

                // findAll checks the whole exclusion list for equality with the key. Any match
                // skips the entry, so an excluded variable produces neither a group 9 line nor
                // parameters.
                ItemList<CadHeaderAttribute> result = excludedAttributes.findAll(new FuncDelegate() {
                    public boolean matches(CadHeaderAttribute obj) {
                        return obj == null ? headerEntry.getKey() == null : obj.equals(headerEntry.getKey());
                    }

                    @Override
                    public boolean invoke(Object obj) {
                        return matches((CadHeaderAttribute) obj);
                    }
                });
                if (result.size() > 0) {
                    continue;
                }

                String valueString = headerEntry.getKey().toString();

                if (HANDLE_KEY.equals(valueString)) {
                    handseedRead = true;
                } else if (CODEPAGE_KEY.equals(valueString)) {
                    configCustomProperties = true;
                }

                // The name is written as "$" plus the enum text, except WFPREC3DD, which is
                // written as $3DDWFPREC.
                dxfWriter.writeLine(9,
                        Strings.concat(new String[]{VARIABLE_TOKEN, "WFPREC3DD".equals(valueString) ? "3DDWFPREC" : valueString}));

                Iterator<CadParameter> parameterIterator = headerEntry.getValue().iterator();
                try {
                    while (parameterIterator.hasNext()) {
                        CadParameter currentParameter = parameterIterator.next();

                        // Every parameter in the entry's list is written in list order after the
                        // name line.
                        dxfWriter.writeParameter(currentParameter.getType(), currentParameter, true);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(parameterIterator, Disposable.class)) {
                        ((Disposable) parameterIterator).dispose();
                    }
                }

                // Resetting the flag stops custom properties from repeating on later entries.
                // Since map keys are unique, they are written at most once.
                if (configCustomProperties) {
                    writeCustomProperties(header.getCustomProperties(), dxfWriter);
                    configCustomProperties = false;
                }
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so this also
            // happens when writing throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // When no HANDSEED entry was written, a default $HANDSEED with group 5 value "2800000" is
        // appended just before ENDSEC, so the section always carries one.
        if (!handseedRead) {
            dxfWriter.writeLine(9, VARIABLE_TOKEN + HANDLE_KEY);
            dxfWriter.writeLine(5, "2800000");
        }

        dxfWriter.writeLine(0, "ENDSEC");
    }

    /**
     * Add default properties into header section.
     * @param dictionary Dictionary of properties.
     * @return new dictionary.
     */
    private Map<CadHeaderAttribute, List<CadParameter>> addDefaultProperties(Map<CadHeaderAttribute, List<CadParameter>> dictionary) {
        // LinkedHashMap keeps insertion order, and writeImage emits in that order: ACADVER if
        // present, then DWGCODEPAGE, then LASTSAVEDBY if present, then the remaining entries in
        // the source map's iteration order.
        Map<CadHeaderAttribute, List<CadParameter>> newDictionary = new LinkedHashMap<CadHeaderAttribute, List<CadParameter>>();
        //Order of header properties are important
        if (dictionary.containsKey(CadHeaderAttribute.ACADVER)) {
            newDictionary.put(CadHeaderAttribute.ACADVER, dictionary.get(CadHeaderAttribute.ACADVER));
        }
        // The code page entry is always a single string parameter, built with 3, holding
        // "ANSI_1251". Because the key is already present, the loop below never copies the image's
        // own DWGCODEPAGE value.
        ItemList<CadParameter> defaultDxfParam = new ItemList<CadParameter>();
        CadParameter param = new CadStringParameter(3);
        ((CadStringParameter)param).setValue("ANSI_1251");
        defaultDxfParam.addItem(param);
        newDictionary.put(CadHeaderAttribute.DWGCODEPAGE, defaultDxfParam);

        if (dictionary.containsKey(CadHeaderAttribute.LASTSAVEDBY)) {
            newDictionary.put(CadHeaderAttribute.LASTSAVEDBY, dictionary.get(CadHeaderAttribute.LASTSAVEDBY));
        }
        Iterator<Map.Entry<CadHeaderAttribute, List<CadParameter>>> iterator = dictionary.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<CadHeaderAttribute, List<CadParameter>> pair = iterator.next();
                // Keys already placed are skipped, so ACADVER and LASTSAVEDBY appear once, at the
                // front. Each parameter list is put by reference from the source map.
                if (!newDictionary.containsKey(pair.getKey())) {
                    newDictionary.put(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return newDictionary;
    }

    /**
     * Write custom properties to {@link com.belvovio.viewer.internal.cad.exporters.dxf.DxfWriter}
     * @param customProperties Collection of custom dictionary properties.
     * @param dxfWriter The writer.
     */
    private void writeCustomProperties(Map<String, String> customProperties, DxfWriter dxfWriter) {

        // Each entry writes four lines: $CUSTOMPROPERTYTAG followed by the key under group 1, then
        // $CUSTOMPROPERTY followed by the value under group 1. An empty map writes nothing.
        Iterator<Map.Entry<String, String>> iterator = customProperties.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                dxfWriter.writeLine(9, Strings.concat(new String[]{VARIABLE_TOKEN, TAG_TOKEN}));
                dxfWriter.writeLine(1, item.getKey());
                dxfWriter.writeLine(9, Strings.concat(new String[]{VARIABLE_TOKEN, TAG_VALUE}));
                dxfWriter.writeLine(1, item.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
