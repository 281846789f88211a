/*
 * Keeps a flat set of viewer settings as typed fields and converts them to and from a
 * DictionaryOperand keyed by the PropertyNames constants. toDictionary writes every field under
 * its key into a fresh dictionary. fromDictionary reads each key back through readTypedValue,
 * which assigns a field only when the key is present and its value passes the type test for that
 * field. Because a missing or mistyped entry leaves its field untouched, loading a partial
 * dictionary lays it over the current values and leaves the rest as they were. Both directions use
 * the same key constants, so a round trip keeps each field under one name.
 */
package com.belvovio.viewer.internal.runtime.internal.settings;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.interpreter.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;

/**
 * Every field starts at its Java default, which is false, 0 or null, until fromDictionary assigns
 * it; the class has no setters, so fromDictionary is the only method here that changes them.
 */
public class ViewerSettings {
    /**
     * Read back only from an entry accepted as Boolean; toDictionary passes it as a boxed Boolean,
     * so a round trip keeps its type.
     */
    private boolean byteOrder;
    /**
     * This field and the other int fields are filled only from entries that TypeHelper.isInstance
     * accepts as Integer, so any entry it rejects leaves the field at its previous value.
     */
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
     * The String fields are the only ones that can hold null; each stays null until a String entry
     * for its key is loaded.
     */
    private String fontResourceDir;
    private String genericResourceDir;
    private String genericResourcePathSep;
    private String licenseId;
    /**
     * The max fields and their cur counterparts are loaded and written independently; no code here
     * compares a cur value against its max.
     */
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
     * Held and written like any other String field, so toDictionary puts it into the returned
     * dictionary under its key.
     */
    private String startJobPassword;
    private int startupMode;
    private String systemParamsPassword;

    /**
     * Converts settings to dictionary.
     */
    public final DictionaryOperand toDictionary() {
        // A new dictionary is built on every call, so each caller gets its own instance, and later
        // changes to the fields do not reach a dictionary already returned.
        DictionaryOperand dictionary = new DictionaryOperand();
        // The int and boolean fields are autoboxed here, so they are never null and are passed
        // along even if fromDictionary never set them; a newly created object therefore passes
        // false and 0 for them.
        dictionary.putNonNull(PropertyNames.byteOrder, byteOrder);
        dictionary.putNonNull(PropertyNames.buildTime, buildTime);
        dictionary.putNonNull(PropertyNames.curDisplayList, curDisplayList);
        dictionary.putNonNull(PropertyNames.curFontCache, curFontCache);
        dictionary.putNonNull(PropertyNames.curFormCache, curFormCache);
        dictionary.putNonNull(PropertyNames.curOutlineCache, curOutlineCache);
        dictionary.putNonNull(PropertyNames.curPatternCache, curPatternCache);
        dictionary.putNonNull(PropertyNames.curScreenStorage, curScreenStorage);
        dictionary.putNonNull(PropertyNames.curSourceList, curSourceList);
        dictionary.putNonNull(PropertyNames.curStoredScreenCache, curStoredScreenCache);
        dictionary.putNonNull(PropertyNames.curUPathCache, curUPathCache);
        dictionary.putNonNull(PropertyNames.factoryDefaults, factoryDefaults);
        // The String fields are passed as they stand and may be null when they were never loaded.
        dictionary.putNonNull(PropertyNames.fontResourceDir, fontResourceDir);
        dictionary.putNonNull(PropertyNames.genericResourceDir, genericResourceDir);
        dictionary.putNonNull(PropertyNames.genericResourcePathSep, genericResourcePathSep);
        dictionary.putNonNull(PropertyNames.licenseId, licenseId);
        dictionary.putNonNull(PropertyNames.maxDisplayAndSourceList, maxDisplayAndSourceList);
        dictionary.putNonNull(PropertyNames.maxDisplayList, maxDisplayList);
        dictionary.putNonNull(PropertyNames.maxFontCache, maxFontCache);
        dictionary.putNonNull(PropertyNames.maxFormCache, maxFormCache);
        dictionary.putNonNull(PropertyNames.maxImageBuffer, maxImageBuffer);
        dictionary.putNonNull(PropertyNames.maxOutlineCache, maxOutlineCache);
        dictionary.putNonNull(PropertyNames.maxPatternCache, maxPatternCache);
        dictionary.putNonNull(PropertyNames.maxScreenStorage, maxScreenStorage);
        dictionary.putNonNull(PropertyNames.maxSourceList, maxSourceList);
        dictionary.putNonNull(PropertyNames.maxStoredScreenCache, maxStoredScreenCache);
        dictionary.putNonNull(PropertyNames.maxUPathCache, maxUPathCache);
        dictionary.putNonNull(PropertyNames.pageCount, pageCount);
        dictionary.putNonNull(PropertyNames.printerName, printerName);
        dictionary.putNonNull(PropertyNames.realFormat, realFormat);
        dictionary.putNonNull(PropertyNames.revision, revision);
        dictionary.putNonNull(PropertyNames.startJobPassword, startJobPassword);
        dictionary.putNonNull(PropertyNames.startupMode, startupMode);
        dictionary.putNonNull(PropertyNames.systemParamsPassword, systemParamsPassword);

        return dictionary;
    }

