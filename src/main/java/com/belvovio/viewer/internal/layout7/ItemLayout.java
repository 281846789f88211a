/*
 * Builds a linked list of entries, each with a position and a level, from item sources found
 * either in extension-element markup or in skeleton records. The constructor runs four steps in a
 * fixed order: collect entries, insert placeholders for skipped levels, copy the levels up to
 * maxLevel into items, then link the entries. entries keeps every entry in source order, while
 * items is the level-filtered view returned by getItems. Linking records each entry's position in
 * both lists.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class ItemLayout {
   private ArrayList<EntryRecord> items;
   private ArrayList<EntryRecord> entries;

   ItemLayout(ArrayList<ItemSource> sources, ArrayList<SkeletonRecord> records, ArrayList<ExtensionElement> elements, CharsetInfo charsetInfo, int maxLevel, int limit) {
      this.entries = collectEntries(sources, records, elements, charsetInfo);
      this.fillMissingLevels(charsetInfo);
      this.items = this.selectLevels(maxLevel);
      this.assignLinks(limit);
   }

   final ArrayList<EntryRecord> getItems() {
      return this.items;
   }

   /**
    * A source with text in id takes precedence over alternateId; a source with neither, or whose
    * lookup fails, adds no entry.
    */
   private static ArrayList<EntryRecord> collectEntries(ArrayList<ItemSource> sources, ArrayList<SkeletonRecord> records, ArrayList<ExtensionElement> elements, CharsetInfo charsetInfo) {
      ArrayList<EntryRecord> result = new ArrayList<>();

      outer:
      for (int index = 0; index < sources.size(); index++) {
         ItemSource source;
         if (StringUtils.hasText((source = sources.get(index)).id)) {
            String idAttribute = new StringBuilder("id=\"").append(source.id).append("\"").toString();
            Iterator<ExtensionElement> iterator = elements.iterator();
            ExtensionElement element;
            int idPosition;
            // Find the first element whose markup contains the id attribute.
            do {
               if (!iterator.hasNext()) {
                  // No element contains the attribute, so this source is skipped without adding an
                  // entry.
                  continue outer;
               }
            } while ((idPosition = StringUtil.indexOf((element = iterator.next()).getKey(), idAttribute, MatchOptions.ORDINAL)) < 0);

            int tagStart;
            // The entry starts at the nearest '<' before the attribute, which opens the tag
            // carrying it; with no '<' before it, the source is dropped.
            if ((tagStart = StringUtil.lastIndexOf(element.getKey(), "<", idPosition, MatchOptions.ORDINAL)) >= 0) {
               // The position is what charsetInfo reports for the markup before the tag, and the
               // primary code adds it to the element's type.
               int position = charsetInfo.getPosition(element.getKey().substring(0, tagStart));
               ListUtil.add(result, new EntryRecord(element.getType() + position, element.getHeight(), position, source.level, source.marker, charsetInfo));
            }
         } else if (StringUtils.hasText(source.alternateId)) {
            records.size();
            SkeletonRecord record;
            // records is read at the same index as sources, so it must be long enough for any
            // source reaching this branch; a record without children adds nothing, and its first
            // child must be an ExtensionElement.
            if ((record = records.get(index)).getChildren().size() != 0) {
               ExtensionElement element = (ExtensionElement)record.getChildren().get(0);
               ListUtil.add(result, new EntryRecord(element.getType(), element.getHeight(), 0, source.level, source.marker, charsetInfo));
            }
         }
      }

      return result;
   }

   // Inserts placeholder entries for levels skipped between consecutive entries.
   private void fillMissingLevels(CharsetInfo charsetInfo) {
      int previousLevel = 0;

      for (int index = 0; index < this.entries.size(); index++) {
         EntryRecord entry = this.entries.get(index);

         // Placeholders take levels previous+1 through level-1 and copy this entry's codes, so
         // they sit at its position: a previous level of 1 and a level of 4 insert levels 2 and 3
         // before it. The first entry counts from level 0, and a step to a shallower level inserts
         // nothing.
         for (int level = previousLevel + 1; level < entry.getCount(); level++) {
            String marker = StringUtil.repeat('*', level);
            EntryRecord placeholder = new EntryRecord(entry.getPrimaryCode(), entry.getSecondaryCode(), entry.getTertiaryCode(), level, marker, charsetInfo);
            this.entries.add(index, placeholder);
            // Each insertion shifts the original entry right, so index follows it, and the loop's
            // own increment then moves past it instead of revisiting a placeholder.
            index++;
         }

         previousLevel = entry.getCount();
      }
   }

   private ArrayList<EntryRecord> selectLevels(int maxLevel) {
      // Zero or negative means no limit, and items becomes the same list object as entries.
      if (maxLevel <= 0) {
         return this.entries;
      }

      ArrayList<EntryRecord> result = new ArrayList<>();

      // Output is grouped by level: all level-1 entries in source order, then level 2, and so on;
      // deeper levels are left out.
      for (int level = 1; level <= maxLevel; level++) {
         for (EntryRecord entry : this.entries) {
            if (entry.getCount() == level) {
               ListUtil.add(result, entry);
            }
         }
      }

      return result;
   }

   private void assignLinks(int limit) {
      for (EntryRecord entry : this.entries) {
         entry.setFlags(this.getSpan(entry, limit));
      }

      for (EntryRecord entry : this.entries) {
         // extra is the position in entries; fontIndex is the position in items, or -1 from
         // indexOf when selectLevels left the entry out.
         entry.setExtra(this.entries.indexOf(entry));
         entry.setFontIndex(this.items.indexOf(entry));
      }

      // Parent lookups return fontIndex values, so they need the loop above to have finished.
      for (EntryRecord entry : this.entries) {
         entry.setOptionalA(this.findParent(entry));
      }

      // Child lookups compare against the parent links set by the previous loop, so this loop must
      // run after it.
      for (EntryRecord entry : this.entries) {
         entry.setOptionalB(this.findFirstChild(entry));
         entry.setOptionalC(this.findLastChild(entry));
      }

      int maxExtra = 0;
      for (EntryRecord entry : this.entries) {
         maxExtra = Math.max(maxExtra, entry.getExtra());
      }

      // Width is the length of the largest formatted entries position, at least 2; if 149 formats
      // as "149", the width is 3.
      int width = Math.max(2, IntFormatter.format(maxExtra).length());
      for (EntryRecord entry : this.entries) {
         entry.setCharset(width);
      }
   }

   /**
    * Ends at the earliest later start among entries at this level or any shallower one, or else at
    * limit. With start 100, level 2, the next level-2 start at 250, the next level-1 start at 200
    * and limit 1000, the span is 200 - 100 = 100.
    */
   private int getSpan(EntryRecord entry, int limit) {
      int end = limit;

      for (int level = entry.getCount(); level > 0; level--) {
         end = Math.min(end, this.findNextStart(entry.getExtra() + 1, level, entry.getPrimaryCode(), limit));
      }

      return end - entry.getPrimaryCode();
   }

   /**
    * Scans from fromIndex for the first entry at exactly level that starts after start, and
    * returns fallback when there is none.
    */
   private int findNextStart(int fromIndex, int level, int start, int fallback) {
      for (int index = fromIndex; index < this.entries.size(); index++) {
         EntryRecord entry;
         if ((entry = this.entries.get(index)).getCount() == level && entry.getPrimaryCode() > start) {
            return entry.getPrimaryCode();
         }
      }

      return fallback;
   }

   /**
    * Scans back for the nearest earlier entry one level up and answers with its items position; -1
    * when no such entry exists.
    */
   private int findParent(EntryRecord entry) {
      for (int index = entry.getExtra() - 1; index >= 0; index--) {
         EntryRecord candidate;
         if ((candidate = this.entries.get(index)).getCount() == entry.getCount() - 1) {
            return candidate.getFontIndex();
         }
      }

      return -1;
   }

   /**
    * Children are entries whose parent link equals this entry's items position; the first is found
    * scanning forward, and findLastChild scans back from the end.
    */
   private int findFirstChild(EntryRecord entry) {
      for (int index = entry.getExtra() + 1; index < this.entries.size(); index++) {
         EntryRecord candidate;
         if ((candidate = this.entries.get(index)).getOptionalA() == entry.getFontIndex()) {
            return candidate.getFontIndex();
         }
      }

      return -1;
   }

   private int findLastChild(EntryRecord entry) {
      for (int index = this.entries.size() - 1; index > entry.getExtra(); index--) {
         EntryRecord candidate;
         if ((candidate = this.entries.get(index)).getOptionalA() == entry.getFontIndex()) {
            return candidate.getFontIndex();
         }
      }

      return -1;
   }
}
