package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ConversionContext;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.model.layout.base.system.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.model.layout.exceptions.FormulaException;

public class Dimension2 extends com.belvovio.viewer.internal.reflection4.Container2 {
   /**
    * Delimiters that parseWithFormat uses to split the number part from the unit part.
    */
   private static final String[] separators = new String[]{
      StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})
   };
   /**
    * Copied by setValue and getValue, so callers never hold this instance's own EnumValue.
    */
   private EnumValue value = new EnumValue();
   /**
    * Codes 13 to 24 are the sign-marked variants from parsing (see isSpecialUnit); -1 means no
    * unit was recognised.
    */
   private int unitCode;
   /**
    * May be null for instances made with the public constructor; usesDefaultRounding tolerates
    * that, and the other paths pass it on to UnitConverter.
    */
   private Context context = null;

   public Dimension2() {
   }

   /**
    * The amount is stored without conversion; the context must be non-null when code is -1 or 12,
    * because those codes are replaced with the context's stored integer.
    */
   Dimension2(Context context, EnumValue amount, int code) {
      this();
      this.context = context;
      this.setValue(amount.copy());
      if (code != -1 && code != 12) {
         this.setUnitCode(code);
      } else {
         this.setUnitCode(context.get(KeyTags.tagKeyInteger32.getKey()).intValue());
      }
   }

   /**
    * The unit code is settled before the conversion because convert reads getUnitCode(); code 12
    * is always replaced, but -1 is kept when useDefault is true and then goes into convert as -1.
    */
   Dimension2(Context context, double amount, int code, boolean useDefault) {
      this();
      this.context = context;
      this.setUnitCode(code);
      if (code == -1 && !useDefault) {
         this.setUnitCode(this.context.get(KeyTags.tagKeyInteger32.getKey()).intValue());
      } else if (code == 12) {
         this.setUnitCode(this.context.get(KeyTags.tagKeyInteger32.getKey()).intValue());
      }

      this.setValue(UnitConverter.convert(context, amount, this.getUnitCode()).copy());
   }

   Dimension2(Context context, double amount, int code) {
      // Passing false means a code of -1 is always replaced with the context's integer.
      this(context, amount, code, false);
   }

   /**
    * The copy shares the context reference but gets its own EnumValue filled through copyTo.
    */
   public Dimension2 copy() {
      Dimension2 obj = new Dimension2();
      this.copyTo(obj);
      return obj;
   }

   public void copyTo(Dimension2 obj) {
      obj.context = this.context;
      this.value.copyTo(obj.value);
      obj.unitCode = this.unitCode;
   }

   /**
    * The result keeps this instance's unit code and context; only the stored amounts are combined,
    * and a code of 12 or -1 is replaced through the EnumValue constructor.
    */
   public final Dimension2 add(Dimension2 other) {
      return new Dimension2(this.context, EnumValue.addValues(this.getValue(), other.getValue()).copy(), this.getUnitCode());
   }

   /**
    * Swaps in a new amount while keeping the source's context and unit code.
    */
   static Dimension2 withValue(Dimension2 source, EnumValue amount) {
      return new Dimension2(source.context, amount.copy(), source.getUnitCode());
   }

   /**
    * Relabels the stored amount with a new unit code; the amount itself is not converted.
    */
   static Dimension2 withUnitCode(Dimension2 source, int code) {
      return new Dimension2(source.context, source.getValue().copy(), code);
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   /**
    * Same relabelling as withUnitCode: the number stays as it is and only the unit code changes,
    * with -1 or 12 replaced by the context's integer.
    */
   public final Dimension2 toUnit(int code) {
      return new Dimension2(this.context, this.getValue().copy(), code);
   }

   /**
    * Compares amounts only, through EnumValue.sameAs; unit codes play no part.
    */
   public final boolean hasSameValue(Dimension2 other) {
      return this.getValue().sameAs(other.getValue().copy());
   }

   @Override
   public boolean equals(Object obj) {
      // Null gives false; otherwise the object must be a Dimension2 with the same amount, and the
      // unit code is not compared.
      if (ObjectUtils.referenceEquals((Object)null, obj)) {
         return false;
      } else {
         return TypeHelper.isInstanceOf(obj, Dimension2.class) && this.getValue().sameAs(TypeHelper.requireNonNull(obj, Dimension2.class).getValue().copy());
      }
   }

   static Dimension2 of(Context context, int tenths) {
      // Shortcut for ofCode with unit code 4.
      return ofCode(context, tenths, 4);
   }

   static Dimension2 ofCode(Context context, int tenths, int code) {
      // Integer.MIN_VALUE acts as a marker for zero; any other value is read in tenths, so 125
      // gives an amount of 12.5.
      return tenths == Integer.MIN_VALUE ? new Dimension2(context, EnumValue.ZERO.copy(), code) : new Dimension2(context, EnumValue.ofDouble((double)tenths / (double)10.0F).copy(), code);
   }

   static Dimension2 ofValue(Context context, EnumValue amount, int code) {
      return new Dimension2(context, amount.copy(), code);
   }

   static Dimension2 ofMillis(Context context, double millis) {
      // The zero result is built before the test; NaN or a negative input returns it, otherwise
      // 1500 gives 1500 / 1000 = 1.5 with unit code 2.
      Dimension2 r = new Dimension2(context, EnumValue.ZERO.copy(), 2);
      return !DoubleUtils.isNaN(millis) && !(millis < (double)0.0F) ? new Dimension2(context, EnumValue.ofDouble(millis / (double)1000.0F).copy(), 2) : r;
   }

   /**
    * Defaults to true when there is no context or the context has no settings.
    */
   private boolean usesDefaultRounding() {
      boolean defaultRounding;
      if (this.context != null && this.context.getSettings() != null) {
         defaultRounding = this.context.getSettings().isDefaultRounding();
      } else {
         defaultRounding = true;
      }

      return defaultRounding;
   }

   /**
    * A fixed prefix is added when rounded is true, then the unit, then a fixed tail unless number
    * equals one specific string.
    */
   private String buildSuffixed(String number, String unit, boolean rounded) {
      TextBuilder builder = new TextBuilder();
      if (rounded) {
         builder.appendString(StringDecoder.decode(new byte[]{}));
      }

      builder.appendString(unit);
      if (!StringDecoder.decode(new byte[]{}).equals(number)) {
         builder.appendString(StringDecoder.decode(new byte[]{}));
      }

      return builder.toString();
   }

   private void setValue(EnumValue amount) {
      this.value = amount.copy();
   }

   EnumValue getValue() {
      return this.value.copy();
   }

   public final int getUnitCode() {
      return this.unitCode;
   }

   private void setUnitCode(int code) {
      this.unitCode = code;
   }

   /**
    * Null or empty text gives -1; the text is lowercased first, and if no family matches,
    * unitCodeOfSuffix decides and may also give -1.
    */
   private static int parseUnitCode(String text) {
      if (StringHelper.isNullOrEmpty(text)) {
         return -1;
      } else {
         String raw = StringHelper.toLower(text);
         int[] parsed = new int[]{0};
         if (!parseWithSuffix(raw, parsed)) {
            return unitCodeOfSuffix(raw);
         } else {
            int res = parsed[0];
            return res;
         }
      }
   }

   final double getDoubleValue() {
      return this.getValue().toDouble();
   }

   /**
    * One trailing marker is removed and recorded in signRef, then the scan from the end stops at
    * the last non-letter, so "12pt" gives idx 2 and returns "pt". An 'e' right after the digits
    * sets isExp and is skipped, so "3em" returns "m" with isExp true.
    */
   private static String stripSuffix(String text, boolean[] signRef, boolean[] isExp) {
      signRef[0] = false;
      String str = text;
      if (StringHelper.endsWith(text, StringDecoder.decode(new byte[]{}))) {
         signRef[0] = true;
         str = StringHelper.substring(text, 0, text.length() - 1);
      }

      int idx = str.length() - 1;
      for(int i = str.length() - 1; i >= 0; --i) {
         if (!CharHelper.isLetter(str.charAt(i))) {
            idx = i + 1;
            break;
         }
      }

      isExp[0] = false;
      if (str.charAt(idx) == 'e') {
         isExp[0] = true;
         ++idx;
      }

      return StringHelper.substring(str, idx, str.length() - idx);
   }

   @Override
   public int hashCode() {
      // Mixes both the amount and the unit code with the usual 17/31 multipliers.
      int res = 17;
      res = res * 31 + this.getValue().hashCode();
      return res * 31 + this.getUnitCode();
   }

   /**
    * Matches by ending, like isFamilyFour, unlike the families that need an exact match;
    * parseWithSuffix tests it second, so the order of tests decides which family wins.
    */
   private static boolean isFamilyZero(String text) {
      return StringHelper.endsWith(text, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(text, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(text, StringDecoder.decode(new byte[]{}));
   }

   public final boolean isOddUnit() {
      // True for 1 to 11 odd and 14 to 24 even, which are exactly the codes pick returns when the
      // 'e' marker was seen; family one, for example, gives 3 or 16.
      switch (this.getUnitCode()) {
         case 1:
         case 3:
         case 5:
         case 7:
         case 9:
         case 11:
         case 14:
         case 16:
         case 18:
         case 20:
         case 22:
         case 24:
            return true;
         case 2:
         case 4:
         case 6:
         case 8:
         case 10:
         case 12:
         case 13:
         case 15:
         case 17:
         case 19:
         case 21:
         case 23:
         case 25:
         default:
            return false;
      }
   }

   public final boolean isSpecialUnit() {
      // True only for 13 to 24: pick returns 13 to 22 when the sign marker was seen, and
      // unitCodeOfSuffix returns 23 and 24.
      switch (this.getUnitCode()) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 25:
            return false;
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
            return true;
         default:
            return false;
      }
   }

   /**
    * Exact match against three spellings; parseWithSuffix maps it to 2, 3, 15 or 16.
    */
   private static boolean isFamilyOne(String text) {
      return StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text);
   }

   private static boolean isFamilyTwo(String text) {
      return StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text);
   }

   private static boolean isFamilyThree(String text) {
      return StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text);
   }

   private static boolean isFamilyFour(String text) {
      return StringHelper.endsWith(text, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(text, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(text, StringDecoder.decode(new byte[]{}));
   }

   private static boolean isFamilyFive(String text) {
      return StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text) || StringDecoder.decode(new byte[]{}).equals(text);
   }

   final boolean isZero() {
      // Compares against EnumValue.ZERO, so the unit code does not matter.
      return EnumValue.isEqual(this.getValue(), EnumValue.ZERO);
   }

   public static boolean differs(Dimension2 first, Dimension2 second) {
      // The plain negation of hasSameValue, so two lengths with equal amounts but different unit
      // codes do not differ.
      return !first.hasSameValue(second.copy());
   }

   public static Dimension2 parse(Context context, String text) {
      // Reads the number with the current culture's format.
      return parseWithFormat(context, text, CultureData.current());
   }

   static Dimension2 parseWithFormat(Context context, String text, ConversionContext format) {
      // After trimming, one trailing marker is dropped before both the split and the unit lookup.
      String str = StringHelper.trim(text);
      if (StringHelper.endsWith(str, StringDecoder.decode(new byte[]{}))) {
         str = StringHelper.substring(str, 0, str.length() - 1);
      }

      // the number part is split off without the trailing marker; the unit code is read from the full text
      String[] spl = StringHelper.splitByStrings(StringHelper.endsWith(str, StringDecoder.decode(new byte[]{})) ? StringHelper.substring(str, 0, str.length() - 1) : str, separators, 1);
      // A split that yields no parts raises FormulaException.
      if (spl.length < 1) {
         throw new FormulaException();
      } else {
         // A fixed substring is removed from the number part before it is parsed with the given
         // format.
         double resDouble = DoubleUtils.parseWithProvider(StringHelper.replaceString(spl[0], StringDecoder.decode(new byte[]{}), StringHelper.EMPTY), format);
         int code = parseUnitCode(str);
         // The double constructor converts the number into the parsed unit and replaces -1 with
         // the context's integer.
         return new Dimension2(context, resDouble, code);
      }
   }

   /**
    * Fallback when no family matches; the endings are tested in order and the first match wins,
    * giving 11, 10, 24 or 23, otherwise -1.
    */
   private static int unitCodeOfSuffix(String text) {
      if (StringHelper.endsWith(text, StringDecoder.decode(new byte[]{}))) {
         return 11;
      } else if (StringHelper.endsWith(text, StringDecoder.decode(new byte[]{}))) {
         return 10;
      } else if (StringHelper.endsWith(text, StringDecoder.decode(new byte[]{}))) {
         return 24;
      } else {
         return StringHelper.endsWith(text, StringDecoder.decode(new byte[]{})) ? 23 : -1;
      }
   }

   static EnumValue parseValue(String text) {
      // Null or empty text yields EnumValue.ZERO itself rather than a copy.
      if (StringHelper.isNullOrEmpty(text)) {
         return EnumValue.ZERO;
      } else {
         EnumValue result = new EnumValue();
         EnumValue[] holder = new EnumValue[]{result};
         // PointMath.tryParse writes its result into holder[0]; a failed parse raises
         // FormulaException.
         boolean failed = !PointMath.tryParse(text, holder);
         result = holder[0];
         if (failed) {
            throw new FormulaException(StringDecoder.decode(new byte[]{}));
         } else {
            return result;
         }
      }
   }

   /**
    * Picks one of four codes from the two flags; for example, pick(true, false, 16, 15, 3, 2)
    * returns 15, the sign-only code.
    */
   private static int pick(boolean hasSign, boolean expForm, int both, int signOnly, int expOnly, int neither) {
      if (!hasSign && !expForm) {
         return neither;
      } else if (hasSign && expForm) {
         return both;
      } else {
         return expForm ? expOnly : signOnly;
      }
   }

   public final Dimension2 subtract(Dimension2 other) {
      // Like add: the result keeps this unit code and context, and only the stored amounts are
      // combined.
      return new Dimension2(this.context, EnumValue.subtractValues(this.getValue(), other.getValue()).copy(), this.getUnitCode());
   }

   public final double getPoints() {
      // Converts through a fresh UnitConverter using the current unit code.
      return (new UnitConverter(this.context)).toDouble(this.getValue().copy(), this.getUnitCode());
   }

   @Override
   public String toString() {
      return this.formatWith(CultureData.current());
   }

   final String formatWith(CultureData culture) {
      // The number is formatted once; the switch below only chooses the suffix to append to it.
      String number = DoubleUtils.formatWithCulture((new UnitConverter(this.context)).toDouble(this.getValue().copy(), this.getUnitCode()), culture);
      String text = "";
      boolean rd = this.usesDefaultRounding();
      // Code n and code n + 13 share a suffix, as in 0 and 13; codes without a case of their own,
      // such as 4, 17, 10 to 12, 23 to 25 and -1, use the default suffix.
      switch (this.getUnitCode()) {
         case 0:
         case 13:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 1:
         case 14:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 2:
         case 15:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 3:
         case 16:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 5:
         case 18:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 6:
         case 19:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 7:
         case 20:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 8:
         case 21:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 9:
         case 22:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
            break;
         case 10:
         case 11:
         case 12:
         case 17:
         default:
            text = StringHelper.concat2(number, this.buildSuffixed(number, StringDecoder.decode(new byte[]{}), rd));
      }

      // The sign-marked codes 13 to 24 get an extra fixed tail after the suffix.
      if (this.isSpecialUnit()) {
         text = StringHelper.concatStrings(new String[]{text, StringDecoder.decode(new byte[]{})});
      }

      return text;
   }

   /**
    * Reports the code through result[0] and returns whether a family matched; family five gives 25
    * whatever the flags are.
    */
   private static boolean parseWithSuffix(String text, int[] result) {
      boolean[] signRef = new boolean[]{false};
      boolean[] isExp = new boolean[]{false};
      String stripped = stripSuffix(text, signRef, isExp);
      boolean hasSign = signRef[0];
      boolean expForm = isExp[0];
      if (isFamilyOne(stripped)) {
         result[0] = pick(hasSign, expForm, 16, 15, 3, 2);
         return true;
      } else if (isFamilyZero(stripped)) {
         result[0] = pick(hasSign, expForm, 18, 17, 5, 4);
         return true;
      } else if (isFamilyFour(stripped)) {
         result[0] = pick(hasSign, expForm, 20, 19, 7, 6);
         return true;
      } else if (isFamilyTwo(stripped)) {
         result[0] = pick(hasSign, expForm, 14, 13, 1, 0);
         return true;
      } else if (isFamilyThree(stripped)) {
         result[0] = pick(hasSign, expForm, 22, 21, 9, 8);
         return true;
      } else if (isFamilyFive(stripped)) {
         result[0] = pick(hasSign, expForm, 25, 25, 25, 25);
         return true;
      } else {
         result[0] = -1;
         return false;
      }
   }

   @Override
   public Object Clone() {
      return this.copy();
   }
}