    /**
     * Load settings from dictionary.
     */
    public final void fromDictionary(DictionaryOperand dictionary) {
        // The check runs before any key is read, so a null argument changes no field and throws
        // ArgumentNullException.
        if (dictionary == null) {
            throw (new ArgumentNullException("dictionary"));
        }

        // The final local alias lets each anonymous ForEachAction below assign the fields of this
        // object.
        final ViewerSettings settings = this;

        // Each key is read on its own and in this order, and an absent key or a value of the wrong
        // type skips only that field. Example: a dictionary holding just PageCount with the
        // Integer 5 sets pageCount to 5 and leaves every other field as it was.
        readTypedValue(Boolean.class, dictionary, PropertyNames.byteOrder, new ForEachAction<Boolean>() {
            @Override
            public void accept(Boolean value) {
                settings.byteOrder = value;
            }
        });

        // Each Integer callback unboxes its value into an int field, and readTypedValue calls it
        // only after the type test has passed.
        readTypedValue(Integer.class, dictionary, PropertyNames.buildTime, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.buildTime = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curDisplayList, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curDisplayList = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curFontCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curFontCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curFormCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curFormCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curOutlineCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curOutlineCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curPatternCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curPatternCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curScreenStorage, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curScreenStorage = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curSourceList, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curSourceList = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curStoredScreenCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curStoredScreenCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.curUPathCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.curUPathCache = value;
            }
        });

        readTypedValue(Boolean.class, dictionary, PropertyNames.factoryDefaults, new ForEachAction<Boolean>() {
            @Override
            public void accept(Boolean value) {
                settings.factoryDefaults = value;
            }
        });

        // String callbacks assign the object taken from the dictionary directly to the field.
        readTypedValue(String.class, dictionary, PropertyNames.fontResourceDir, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.fontResourceDir = value;
            }
        });

        readTypedValue(String.class, dictionary, PropertyNames.genericResourceDir, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.genericResourceDir = value;
            }
        });

        readTypedValue(String.class, dictionary, PropertyNames.genericResourcePathSep, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.genericResourcePathSep = value;
            }
        });

        readTypedValue(String.class, dictionary, PropertyNames.licenseId, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.licenseId = value;
            }
        });

        // MaxDisplayAndSourceList is read under its own key and is not computed from
        // MaxDisplayList or MaxSourceList.
        readTypedValue(Integer.class, dictionary, PropertyNames.maxDisplayAndSourceList, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxDisplayAndSourceList = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxDisplayList, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxDisplayList = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxFontCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxFontCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxFormCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxFormCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxImageBuffer, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxImageBuffer = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxOutlineCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxOutlineCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxPatternCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxPatternCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxScreenStorage, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxScreenStorage = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxSourceList, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxSourceList = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxStoredScreenCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxStoredScreenCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.maxUPathCache, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.maxUPathCache = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.pageCount, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.pageCount = value;
            }
        });

        readTypedValue(String.class, dictionary, PropertyNames.printerName, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.printerName = value;
            }
        });

        readTypedValue(String.class, dictionary, PropertyNames.realFormat, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.realFormat = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.revision, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.revision = value;
            }
        });

        // Password entries are loaded like any other String entry, with no further check on their
        // content.
        readTypedValue(String.class, dictionary, PropertyNames.startJobPassword, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.startJobPassword = value;
            }
        });

        readTypedValue(Integer.class, dictionary, PropertyNames.startupMode, new ForEachAction<Integer>() {
            @Override
            public void accept(Integer value) {
                settings.startupMode = value;
            }
        });

        // This is the last read; no pass across fields follows, so the loaded values are kept
        // exactly as given.
        readTypedValue(String.class, dictionary, PropertyNames.systemParamsPassword, new ForEachAction<String>() {
            @Override
            public void accept(String value) {
                settings.systemParamsPassword = value;
            }
        });
    }

    /**
     * Looks up name in the dictionary and hands the value to setter only when the lookup succeeds
     * and the value passes the type test for cls; otherwise it returns without touching anything
     * and throws nothing.
     */
    private static <T> void readTypedValue(Class<T> cls, DictionaryOperand dictionary, String name, ForEachAction<T> setter) {
        // A one-element array serves as the out parameter that tryGet fills, since Java cannot
        // pass a local variable by reference.
        final Object[] obj = new Object[]{null};
        // The && short-circuits, so the type test runs only after tryGet reports the key as found.
        // Example: when the key is absent, tryGet returns false, the type test is skipped and the
        // setter is never called.
        final boolean parsed = dictionary.tryGet(name, obj) && TypeHelper.isInstance(obj[0], cls);
        if (parsed) {
            // The unchecked cast follows a type test on the same object, so the setter receives
            // obj[0] as a T.
            setter.accept((T) obj[0]);
        }
    }
}
