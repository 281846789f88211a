/*
 * A DeviceN attributes dictionary that places itself at index 4 of its owning color space's array
 * as soon as it is built, so edits made through it land in that definition. It creates Colorants,
 * Process and MixingHints lazily as indirect objects in the object store's cross-reference table.
 * Setters check their arguments against each other and against the color space's component names
 * before writing. Each setter replaces any earlier entry under the same key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

final class DeviceNAttributes extends PdfDictionary implements ColorSpaceAttributes {
    
    private DeviceNColorSpace colorSpace;
    
    public DeviceNAttributes(DeviceNColorSpace colorSpace, PdfDictionary2 dictionary) {
        super(dictionary);
        
        if (colorSpace == null)
            throw new ArgumentNullException2("colorSpace");
        
        this.colorSpace = colorSpace;
        PdfArray array = this.colorSpace.getSource().asArray();
        // DeviceNColorSpace accepts only 4- or 5-entry arrays, so appending to a 4-entry array
        // also lands this at index 4; a 5-entry array has its old attributes entry swapped out in
        // place.
        if (array.size25() < 5)
            array.add(this);
        else {
            array.removeAt(4);
            array.insert(this, 4);
        }
    }
    
    /**
     * This variant targets index 4: it replaces that entry, or appends when the array has fewer
     * than five entries.
     */
    DeviceNAttributes(DeviceNColorSpace colorSpace, EngineObjectStore objectStore) {
        super(objectStore);
        if (colorSpace == null)
            throw new ArgumentNullException2("colorSpace");
        
        this.colorSpace = colorSpace;
        PdfArray array = this.colorSpace.getSource().asArray();
        if (array.size25() < 5)
            array.add(this);
        else {
            array.removeAt(4);
            array.insert(this, 4);
        }
    }
    
    DeviceNAttributes(DeviceNColorSpace colorSpace, EngineObjectStore objectStore, int subtype) {
        this(colorSpace, objectStore);
        
        put("Subtype", PdfObjectFactory.createName2(ByteStringConverter.intToName(subtype)));
    }
    
    @Override
    public PdfName2 getSubtype() {
        // Reading the subtype writes a default Subtype into the dictionary when none exists, so
        // this getter can change the object.
        if (!containsKey("Subtype")) {
            put("Subtype", PdfObjectFactory.createName2(ByteStringConverter.intToName(0)));
        }
        return getOrDefault("Subtype").asName();
    }
    
    @Override
    public PdfDictionary2 getColorants() {
        // Returns null rather than creating the entry; the setters below create it on demand.
        if (containsKey("Colorants"))
            return getOrDefault("Colorants").asDictionary();
        return null;
    }
    
    @Override
    public PdfDictionary2 getProcess() {
        if (containsKey("Process"))
            return getOrDefault("Process").asDictionary();
        return null;
    }
    
    @Override
    public PdfDictionary2 getMixingHints() {
        if (containsKey("MixingHints"))
            return getOrDefault("MixingHints").asDictionary();
        return null;
    }
    
    @Override
    public void setColorant(PdfName2 separation, SeparationColorSpace colorSpace) {
        // The check compares object identity with !=, not name equality.
        if (separation != colorSpace.getAlternateColorSpace())
            throw new ArgumentException3("Invalid colorSpace");
        
        // When the dictionary is missing, it is created as an indirect object and stored under
        // Colorants; the next call re-reads it through the key, so this and any existing map both
        // get the entry.
        if (getColorants() == null) {
            PdfDictionary2 colorants = PdfObjectFactory.createDictionary(this);
            put("Colorants", PdfObjectFactory.createIndirectObject(this, getObjectStore().getXrefTable(), 0, colorants));
        }
        
        if (getColorants() != null)
            getColorants().put(separation, colorSpace.getSource());
    }
    
    @Override
    public void setProcess(PdfArray componentNames, ColorConverter2 processColor) {
        // The names array must be the same length as the process color space's component count,
        // for example three names for a three-component space.
        if (componentNames.size25() != processColor.getComponentCount())
            throw new ArgumentException3("Invalid component counts");
        
        if (getProcess() == null) {
            PdfDictionary2 colorants = PdfObjectFactory.createDictionary(this);
            put("Process", PdfObjectFactory.createIndirectObject(this, getObjectStore().getXrefTable(), 0, colorants));
        }
        
        if (getProcess() != null) {
            getProcess().put("ColorSpace", processColor.getSource());
            getProcess().put("Components", componentNames);
        }
    }
    
    @Override
    public void setSolidities(PdfArray names, double[] values) {
        if (names.size25() != values.length)
            throw new ArgumentException3("Invalid items count.");
        
        // Validation runs before anything is written, so a non-name entry throws with the
        // dictionary untouched. Out-of-range values are clamped inside the caller's own array, so
        // 1.3 becomes 1.0 and -0.2 becomes 0.0, even if a later entry throws.
        for (int i = 0; i < values.length; i++) {
            if (!names.get(i).isName()) {
                throw new ArgumentException3("names should contains only IPdfName items.");
            }
            
            if (values[i] > 1.0) {
                values[i] = 1.0;
            }
            if (values[i] < 0.0) {
                values[i] = 0.0;
            }
        }
        
        ensureMixingHints();
        if (getMixingHints() != null) {
            PdfDictionary2 solidities = PdfObjectFactory.createDictionary(this);
            
            for (int i = 0; i < values.length; i++) {
                solidities.put(names.get(i).asName(), PdfObjectFactory.createReal(values[i]));
            }
            
            // Any previous Solidities map is dropped whole, so names left out of this call lose
            // their entry.
            if (getMixingHints().containsKey("Solidities")) {
                getMixingHints().remove("Solidities");
            }
            getMixingHints().put("Solidities", solidities);
            
            // A missing PrintingOrder is filled with the color space's own component names, which
            // always passes the coverage check in setPrintingOrder.
            if (!getMixingHints().containsKey("PrintingOrder")) {
                setPrintingOrder(colorSpace.getComponentNames());
            }
        }
    }
    
    /**
     * Every component name of the color space must appear in the printing order.
     */
    @Override
    public void setPrintingOrder(String[] componentNames) {
        // Each color space component must be present in the given array; extra or repeated names
        // are allowed. Example: components [Cyan, Spot] accept [Spot, Cyan, Black] but reject
        // [Cyan].
        for (int i = 0; i < colorSpace.getComponentNames().length; i++) {
            boolean flag = false;
            for (String componentName : componentNames) {
                if (StringHelper.stringEquals(colorSpace.getComponentNames()[i], componentName)) {
                    flag = true;
                    break;
                }
            }
            
            if (!flag)
                throw new ArgumentException3("Each component in the names array of the DeviceN colour space shall appear in the names array");
        }
        
        ensureMixingHints();
        if (getMixingHints() != null) {
            if (getMixingHints().containsKey("PrintingOrder")) {
                getMixingHints().remove("PrintingOrder");
            }
            
            // The array is written in the caller's order, with each string turned into a name
            // object.
            PdfArray printOrder = PdfObjectFactory.createArray(this);
            for (String name : componentNames) {
                printOrder.add(PdfObjectFactory.createName2(name));
            }
            
            getMixingHints().put("PrintingOrder", printOrder);
        }
    }
    
    @Override
    public void setDotGain(PdfArray names, PdfFunction[] functions) {
        // Every entry is checked to be a name before the lengths are compared, so a non-name entry
        // throws even when the counts also differ.
        for (int i = 0; i < names.size25(); i++) {
            if (!names.get(i).isName()) {
                throw new ArgumentException3("names should contains only IPdfName items.");
            }
        }
        
        if (names.size25() != functions.length)
            throw new ArgumentException3("Invalid items count");
        
        ensureMixingHints();
        if (getMixingHints() != null) {
            if (getMixingHints().containsKey("DotGain")) {
                getMixingHints().remove("DotGain");
            }
            
            PdfDictionary2 dotGain = PdfObjectFactory.createDictionary(this);
            
            for (int i = 0; i < functions.length; i++) {
                // Each function is stored as given, keyed by the name at the same index.
                dotGain.put(names.get(i).asName(), functions[i]);
            }
            
            getMixingHints().put("DotGain", dotGain);
        }
    }
    
    /**
     * Creates MixingHints once, as an indirect object; the setters that call this then read it
     * back through getMixingHints.
     */
    private void ensureMixingHints() {
        if (getMixingHints() == null) {
            PdfDictionary2 mixingHints = PdfObjectFactory.createDictionary(this);
            put("MixingHints", PdfObjectFactory.createIndirectObject(this, getObjectStore().getXrefTable(), 0, mixingHints));
        }
    }
}
