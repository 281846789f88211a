/*
 * Holds a set of interpreter system parameters (booleans, ints and strings) and converts them to
 * and from a Dictionary2 keyed by the SystemParamKeys constants. toDictionary writes every field
 * under its key, so its result always has the full key set, including string fields still null.
 * fromDictionary goes the other way through readField: a key changes its field only when it is
 * present and its value has the expected type, and any other key leaves the field as it was. A
 * fresh instance holds false, 0 or null in each field until fromDictionary has filled it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parameters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

/**
 * No constructor is declared, so each field starts at its Java default until fromDictionary sets
 * it.
 */
public class SystemParams {

    /**
     * Each field is paired with the SystemParamKeys constant of the same name, and the Java type
     * used here is the type readField demands for that key.
     */
    private boolean byteOrder;
    private int buildTime;
    private int curDisplayList;
    private int curFontCache;
    private int curFormCache;
    private int curOutlineCache;
    private int curPatternCache;
    private int curScreenStorage;
    private int curSourceList;
    private int curStoredScreenCache;
    private int curUPathCache;
    private boolean factoryDefaults;
    /**
     * The string parameters are the only fields that can be null, and they stay null until a
     * String value is read for their key.
     */
    private String fontResourceDir;
    private String genericResourceDir;
    private String genericResourcePathSep;
    private String licenseId;
    private int maxDisplayAndSourceList;
    private int maxDisplayList;
    private int maxFontCache;
    private int maxFormCache;
    private int maxImageBuffer;
    private int maxOutlineCache;
    private int maxPatternCache;
    private int maxScreenStorage;
    private int maxSourceList;
    private int maxStoredScreenCache;
    private int maxUPathCache;
    private int pageCount;
    private String printerName;
    private String realFormat;
    private int revision;
    /**
     * The two password fields are copied in and out like every other string, with no other
     * handling.
     */
    private String startJobPassword;
    private int startupMode;
    private String systemParamsPassword;

    public final Dictionary2 toDictionary() {
        // A new dictionary is built on each call, so changing the result later does not affect
        // this object.
        Dictionary2 result = new Dictionary2();

        // Primitive fields are boxed to Boolean or Integer when stored, so a toDictionary result
        // fed back into fromDictionary passes the type checks in readField and restores the same
        // values.
        result.put(SystemParamKeys.byteOrder, byteOrder);
        result.put(SystemParamKeys.buildTime, buildTime);
        result.put(SystemParamKeys.curDisplayList, curDisplayList);
        result.put(SystemParamKeys.curFontCache, curFontCache);
        result.put(SystemParamKeys.curFormCache, curFormCache);
        result.put(SystemParamKeys.curOutlineCache, curOutlineCache);
        result.put(SystemParamKeys.curPatternCache, curPatternCache);
        result.put(SystemParamKeys.curScreenStorage, curScreenStorage);
        result.put(SystemParamKeys.curSourceList, curSourceList);
        result.put(SystemParamKeys.curStoredScreenCache, curStoredScreenCache);
        result.put(SystemParamKeys.curUPathCache, curUPathCache);
        result.put(SystemParamKeys.factoryDefaults, factoryDefaults);
        // String fields are passed as they are, so a field still null goes in as a null value.
        result.put(SystemParamKeys.fontResourceDir, fontResourceDir);

        result.put(SystemParamKeys.genericResourceDir, genericResourceDir);
        result.put(SystemParamKeys.genericResourcePathSep, genericResourcePathSep);
        result.put(SystemParamKeys.licenseId, licenseId);
        // The entries are written in the field order; the order has no effect on the result beyond
        // how Dictionary2 itself stores entries.
        result.put(SystemParamKeys.maxDisplayAndSourceList, maxDisplayAndSourceList);
        result.put(SystemParamKeys.maxDisplayList, maxDisplayList);
        result.put(SystemParamKeys.maxFontCache, maxFontCache);
        result.put(SystemParamKeys.maxFormCache, maxFormCache);
        result.put(SystemParamKeys.maxImageBuffer, maxImageBuffer);
        result.put(SystemParamKeys.maxOutlineCache, maxOutlineCache);
        result.put(SystemParamKeys.maxPatternCache, maxPatternCache);
        result.put(SystemParamKeys.maxScreenStorage, maxScreenStorage);
        result.put(SystemParamKeys.maxSourceList, maxSourceList);
        result.put(SystemParamKeys.maxStoredScreenCache, maxStoredScreenCache);
        result.put(SystemParamKeys.maxUPathCache, maxUPathCache);
        result.put(SystemParamKeys.pageCount, pageCount);
        result.put(SystemParamKeys.printerName, printerName);
        result.put(SystemParamKeys.realFormat, realFormat);
        result.put(SystemParamKeys.revision, revision);
        result.put(SystemParamKeys.startJobPassword, startJobPassword);
        result.put(SystemParamKeys.startupMode, startupMode);
        result.put(SystemParamKeys.systemParamsPassword, systemParamsPassword);

        return result;
    }

