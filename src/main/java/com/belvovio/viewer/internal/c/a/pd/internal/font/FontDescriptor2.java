/*
 * Keeps a font's names in two tables: one keyed by language id holding the first name seen for
 * that id, and one used as a set of all distinct names, with every value 0. addName and addRecord
 * fill both tables, getDefaultName and getNameForLanguage read the language table, and hasName,
 * and through it equals and the static comparison helpers, read the name set. Comparing with a
 * String matches when that string is any stored name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontDescriptor2
{
	/**
	 * Language id to name; a later name for an id already present is ignored.
	 */
	private Dictionary3<Integer, String> namesByLanguage = new Dictionary3<>();
	/**
	 * Used as a set of names; the stored Integer is always 0.
	 */
	private Dictionary3<String, Integer> languagesByName = new Dictionary3<>();

	public FontDescriptor2()
	{
	}

	/**
	 * Stores the name under id 1033, one of the ids that getDefaultName prefers.
	 */
	FontDescriptor2(String fontName) {
		this.addName(fontName, 1033);
	}

	public boolean isEmpty() {
		return this.namesByLanguage.size() == 0;
	}

	/**
	 * A duplicate name or language id is skipped rather than replaced; a null name throws
	 * FontException2.
	 */
	public void addName(String str, int languageId) {
		if (str != null) {
			if (!this.languagesByName.containsKey(str)) {
				this.languagesByName.addItem(str, 0);
			}

			if (!this.namesByLanguage.containsKey(languageId)) {
				this.namesByLanguage.addItem(languageId, str);
			}

		} else {
			throw new FontException2("Parameter 'str' for MultiLanguageString cannot be null");
		}
	}

	/**
	 * Unlike addName, a record with a null value is skipped silently, and its language id is
	 * masked to 0 to 65535 before use.
	 */
	void addRecord(NameRecord nameRecord) {
		if (nameRecord.getValue() != null) {
			if (!this.languagesByName.containsKey(nameRecord.getValue())) {
				this.languagesByName.addItem(nameRecord.getValue(), 0);
			}

			if (!this.namesByLanguage.containsKey(nameRecord.getLanguageId() & 0xFFFF)) {
				this.namesByLanguage.addItem(nameRecord.getLanguageId() & 0xFFFF, nameRecord.getValue());
			}
		}

	}

	public boolean hasName(String name) {
		return this.languagesByName.containsKey(name);
	}

    /**
     * Name order follows the key order of the name set.
     */
    public String[] getNames() {
		String[] names = new String[this.languagesByName.getKeys().size()];

        int i = 0;
        for (String value : this.languagesByName.getKeys()) {
            names[i++] = value;
        }

		return names;
	}

	/**
	 * Walks ids in key order, remembering the first name found, and returns at once on a preferred
	 * id. With ids 1036 then 2057, the name for 1036 is kept first and the name for 2057 is
	 * returned.
	 */
	public String getDefaultName() {
		String defaultName = StringHelper.EMPTY_TEXT;
        for (int key : this.namesByLanguage.getKeys()) {
            if (StringHelper.equals(defaultName, StringHelper.EMPTY_TEXT)) {
                defaultName = this.namesByLanguage.get_Item(key);
            }

            if (key == 1033 || key == 3081 || key == 2057 || key == 4105 || key == 5129) {
                return this.namesByLanguage.get_Item(key);
            }
        }

		return defaultName;
	}

    public int[] getLanguageIds() {
		GenericList<Integer> languages = new GenericList<>();
        for (int nameLanguage : this.namesByLanguage.getKeys()) {
            languages.add(nameLanguage);
        }
		
        int[] languageIds = new int[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            languageIds[i] = languages.get_Item(i);
        }

		return languageIds;
	}

	/**
	 * Returns an empty string when no name is stored for the id.
	 */
	public String getNameForLanguage(int languageId) {
		String name = "";
		if (this.namesByLanguage.containsKey(languageId)) {
			name = this.namesByLanguage.get_Item(languageId);
		}

		return name;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * A null descriptor matches only a null name; otherwise the name must be one of the
	 * descriptor's names.
	 */
	public static boolean isEqual(FontDescriptor2 d, String fontName) {
		if (d != null) {
			return d.equals(fontName);
		} else {
			return fontName == null;
		}
    }

	/**
	 * Same test as isEqual with the arguments reversed.
	 */
	public static boolean isEqualSwapped(String fontName, FontDescriptor2 d) {
		if (d != null) {
			return d.equals(fontName);
		} else {
			return fontName == null;
		}
    }

	/**
	 * Negation of isEqual, including the null cases.
	 */
	public static boolean isNotEqual(FontDescriptor2 d, String fontName) {
		if (d != null) {
			return !d.equals(fontName);
		} else {
			return fontName != null;
		}
    }

	public static boolean isNotEqualSwapped(String fontName, FontDescriptor2 d) {
		if (d != null) {
			return !d.equals(fontName);
		} else {
			return fontName != null;
		}
    }

	@Override
	public boolean equals(Object objToCompare) {
		String fontName = TypeHelper.as(objToCompare, String.class);
		if (fontName != null) {
			return this.hasName(fontName);
		} else {
			return ObjectHelper.equals(this, objToCompare);
		}
    }
}
