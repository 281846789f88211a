/*
 * Classifies strings by script and picks between two aligned strings by how common their
 * characters are. scriptOf maps each char to a script number from 0 to 8, matching the Script
 * constants, using per-script lists of inclusive code-point ranges built in init. detectScript
 * tallies those numbers over a string, and isCompatible tests the result against the mode in
 * scriptValue through matchesMode. chooseCandidate ranks chars by their index in a fixed ranking
 * list and can carry its tally across calls in a static cache that every instance shares, keyed by
 * a caller string. splitByLanguage maps each char to a code through a lazily built list of
 * LanguageEntry objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Each instance builds its own ranking and range lists in init, while the cache below is static
 * and shared by all instances.
 */
public class ScriptDetector {
   /**
    * Mode read by isCompatible and passed to matchesMode: 0 accepts every script, 1 accepts only
    * Universal and Latin, and any other value accepts none.
    */
   private int scriptValue;
   /**
    * Set by the constructor and setter; the shown methods only hand it back through getSubValue.
    */
   private int subValue;
   /**
    * Being static, keyed tallies persist across instances and calls until clearCache or
    * removeCached drops them; each value is a Weight holding a running count and a summed rank
    * difference.
    */
   private static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<String, Weight> cache;
   /**
    * Ordered ranking used by scoreAndPick: a char's index is its rank, and a lower index is
    * preferred; chars not in the list all rank at the list size.
    */
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> commonChars;
   /**
    * Script 1 in rangesFor; scriptOf tests the lists for scripts 1 to 8 in that order and stops at
    * the first hit, so a lower-numbered list wins on overlap.
    */
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> universalRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> latinRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> hebrewRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> cyrillicRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> arabicRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> cjkRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> brahmicRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> otherRanges;
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> variationSelectors;
   /**
    * Null until the first getLanguages call, which fills it through initLanguages.
    */
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<LanguageEntry> languages;

   public final int getScriptValue() {
      return this.scriptValue;
   }

   public final void setScriptValue(int scriptValue) {
      this.scriptValue = scriptValue;
   }

   public final int getSubValue() {
      return this.subValue;
   }

   public final void setSubValue(int subValue) {
      this.subValue = subValue;
   }

   /**
    * Builds the list on the first call; later calls return that same list.
    */
   final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<LanguageEntry> getLanguages() {
      if (this.languages == null) {
         this.initLanguages();
      }

      return this.languages;
   }

   /**
    * Starts in mode 0, under which matchesMode accepts any script.
    */
   public ScriptDetector() {
      this.init(0, 0);
   }

   /**
    * Sets the mode and sub-value directly; a mode other than 0 or 1 makes matchesMode reject every
    * script.
    */
   public ScriptDetector(int scriptValue, int subValue) {
      this.init(scriptValue, subValue);
   }

