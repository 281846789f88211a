/*
 * Stores font name strings per language for name IDs 1, 2, 4 and 6, each in its own table keyed by
 * language id; any other id is ignored on write and yields null on read. findName and getName pick
 * a string for an id, preferring language 1033 and otherwise the first value in iteration order,
 * and getName throws when none exists. getNameEntries pairs each full name (ID 4) with the family
 * name (ID 1) of the same language to build face entries.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.core.base.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.base.graphics.internal.fonts2.StringChecker;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class NameTable {
   private final Hashtable2 nameMap1 = new Hashtable2();
   private final Hashtable2 nameMap2 = new Hashtable2();
   private final Hashtable2 nameMap4 = new Hashtable2();
   private final Hashtable2 nameMap6 = new Hashtable2();

   public final void setName(int nameId, int languageId, String value) {
      // Values that fail StringChecker.isValid are dropped, and a later value for the same id and
      // language replaces the earlier one.
      if (StringChecker.isValid(value)) {
         Hashtable2 names = this.getNameMap(nameId);
         if (names != null) {
            names.setItem(languageId, value);
         }
      }
   }

   public final String getName(int nameId) {
      String name = this.findName(nameId);
      if (name != null) {
         return name;
      } else {
         throw new InvalidOperationException("Requested a name string that is not present in the font.");
      }
   }

   public final String findName(int nameId) {
      Hashtable2 names = this.getNameMap(nameId);
      if (names == null) {
         return null;
      } else if (names.size() <= 0) {
         return null;
      } else {
         // Prefer the 1033 (en-US) entry, else take the first one.
         String name = (String)names.getItem(1033);
         if (name == null) {
            // Which entry counts as first depends on Hashtable2's iteration order.
            name = (String)firstValue(names);
         }
         return name;
      }
   }

   public final String getNameString(int nameId, int languageId) {
      Hashtable2 names = this.getNameMap(nameId);
      if (names == null) {
         return null;
      } else {
         // Returns null when the language is absent or its value is not a String.
         return names.size() <= 0 ? null : TypeHelper.cast(names.getItem(languageId), String.class);
      }
   }

   public final String[] getAllNames(int nameId) {
      Hashtable2 names = this.getNameMap(nameId);
      if (names == null) {
         return null;
      } else {
         // An id with no stored names gives an empty array rather than null; only unsupported ids
         // give null.
         String[] result = new String[names.size()];
         int index = 0;
         Iterator iterator = names.getValues().iterator();

         try {
            while (iterator.hasNext()) {
               String name = (String)iterator.next();
               result[index++] = name;
            }
         } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

         return result;
      }
   }

   public final FaceEntry[] getNameEntries() {
      Hashtable2 fullNames = this.getNameMap(4);
      Hashtable2 familyNames = this.getNameMap(1);
      // Both the full-name and family-name tables must be non-empty, otherwise null is returned.
      if (fullNames.size() != 0 && familyNames.size() != 0) {
         FaceEntry[] entries = new FaceEntry[fullNames.size()];
         int index = 0;
         Iterator iterator = fullNames.iterator();

         try {
            while (iterator.hasNext()) {
               AttributeEntry entry = (AttributeEntry)iterator.next();
               // The family name is matched by the full name's language; if missing, language 1033
               // is tried, then any family name, so every entry gets a family name.
               String familyName = (String)familyNames.getItem(entry.getKey());
               if (familyName == null) {
                  familyName = (String)familyNames.getItem(1033);
               }

               if (familyName == null) {
                  familyName = (String)firstValue(familyNames);
               }

               entries[index++] = new FaceEntry(familyName, (String)entry.getValue());
            }
         } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

         return entries;
      } else {
         return null;
      }
   }

   private Hashtable2 getNameMap(int nameId) {
      switch(nameId) {
      case 1:
         return this.nameMap1;
      case 2:
         return this.nameMap2;
      case 3:
      // IDs 3 and 5 are listed only to fall through to the null default.
      case 5:
      default:
         return null;
      case 4:
         return this.nameMap4;
      case 6:
         return this.nameMap6;
      }
   }

   /**
    * Returns the first value in iteration order, or null when the table is empty, disposing a
    * Disposable iterator either way.
    */
   private static Object firstValue(Hashtable2 collection) {
      Iterator en = collection.getValues().iterator();

      try {
         return !en.hasNext() ? null : en.next();
      } finally {
         if (TypeHelper.isInstance(en, Disposable.class)) {
            ((Disposable)en).dispose();
         }

      }
   }
}