    public final void fromDictionary(Dictionary2 dictionary) {
        // A null dictionary is rejected before any field changes, so the object is never left half
        // updated by that case.
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // The anonymous handlers below assign through this captured local; each handler sets
        // exactly one field.
        SystemParams params = this;
        // Boolean keys need a Boolean value; for example, an Integer stored under the byte order
        // key fails the type check and byteOrder keeps its old value.
        readField(
                Boolean.class, dictionary, SystemParamKeys.byteOrder, new ItemHandler<Boolean>() {
                    @Override
                    public void handle(Boolean item) {
                        // The Boolean is unboxed into the primitive field.
                        params.byteOrder = item;
                    }
                });
        // Integer keys need an Integer value; for example, PageCount mapped to 3 sets pageCount to
        // 3, while the string "3" under that key is skipped.
        readField(
                Integer.class, dictionary, SystemParamKeys.buildTime, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.buildTime = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curDisplayList, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curDisplayList = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curFontCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curFontCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curFormCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curFormCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curOutlineCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curOutlineCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curPatternCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curPatternCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curScreenStorage, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curScreenStorage = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curSourceList, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curSourceList = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curStoredScreenCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curStoredScreenCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.curUPathCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.curUPathCache = item;
                    }
                });
        readField(
                Boolean.class, dictionary, SystemParamKeys.factoryDefaults, new ItemHandler<Boolean>() {
                    @Override
                    public void handle(Boolean item) {
                        params.factoryDefaults = item;
                    }
                });
        // String keys need a String value; a value of any other type leaves the field unchanged.
        readField(
                String.class, dictionary, SystemParamKeys.fontResourceDir, new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.fontResourceDir = item;
                    }
                });
        readField(
                String.class, dictionary, SystemParamKeys.genericResourceDir, new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.genericResourceDir = item;
                    }
                });
        // Same pattern as the other string keys; only the argument layout differs.
        readField(
                String.class,
                dictionary,
                SystemParamKeys.genericResourcePathSep,
                new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.genericResourcePathSep = item;
                    }
                });
        readField(
                String.class, dictionary, SystemParamKeys.licenseId, new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.licenseId = item;
                    }
                });
        // An Integer under this key sets maxDisplayAndSourceList; a missing or non-Integer value
        // keeps the current number.
        readField(
                Integer.class,
                dictionary,
                SystemParamKeys.maxDisplayAndSourceList,
                new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxDisplayAndSourceList = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxDisplayList, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxDisplayList = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxFontCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxFontCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxFormCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxFormCache = item;
                    }
                });
        // Each max value is read on its own and is never compared with the matching current value,
        // so any Integer is accepted as is.
        readField(
                Integer.class, dictionary, SystemParamKeys.maxImageBuffer, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxImageBuffer = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxOutlineCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxOutlineCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxPatternCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxPatternCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxScreenStorage, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxScreenStorage = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxSourceList, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxSourceList = item;
                    }
                });
        readField(
                Integer.class,
                dictionary,
                SystemParamKeys.maxStoredScreenCache,
                new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxStoredScreenCache = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.maxUPathCache, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.maxUPathCache = item;
                    }
                });
        // pageCount takes any Integer, including zero or a negative number.
        readField(
                Integer.class, dictionary, SystemParamKeys.pageCount, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.pageCount = item;
                    }
                });
        readField(
                String.class, dictionary, SystemParamKeys.printerName, new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.printerName = item;
                    }
                });
        readField(
                String.class, dictionary, SystemParamKeys.realFormat, new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.realFormat = item;
                    }
                });
        // A missing revision key leaves revision at its previous value, which is 0 on a fresh
        // instance.
        readField(
                Integer.class, dictionary, SystemParamKeys.revision, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.revision = item;
                    }
                });
        // The password strings are assigned the same way as every other string key.
        readField(
                String.class, dictionary, SystemParamKeys.startJobPassword, new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.startJobPassword = item;
                    }
                });
        readField(
                Integer.class, dictionary, SystemParamKeys.startupMode, new ItemHandler<Integer>() {
                    @Override
                    public void handle(Integer item) {
                        params.startupMode = item;
                    }
                });
        // This is the last key read; a dictionary holding only unknown keys leaves every field
        // unchanged.
        readField(
                String.class,
                dictionary,
                SystemParamKeys.systemParamsPassword,
                new ItemHandler<String>() {
                    @Override
                    public void handle(String item) {
                        params.systemParamsPassword = item;
                    }
                });
    }

    /**
     * Looks up one key and calls the handler only when the key is present and its value is an
     * instance of t; in every other case it does nothing and reports nothing.
     */
    private static <T> void readField(
            Class<T> t, Dictionary2 dictionary, String key, ItemHandler<T> handler) {
        // A one-element array serves as the out parameter that tryGet fills with the value it
        // finds.
        Object[] objectContainer = {null};
        // The && stops the type test from running when tryGet reports the key missing.
        boolean found = dictionary.tryGet(key, objectContainer) && TypeHelper.isInstance(objectContainer[0], t);

        if (found) {
            // Because T is erased, this cast checks nothing at run time; the isInstance test above
            // is the only type check made before the handler unboxes or stores the value.
            handler.handle((T) objectContainer[0]);
        }
    }

}