   /**
    * Both constructors run this, so every instance gets fresh lists, while the static cache is
    * created only when no earlier instance or clearCache has made one. removeCached reads cache,
    * so an instance must have been constructed before it is called.
    */
   private void init(int scriptValue, int subValue) {
      this.scriptValue = scriptValue;
      this.subValue = subValue;
      // Ranking list: characters earlier in the list are preferred when scoring candidates.
      this.commonChars = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.commonChars.addItem(32);
      this.commonChars.addItem(101);
      this.commonChars.addItem(116);
      this.commonChars.addItem(111);
      this.commonChars.addItem(97);
      this.commonChars.addItem(105);
      this.commonChars.addItem(110);
      this.commonChars.addItem(114);
      this.commonChars.addItem(115);
      this.commonChars.addItem(46);
      this.commonChars.addItem(108);
      this.commonChars.addItem(99);
      this.commonChars.addItem(100);
      this.commonChars.addItem(117);
      this.commonChars.addItem(104);
      this.commonChars.addItem(109);
      this.commonChars.addItem(112);
      this.commonChars.addItem(102);
      this.commonChars.addItem(49);
      this.commonChars.addItem(48);
      this.commonChars.addItem(121);
      this.commonChars.addItem(160);
      this.commonChars.addItem(103);
      this.commonChars.addItem(50);
      this.commonChars.addItem(95);
      this.commonChars.addItem(44);
      this.commonChars.addItem(83);
      this.commonChars.addItem(65);
      this.commonChars.addItem(69);
      this.commonChars.addItem(84);
      this.commonChars.addItem(98);
      this.commonChars.addItem(73);
      this.commonChars.addItem(67);
      this.commonChars.addItem(56);
      this.commonChars.addItem(78);
      this.commonChars.addItem(51);
      this.commonChars.addItem(119);
      this.commonChars.addItem(82);
      this.commonChars.addItem(118);
      this.commonChars.addItem(55);
      this.commonChars.addItem(79);
      this.commonChars.addItem(53);
      this.commonChars.addItem(80);
      this.commonChars.addItem(52);
      this.commonChars.addItem(68);
      this.commonChars.addItem(57);
      this.commonChars.addItem(45);
      this.commonChars.addItem(54);
      this.commonChars.addItem(77);
      this.commonChars.addItem(47);
      this.commonChars.addItem(76);
      this.commonChars.addItem(58);
      this.commonChars.addItem(70);
      this.commonChars.addItem(41);
      this.commonChars.addItem(40);
      this.commonChars.addItem(107);
      this.commonChars.addItem(66);
      this.commonChars.addItem(120);
      this.commonChars.addItem(85);
      this.commonChars.addItem(72);
      this.commonChars.addItem(65533);
      this.commonChars.addItem(71);
      this.commonChars.addItem(86);
      this.commonChars.addItem(89);
      this.commonChars.addItem(87);
      this.commonChars.addItem(113);
      this.commonChars.addItem(37);
      this.commonChars.addItem(36);
      this.commonChars.addItem(74);
      this.commonChars.addItem(0);
      this.commonChars.addItem(88);
      this.commonChars.addItem(106);
      this.commonChars.addItem(122);
      this.commonChars.addItem(75);
      this.commonChars.addItem(9);
      this.commonChars.addItem(34);
      this.commonChars.addItem(39);
      this.commonChars.addItem(8226);
      this.commonChars.addItem(42);
      this.commonChars.addItem(8217);
      this.commonChars.addItem(59);
      this.commonChars.addItem(38);
      this.commonChars.addItem(8211);
      this.commonChars.addItem(90);
      this.commonChars.addItem(81);
      this.commonChars.addItem(63);
      this.commonChars.addItem(91);
      this.commonChars.addItem(43);
      this.commonChars.addItem(93);
      this.commonChars.addItem(8208);
      this.commonChars.addItem(35);
      this.commonChars.addItem(8220);
      this.commonChars.addItem(8221);
      this.commonChars.addItem(8195);
      this.commonChars.addItem(233);
      this.commonChars.addItem(8194);
      this.commonChars.addItem(61);
      this.commonChars.addItem(64);
      this.commonChars.addItem(64257);
      this.commonChars.addItem(8805);
      this.commonChars.addItem(62);
      this.commonChars.addItem(169);
      this.commonChars.addItem(126);
      this.commonChars.addItem(124);
      this.commonChars.addItem(174);
      this.commonChars.addItem(33);
      this.commonChars.addItem(8804);
      this.commonChars.addItem(232);
      this.commonChars.addItem(8212);
      this.commonChars.addItem(8722);
      this.commonChars.addItem(60);
      this.commonChars.addItem(92);
      this.commonChars.addItem(64258);
      this.commonChars.addItem(177);
      this.commonChars.addItem(8482);
      this.commonChars.addItem(192);
      this.commonChars.addItem(183);
      this.commonChars.addItem(201);
      this.commonChars.addItem(8364);
      this.commonChars.addItem(9744);
      this.commonChars.addItem(64256);
      this.commonChars.addItem(186);
      this.commonChars.addItem(200);
      this.commonChars.addItem(224);
      this.commonChars.addItem(252);
      this.commonChars.addItem(8216);
      this.commonChars.addItem(8594);
      this.commonChars.addItem(64259);
      this.commonChars.addItem(94);
      this.commonChars.addItem(167);
      this.commonChars.addItem(176);
      this.commonChars.addItem(916);
      this.commonChars.addItem(163);
      this.commonChars.addItem(168);
      this.commonChars.addItem(173);
      this.commonChars.addItem(182);
      this.commonChars.addItem(189);
      this.commonChars.addItem(206);
      this.commonChars.addItem(231);
      this.commonChars.addItem(234);
      this.commonChars.addItem(894);
      this.commonChars.addItem(8230);
      this.commonChars.addItem(9746);
      // The range lists below hold pairs of inclusive [start, end] code points.
      this.universalRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.universalRanges.addItem(9);
      this.universalRanges.addItem(12);
      this.universalRanges.addItem(32);
      this.universalRanges.addItem(64);
      this.universalRanges.addItem(123);
      this.universalRanges.addItem(126);
      this.universalRanges.addItem(160);
      this.universalRanges.addItem(191);
      this.universalRanges.addItem(697);
      this.universalRanges.addItem(1023);
      this.universalRanges.addItem(7376);
      this.universalRanges.addItem(7679);
      this.universalRanges.addItem(8192);
      this.universalRanges.addItem(9215);
      this.universalRanges.addItem(9312);
      this.universalRanges.addItem(10239);
      this.universalRanges.addItem(10496);
      this.universalRanges.addItem(11263);
      this.universalRanges.addItem(11776);
      this.universalRanges.addItem(11858);
      this.universalRanges.addItem(42192);
      this.universalRanges.addItem(42239);
      this.universalRanges.addItem(42752);
      this.universalRanges.addItem(42783);
      this.universalRanges.addItem(65056);
      this.universalRanges.addItem(65071);
      this.universalRanges.addItem(65104);
      this.universalRanges.addItem(65131);
      this.universalRanges.addItem(65280);
      this.universalRanges.addItem(65380);
      this.universalRanges.addItem(65504);
      this.universalRanges.addItem(65533);
      // Script 2 in rangesFor. scriptOf classes letters and digits as 1 before any list is
      // checked, so this list only decides for other chars inside these bounds.
      this.latinRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.latinRanges.addItem(65);
      this.latinRanges.addItem(122);
      this.latinRanges.addItem(192);
      this.latinRanges.addItem(696);
      this.latinRanges.addItem(7680);
      this.latinRanges.addItem(7935);
      this.latinRanges.addItem(11360);
      this.latinRanges.addItem(11391);
      this.latinRanges.addItem(42784);
      this.latinRanges.addItem(43007);
      this.latinRanges.addItem(43824);
      this.latinRanges.addItem(43883);
      this.latinRanges.addItem(64256);
      this.latinRanges.addItem(64262);
      this.cyrillicRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.cyrillicRanges.addItem(1024);
      this.cyrillicRanges.addItem(1327);
      this.cyrillicRanges.addItem(7296);
      this.cyrillicRanges.addItem(7304);
      this.cyrillicRanges.addItem(11264);
      this.cyrillicRanges.addItem(11358);
      this.cyrillicRanges.addItem(11744);
      this.cyrillicRanges.addItem(11775);
      this.cyrillicRanges.addItem(42560);
      this.cyrillicRanges.addItem(42655);
      this.hebrewRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.hebrewRanges.addItem(1424);
      this.hebrewRanges.addItem(1524);
      this.hebrewRanges.addItem(64288);
      this.hebrewRanges.addItem(64335);
      this.arabicRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.arabicRanges.addItem(1536);
      this.arabicRanges.addItem(1919);
      this.arabicRanges.addItem(2144);
      this.arabicRanges.addItem(2154);
      this.arabicRanges.addItem(2208);
      this.arabicRanges.addItem(2303);
      this.arabicRanges.addItem(64336);
      this.arabicRanges.addItem(65021);
      this.arabicRanges.addItem(65136);
      this.arabicRanges.addItem(65279);
      this.cjkRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.cjkRanges.addItem(4352);
      this.cjkRanges.addItem(4607);
      this.cjkRanges.addItem(11904);
      this.cjkRanges.addItem(12271);
      this.cjkRanges.addItem(12288);
      this.cjkRanges.addItem(19893);
      this.cjkRanges.addItem(19968);
      this.cjkRanges.addItem(40959);
      this.cjkRanges.addItem(43360);
      this.cjkRanges.addItem(43388);
      this.cjkRanges.addItem(44032);
      this.cjkRanges.addItem(55291);
      this.cjkRanges.addItem(63744);
      this.cjkRanges.addItem(64217);
      this.cjkRanges.addItem(65040);
      this.cjkRanges.addItem(65049);
      this.cjkRanges.addItem(65072);
      this.cjkRanges.addItem(65103);
      this.cjkRanges.addItem(65381);
      this.cjkRanges.addItem(65500);
      this.brahmicRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.brahmicRanges.addItem(2304);
      this.brahmicRanges.addItem(4255);
      this.brahmicRanges.addItem(6016);
      this.brahmicRanges.addItem(6137);
      this.brahmicRanges.addItem(6400);
      this.brahmicRanges.addItem(6829);
      this.brahmicRanges.addItem(7168);
      this.brahmicRanges.addItem(7295);
      this.brahmicRanges.addItem(7360);
      this.brahmicRanges.addItem(7367);
      this.brahmicRanges.addItem(43008);
      this.brahmicRanges.addItem(43311);
      this.brahmicRanges.addItem(43968);
      this.brahmicRanges.addItem(44025);
      this.otherRanges = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.otherRanges.addItem(1328);
      this.otherRanges.addItem(1423);
      this.otherRanges.addItem(1920);
      this.otherRanges.addItem(1969);
      this.otherRanges.addItem(1984);
      this.otherRanges.addItem(2042);
      this.otherRanges.addItem(2048);
      this.otherRanges.addItem(2142);
      this.otherRanges.addItem(4256);
      this.otherRanges.addItem(4351);
      this.otherRanges.addItem(4608);
      this.otherRanges.addItem(6003);
      this.otherRanges.addItem(6144);
      this.otherRanges.addItem(6389);
      this.otherRanges.addItem(6912);
      this.otherRanges.addItem(7167);
      this.otherRanges.addItem(7312);
      this.otherRanges.addItem(7359);
      this.otherRanges.addItem(7936);
      this.otherRanges.addItem(8190);
      this.otherRanges.addItem(11392);
      this.otherRanges.addItem(11632);
      this.otherRanges.addItem(11648);
      this.otherRanges.addItem(11742);
      this.otherRanges.addItem(19904);
      this.otherRanges.addItem(19967);
      this.otherRanges.addItem(40960);
      this.otherRanges.addItem(42182);
      this.otherRanges.addItem(42240);
      this.otherRanges.addItem(42539);
      this.otherRanges.addItem(42656);
      this.otherRanges.addItem(42743);
      this.otherRanges.addItem(43312);
      this.otherRanges.addItem(43359);
      this.otherRanges.addItem(43392);
      this.otherRanges.addItem(43822);
      this.otherRanges.addItem(43888);
      this.otherRanges.addItem(43967);
      this.otherRanges.addItem(64275);
      this.otherRanges.addItem(64279);
      this.variationSelectors = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      this.variationSelectors.addItem(0);
      this.variationSelectors.addItem(8);
      this.variationSelectors.addItem(13);
      this.variationSelectors.addItem(31);
      this.variationSelectors.addItem(127);
      this.variationSelectors.addItem(159);
      this.variationSelectors.addItem(65024);
      this.variationSelectors.addItem(65039);
      // Created only once and then kept, so tallies stored by earlier instances survive the
      // construction of new ones.
      if (cache == null) {
         cache = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3();
      }

   }

   /**
    * Rejects any candidate whose detected script is 3 to 8. For 0, 1 or 2 it returns true when the
    * mode accepts either the candidate's script or the script of text; under mode 0 that always
    * holds, so only the candidate's script matters. Example: mode 1, candidate detected as 0 and
    * text as 2 gives true through the text.
    */
   public final boolean isCompatible(String text, String candidate) {
      int candidateScript = this.detectScript(candidate);
      switch(candidateScript) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         return false;
      default:
         return !this.matchesMode(this.getScriptValue(), candidateScript) && !this.matchesMode(this.getScriptValue(), this.detectScript(text)) ? false : true;
      }
   }

   /**
    * Passes no cache key, so the choice rests only on these two strings and leaves the cache
    * untouched.
    */
   public final String pick(String current, String candidate) {
      return this.chooseCandidate(current, candidate, (String)null);
   }

   /**
    * With a non-empty cacheKey the result depends on every earlier call with the same key, because
    * this call's count and difference are added to the stored totals.
    */
   public final String chooseCandidate(String current, String candidate, String cacheKey) {
      return this.scoreAndPick(current, candidate, cacheKey, this.commonChars);
   }

   // Compares the strings position by position using each character's rank; a positive
   // average rank difference (accumulated per cache key) selects the candidate.
   private String scoreAndPick(String current, String candidate, String cacheKey, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> ranking) {
      boolean useCache = !StringHelper.isNullOrEmpty(cacheKey);
      long count = 0L;
      long diff = 0L;
      // Only the shorter string's length is compared, and extra chars in the longer one are
      // ignored. An empty current or candidate returns current before the cache is read or
      // written.
      int length = MathHelper.min(current.length(), candidate.length());
      if (length == 0) {
         return current;
      } else {
         // Starts from the stored totals, so the decision covers all calls under this key and not
         // only this pair.
         if (useCache && cache.containsKey(cacheKey)) {
            Weight cached = cache.get_Item(cacheKey).copy();
            count = cached.getCount();
            diff = cached.getDiff();
         }

         for(int i = 0; i < length; ++i) {
            int currentRank;
            // containsItem and indexOf each scan the list, so a char costs up to two linear
            // passes; chars outside the list share the worst rank, the list size.
            if (ranking.containsItem(Integer.valueOf(current.charAt(i)))) {
               currentRank = ranking.indexOf(Integer.valueOf(current.charAt(i)));
            } else {
               currentRank = ranking.size();
            }

            int candidateRank;
            if (ranking.containsItem(Integer.valueOf(candidate.charAt(i)))) {
               candidateRank = ranking.indexOf(Integer.valueOf(candidate.charAt(i)));
            } else {
               candidateRank = ranking.size();
            }

            ++count;
            // Example: if current's char sits at index 5 and candidate's at index 2, diff grows by
            // 3 in the candidate's favour; equal chars add 0.
            diff += (long)(currentRank - candidateRank);
         }

         // The entry is written after the loop whichever string wins, so the totals keep growing
         // with every keyed call; a copy is stored, so the local weight and the cached one are
         // separate objects.
         if (useCache) {
            Weight weight = new Weight();
            weight.setCount(count);
            weight.setDiff(diff);
            if (!cache.containsKey(cacheKey)) {
               cache.addItem(cacheKey, weight.copy());
            } else {
               cache.set_Item(cacheKey, weight.copy());
            }
         }

         double score;
         if (count > 0L) {
            score = diff / TypeHelper.scaleCount(Long.valueOf(count), 12);
         } else {
            score = -1.0D;
         }

         // Only a strictly positive score returns candidate; ties and negative scores keep
         // current.
         return !(score > 0.0D) ? current : candidate;
      }
   }

   /**
    * Tallies scriptOf over every char, takes the most and second most frequent scripts, and
    * returns 0 when those two together cover less than half the string. Example: ten chars spread
    * two each across five scripts give 2 + 2 = 4, below 5, so the result is 0. Null or empty text
    * returns 0 at once.
    */
   public final int detectScript(String text) {
      if (StringHelper.isNullOrEmpty(text)) {
         return 0;
      } else {
         Dictionary3 counts = new Dictionary3();

         for(int i = 0; i < text.length(); ++i) {
            int script = this.scriptOf(text.charAt(i));
            if (counts.containsKey(Integer.valueOf(script))) {
               counts.set_Item(Integer.valueOf(script), ((Integer)counts.get_Item(Integer.valueOf(script))).intValue() + 1);
            } else {
               counts.addItem(Integer.valueOf(script), Integer.valueOf(1));
            }
         }

         // maxExcluding keeps the first key it meets on a tie, so with equal counts the primary
         // follows the dictionary's iteration order.
         int primary = this.maxExcluding(counts, new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList());
         com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList excluded = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
         excluded.addItem(primary);
         // When only one script is present, no remaining count exceeds 0, so secondary comes back
         // as the default 0 rather than as a real entry; the containsKey check below guards its
         // count.
         int secondary = this.maxExcluding(counts, excluded);
         int secondaryCount = 0;
         if (counts.containsKey(Integer.valueOf(secondary))) {
            secondaryCount = ((Integer)counts.get_Item(Integer.valueOf(secondary))).intValue();
         }

         if (((Integer)counts.get_Item(Integer.valueOf(primary))).intValue() + secondaryCount < (double)text.length() / 2.0D) {
            return 0;
         } else {
            // A primary of 0 or of 3 to 8 is returned as it is; a primary of Universal or Latin
            // defers to the secondary.
            switch(primary) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               return primary;
            case 1:
            case 2:
               // Secondary 1 can only occur with primary 2, and secondary 2 with primary 1, so
               // both cases return the primary. A secondary of 3 to 8 wins over the primary, so
               // mostly Universal text with a few script 3 chars reports 3.
               switch(secondary) {
               case 0:
                  // Secondary 0 may be a real tally or the default. More than one script 0 char
                  // turns the result to 0; otherwise the primary stands. Example: counts {1: 8, 0:
                  // 1} return 1, while {1: 8, 0: 2} return 0.
                  if (counts.containsKey(Integer.valueOf(0)) && ((Integer)counts.get_Item(Integer.valueOf(0))).intValue() > 1) {
                     return 0;
                  }

                  return primary;
               case 1:
                  return 2;
               case 2:
                  return 1;
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
                  return secondary;
               default:
                  return 0;
               }
            default:
               return 0;
            }
         }
      }
   }

   /**
    * Any char that Char.isDigit or Char.isLetter accepts is classed as 1 without consulting the
    * range lists, so the lists only decide for the remaining chars. Those are tested against the
    * lists for scripts 1 to 8 in order, with the first match winning, and a char in none of them
    * returns 0.
    */
   public final int scriptOf(char ch) {
      if (!Char.isDigit(ch) && !Char.isLetter(ch)) {
         for(int script = 1; script <= 8; ++script) {
            if (this.inRanges(ch, this.rangesFor(script))) {
               return script;
            }
         }

         return 0;
      } else {
         return 1;
      }
   }

   /**
    * Maps script numbers to their lists; any other number gets a fresh empty list, which inRanges
    * never matches.
    */
   private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> rangesFor(int script) {
      switch(script) {
      case 1:
         return this.universalRanges;
      case 2:
         return this.latinRanges;
      case 3:
         return this.cyrillicRanges;
      case 4:
         return this.hebrewRanges;
      case 5:
         return this.arabicRanges;
      case 6:
         return this.cjkRanges;
      case 7:
         return this.brahmicRanges;
      case 8:
         return this.otherRanges;
      default:
         return new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();
      }
   }

   /**
    * Reads the list as consecutive inclusive start and end pairs, so it needs an even number of
    * items. Example: with pairs (9, 12) and (32, 64), char 40 fails the first pair and matches the
    * second.
    */
   private boolean inRanges(char ch, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> ranges) {
      for(int i = 0; i < ranges.size(); i += 2) {
         if (ch >= ((Integer)ranges.get_Item(i)).intValue() && ch <= ((Integer)ranges.get_Item(i + 1)).intValue()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the key with the highest count that is not in excluded, keeping the earlier key on
    * ties because the test is strictly greater. When every key is excluded it returns 0, which
    * looks the same as script 0, so callers check counts for the key before reading its count.
    */
   private int maxExcluding(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, Integer> counts, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> excluded) {
      int bestKey = 0;
      int bestCount = 0;
      Iterator iterator = counts.iterator();

      try {
         while(iterator.hasNext()) {
            DictionaryEntry2 entry = (DictionaryEntry2)iterator.next();
            if (!((GenericList)excluded).containsItem(entry.getKey()) && ((Integer)entry.getValue()).intValue() > bestCount) {
               bestCount = ((Integer)entry.getValue()).intValue();
               bestKey = ((Integer)entry.getKey()).intValue();
            }
         }
      } finally {
         // Disposal sits in finally, so the iterator is released even when the loop throws.
         if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      return bestKey;
   }

   /**
    * Any mode other than 0 or 1 accepts nothing, so isCompatible then returns false for every
    * pair.
    */
   public final boolean matchesMode(int mode, int script) {
      switch(mode) {
      case 0:
         return true;
      case 1:
         return script == 2 || script == 1;
      default:
         return false;
      }
   }

   /**
    * Replaces the shared dictionary, which drops the tallies for every key and every instance at
    * once.
    */
   public static void clearCache() {
      cache = new Dictionary3();
   }

   /**
    * Drops one key's tally, so the next chooseCandidate call with that key starts again from zero.
    */
   public static void removeCached(String cacheKey) {
      if (cache.containsKey(cacheKey)) {
         cache.removeItemByKey(cacheKey);
      }

   }

   /**
    * Creates entries for indices 0 to 307 in index order; findLanguage's first-match search and
    * its last-entry fallback both depend on this order.
    */
   private void initLanguages() {
      this.languages = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList();

      for(int i = 0; i < 308; ++i) {
         this.languages.addItem(LanguageEntryFactory.create(i));
      }

   }

   // Falls back to the last entry when no entry matches.
   final LanguageEntry findLanguage(int codePoint) {
      Iterator iterator = this.getLanguages().iterator();

      try {
         while(iterator.hasNext()) {
            LanguageEntry entry = (LanguageEntry)iterator.next();
            // Entries are tested in list order, so an earlier entry that also matches hides any
            // later one.
            if (entry.matches(codePoint)) {
               return entry;
            }
         }
      } finally {
         if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      return this.languages.get_Item(this.languages.size() - 1);
   }

   /**
    * Fills result[0] with a new list holding one string per char of text: the first code
    * LanguageLookup gives for that char's entry, or an empty string when it has none. result needs
    * at least one slot. Returns true when any char got a code, so empty text leaves an empty list
    * and returns false.
    */
   public final boolean splitByLanguage(String text, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>[] result) {
      result[0] = new GenericList<>();
      boolean found = false;

      for(int i = 0; i < text.length(); ++i) {
         char ch = text.charAt(i);
         LanguageEntry entry = this.findLanguage(ch);
         // Entries 148 and 149 consume the following char as well (surrogate pair), when one
         // follows.
         boolean spansTwoChars = (entry.getCode() == 148 || entry.getCode() == 149) && i + 1 < text.length();
         if (spansTwoChars) {
            ++i;
            char low = text.charAt(i);
            int codePoint;
            // Here 56320 to 57343 is the low-surrogate range. Only then are the two chars combined
            // into one code point; otherwise the second char is looked up on its own.
            if ((low & 0xffffffffL) >= 56320L && (low & 0xffffffffL) <= 57343L) {
               codePoint = (int)FontResolver.combineSurrogates(ch & 0xffffffffL, low);
            } else {
               codePoint = low;
            }

            // The entry for the combined or second char replaces the one found for the first char.
            entry = this.findLanguage(codePoint);
         }

         GenericList codes = LanguageLookup.codesFor(entry);
         if (codes.size() != 0) {
            ((GenericList)result[0]).addItem(codes.get_Item(0));
            found = true;
         } else {
            result[0].addItem(StringHelper.Empty);
         }

         // Repeats the last string for the consumed second char, so result[0] stays one-to-one
         // with the chars of text. Example: a pair at positions 3 and 4 puts the same code at
         // indices 3 and 4.
         if (spansTwoChars) {
            result[0].addItem(result[0].get_Item(result[0].size() - 1));
         }
      }

      return found;
   }

   /**
    * True for the span from '+' to 'z', which covers the digits, both letter cases and the
    * punctuation between them, and for space; chars such as '!', '(' or '{' fall outside.
    */
   public static boolean isSimpleChar(char ch) {
      if (ch >= '+' && ch <= 'z' || ch == ' ') {
         return true;
      }

      return false;
   }

   /**
    * Empty text returns true, since no char fails the test.
    */
   public static boolean isSimpleText(String text) {
      for(int i = 0; i < text.length(); ++i) {
         if (!isSimpleChar(text.charAt(i))) {
            return false;
         }
      }

      return true;
   }

   // Thai vowel marks written above or below the base character.
   public static boolean isCombiningMark(char ch) {
      if (ch >= 3636 && ch <= 3639 || ch == 3633 || ch == 3655) {
         return true;
      }

      return false;
   }

   // Thai tone marks.
   public static boolean isToneMark(char ch) {
      if (ch >= 3656 && ch <= 3660) {
         return true;
      }

      return false;
   }

   /**
    * Running totals for one cache key: the number of compared positions and the summed rank
    * difference. scoreAndPick reads and stores copies, so the Weight held in the cache is never
    * the object it modifies.
    */
   static class Weight extends CloneableBase {
      private long count;
      private long diff;

      public Weight() {
      }

      final long getCount() {
         return this.count;
      }

      final void setCount(long count) {
         this.count = count;
      }

      final long getDiff() {
         return this.diff;
      }

      final void setDiff(long diff) {
         this.diff = diff;
      }

      /**
       * Compares count and diff field by field.
       */
      public static boolean sameValues(Weight first, Weight second) {
         return first.getCount() == second.getCount() && first.getDiff() == second.getDiff();
      }

      public static boolean differs(Weight first, Weight second) {
         return !sameValues(first, second);
      }

      /**
       * Copies both fields into an existing object; copy, clone, Clone and CloneTo all go through
       * it.
       */
      public void copyTo(Weight target) {
         target.count = this.count;
         target.diff = this.diff;
      }

      public Weight copy() {
         Weight result = new Weight();
         this.copyTo(result);
         return result;
      }

      @Override
      public Object clone() {
         return this.copy();
      }

      private boolean matches(Weight other) {
         return true;
      }

      @Override
      public boolean equals(Object obj) {
         if (ObjectHelper.referenceEquals((Object)null, obj)) {
            return false;
         } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
         } else {
            return !(obj instanceof Weight) ? false : this.matches((Weight)obj);
         }
      }

      public static boolean equalValues(Weight first, Weight second) {
         return first.equals(second);
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object target) {
         // Casts target to Weight, so a target of any other type throws ClassCastException.
         this.copyTo((Weight)target);
      }
   }

   /**
    * Integer constants whose names the static block registers with EnumBase.
    */
   public static final class Category extends EnumBase {
      public static final int Unknown = 0;
      public static final int Business = 1;

      private Category() {
      }

      static {
         EnumBase.register(new EnumBase.EnumBuilder(ScriptDetector.Category.class, Integer.class) {
            {
               this.addMember("Unknown", 0L);
               this.addMember("Business", 1L);
            }
         });
      }
   }

   /**
    * The numbers that scriptOf, detectScript and rangesFor use: 1 to 8 select the range lists in
    * that order, and 0 means that no list matched or that no script dominated.
    */
   public static final class Script extends EnumBase {
      public static final int Unknown = 0;
      public static final int Universal = 1;
      public static final int Latin = 2;
      public static final int Cyrillic = 3;
      public static final int Hebrew = 4;
      public static final int Arabic = 5;
      public static final int CJK = 6;
      public static final int Brahmic = 7;
      public static final int Other = 8;

      private Script() {
      }

      static {
         EnumBase.register(new EnumBase.EnumBuilder(ScriptDetector.Script.class, Integer.class) {
            {
               this.addMember("Unknown", 0L);
               this.addMember("Universal", 1L);
               this.addMember("Latin", 2L);
               this.addMember("Cyrillic", 3L);
               this.addMember("Hebrew", 4L);
               this.addMember("Arabic", 5L);
               this.addMember("CJK", 6L);
               this.addMember("Brahmic", 7L);
               this.addMember("Other", 8L);
            }
         });
      }
   }

   /**
    * Registered with EnumBase in the same way as Category, with values 0 and 1.
    */
   public static final class Language extends EnumBase {
      public static final int Unknown = 0;
      public static final int English = 1;

      private Language() {
      }

      static {
         EnumBase.register(new EnumBase.EnumBuilder(ScriptDetector.Language.class, Integer.class) {
            {
               this.addMember("Unknown", 0L);
               this.addMember("English", 1L);
            }
         });
      }
   }
}
