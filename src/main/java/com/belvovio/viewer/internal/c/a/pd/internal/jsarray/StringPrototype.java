/*
 * Implements the script string methods as callable objects. Each instance is bound to one method
 * name, and its call method dispatches on that name. Most methods convert the this-value to a Java
 * string and wrap their results through the context's string, number and array factories. replace
 * is the most involved path: for a RegExp pattern it walks the matches, splices each replacement
 * into a growing result and tracks how far positions have moved, either calling a script replacer
 * function or expanding "$" tokens. Those helpers read their inputs from static fields that
 * replace sets inside blocks locked on the class, and the token expander reads fields set by the
 * pattern applier. Plain string patterns replace only their first occurrence.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.GroupCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Arrays;
import java.util.Iterator;

public class StringPrototype extends ScriptObject {
   // replacement tokens with a fixed meaning; "$n" group references are handled separately
   private static final NameIndex SPECIAL_TOKENS = new NameIndex("$$", "$&", "$`", "$'");
   /**
    * Static state shared by every instance and thread. The fields up to matchGroups are set by
    * applyReplacementPattern and read by expandToken. The current* fields are set by replace2
    * under the class lock and read by invokeReplacer and expandReplacement, which take no context
    * arguments of their own.
    */
   private static String matchedText;
   private static String textBefore;
   private static String textAfter;
   private static String replacementPattern;
   private static GroupCollection matchGroups;
   private static RegExpObject currentRegExp;
   private static ScriptContext currentContext;
   private static String currentInput;
   private static ScriptObject currentReplacer;
   private static String currentReplacement;
   /**
    * Supplies the string, number, array and RegExp factories and the interpreter, which are used
    * to build results and to run replacer functions.
    */
   private ScriptContext context;

   /**
    * The function name fixed here selects which method call runs; the prototype goes to the
    * ScriptObject base.
    */
   public StringPrototype(ScriptContext context, String functionName, ScriptArray prototype) {
      super(prototype);
      this.functionName = functionName;
      this.context = context;
   }

   /**
    * Index 0 is "$$", giving a literal "$"; 1 to 3 are the matched text and the text before and
    * after it. Any other token is "$n": the digits after "$" pick a group, and "$0", or any "$n"
    * when there are no groups, is left as written.
    */
   private static String expandToken(Match token) {
      switch(SPECIAL_TOKENS.indexOf(token.getValue())) {
      case 0:
         return "$";
      case 1:
         return matchedText;
      case 2:
         return textBefore;
      case 3:
         return textAfter;
      default:
         // The token is "$" followed by one or two digits, so "$12" parses to group 12.
         int groupNumber = IntParser.parse(StringHelper.substringFrom(token.getValue(), 1));
         return groupNumber == 0 || matchGroups == null?token.getValue():matchGroups.get(groupNumber).getValue();
      }
   }

   /**
    * Calls the script replacer for one match and returns the interpreter's result as a string. The
    * arguments are the matched text, then each capture group from 1 upward (undefined for a group
    * that did not take part), then the match index and the whole input.
    */
   private static String invokeReplacer(Match match) {
      IGenericList argumentList = new GenericList<>();
      // lastIndex is set one past the match index, and replace2 reads it back minus one. So a
      // match at 4 stores 5, and the next non-global replace starts scanning from 4.
      if(!currentRegExp.isGlobal()) {
         currentRegExp.setProperty("lastIndex", currentContext.getNumberFactory().create((double)(match.getIndex() + 1)));
      }

      argumentList.addItem(currentContext.getStringFactory().create(match.getValue()));

      for(int i = 1; i < match.getGroups().getCount(); ++i) {
         if(match.getGroups().get(i).isSuccess()) {
            argumentList.addItem(currentContext.getStringFactory().create(match.getGroups().get(i).getValue()));
         } else {
            argumentList.addItem(UndefinedValue.INSTANCE);
         }
      }

      argumentList.addItem(currentContext.getNumberFactory().create((double)match.getIndex()));
      argumentList.addItem(currentContext.getStringFactory().create(currentInput));
      PropertyValue[] arguments = new PropertyValue[argumentList.size()];
      // Copies the list into an array in order; the store runs in the loop's update clause after
      // each element is read.
      int count = 0;

      PropertyValue argument;
      for(Iterator iterator = argumentList.iterator(); iterator.hasNext(); arguments[count++] = argument) {
         argument = (PropertyValue)iterator.next();
      }

      // The replacer is called with a null this argument, and its value is then read from the
      // interpreter's result.
      currentContext.getInterpreter().call(currentReplacer, null, arguments);
      return currentContext.getInterpreter().getResult().toString();
   }

   /**
    * Expands currentReplacement for one match. The slice of currentInput before the match index
    * serves as $`, and the slice from the match end, with its start capped at the last character's
    * index, serves as $'.
    */
   private static String expandReplacement(Match match) {
      if(!currentRegExp.isGlobal()) {
         currentRegExp.setProperty("lastIndex", currentContext.getNumberFactory().create((double)(match.getIndex() + 1)));
      }

      String after = StringHelper.substringFrom(currentInput, MathHelper.min(currentInput.length() - 1, match.getIndex() + match.getLength()));
      return applyReplacementPattern(match.getValue(), StringHelper.substring(currentInput, 0, match.getIndex()), after, currentReplacement, match.getGroups());
   }

   /**
    * Locked on the class, like the blocks in replace2. Java monitors are reentrant, so the call
    * made from inside those blocks proceeds on the same thread.
    */
   private static synchronized String applyReplacementPattern(String matched, String before, String after, String replacement, GroupCollection groups) {
      String result = replacement;
      // Without a "$", the replacement comes back as given and the static fields are left
      // untouched.
      if(StringHelper.indexOf(replacement, "$") != -1) {
         matchedText = matched;
         textBefore = before;
         textAfter = after;
         replacementPattern = replacement;
         matchGroups = groups;
         // Tokens are found left to right in the original replacement, and "$$" is tried before a
         // digit reference. So "$$1" yields the token "$$" and expands to "$1", not to group 1.
         RegexMatchCollection tokens = (new Regex2("\\$\\$|\\$&|\\$`|\\$'|\\$\\d{1,2}", 0)).matches(new String(replacement));

         for(int i = 0; i < tokens.getCount(); ++i) {
            Match token = tokens.get(i);
            String value = expandToken(token);
            // String.replace swaps every occurrence of the token text. A token written twice is
            // therefore fully expanded on its first pass, and later passes for it find nothing;
            // "[$&]" with matched text "x" gives "[x]".
            result = result.replace(token.getValue(), value);
         }
      }

      return result;
   }

   /**
    * Builds a script array with keys "0", "1" and so on. With no separator, or an undefined one,
    * the whole input becomes the single element.
    */
   public PropertyValue split2(ThisArg thisArg, PropertyValue[] args) {
      ScriptArray result = this.context.getArrayFactory().create();
      String input = thisArg.toString();
      if(args.length == 0 || args[0] == UndefinedValue.INSTANCE) {
         result.setProperty("0", this.context.getStringFactory().create(input));
         return result;
      }

      PropertyValue separator = args[0];
      // The limit goes through toInt32, and without it no cut is made. A negative limit also
      // leaves the parts uncut, while 0 yields an empty array.
      int limit = args.length > 1?ValueConverter.toInt32(Double.valueOf(args[1].toNumber())):Integer.MAX_VALUE;
      String[] parts;
      // A RegExp separator splits by its regex as a pattern, and anything else splits by its
      // string form. Both pass Integer.MAX_VALUE, so the limit is applied afterwards by
      // truncation: three parts with limit 2 keep the first two.
      if("RegExp".equals(separator.getTypeName())) {
         parts = Regex2.toPattern(((RegExpObject)args[0]).getRegex()).split(input, Integer.MAX_VALUE);
      } else {
         parts = StringHelper.split(input, new String[]{separator.toString()}, Integer.MAX_VALUE, 0);
      }

      if(limit >= 0 && parts.length > limit) {
         parts = Arrays.copyOf(parts, limit);
      }

      for(int i = 0; i < parts.length; ++i) {
         result.setProperty(IntParser.format(i), this.context.getStringFactory().create(parts[i]));
      }

      return result;
   }

   /**
    * With no arguments, the input comes back as a new string value. A missing replacement is
    * undefined, and the null checks on replacer later choose between calling a script function and
    * expanding "$" tokens.
    */
   public PropertyValue replace2(ThisArg thisArg, PropertyValue[] args) {
      if(args.length == 0) {
         return this.context.getStringFactory().create(thisArg.toString());
      } else {
         PropertyValue pattern = args[0];
         PropertyValue replacement = UndefinedValue.INSTANCE;
         if(args.length > 1) {
            replacement = args[1];
         }

         String input = thisArg.toString();
         ScriptObject replacer = TypeHelper.tryCast(replacement, ScriptObject.class);
         if("RegExp".equals(pattern.getTypeName())) {
            // A global RegExp replaces every match from index 0 and resets lastIndex to 0.
            // Otherwise at most one match is replaced: the first at or after lastIndex minus one.
            int limit = ((RegExpObject)args[0]).isGlobal()?Integer.MAX_VALUE:1;
            RegExpObject regExp = (RegExpObject)args[0];
            int startIndex = regExp.isGlobal()?0:MathHelper.max(0, (int)regExp.getProperty("lastIndex").toNumber() - 1);
            if(regExp.isGlobal()) {
               regExp.setProperty("lastIndex", this.context.getNumberFactory().create(0.0D));
            }

            if(replacer != null) {
               String inputCopy = new String(input);
               RegexMatchCollection matches = ((RegExpObject)args[0]).getRegex().matches(inputCopy);
               String result = inputCopy;
               // shift is how far match positions in result have moved from those in input; each
               // splice adds the match length minus the replacement length. For "aXbX" with X
               // replaced by "YY", the first splice at 1 makes shift -1, so the second match at 3
               // is spliced at 4, giving "aYYbYY".
               int shift = 0;
               int replaced = 0;

               // The class lock serializes use of the static fields across threads, and it stays
               // held while the script replacer runs.
               synchronized(StringPrototype.class) {
                  // Matches come from the full input, so those before startIndex are skipped and
                  // do not count toward the limit.
                  for(int i = 0; i < matches.getCount() && replaced < limit; ++i) {
                     Match match = matches.get(i);
                     if(match.getIndex() < startIndex) {
                        continue;
                     }

                     // Set for each match, because the replacer may itself run replace.
                     currentRegExp = regExp;
                     currentContext = this.context;
                     currentInput = input;
                     currentReplacer = replacer;
                     String replacementText = invokeReplacer(match);
                     // Only the text at this match position is replaced.
                     result = result.substring(0, match.getIndex() - shift) + replacementText + result.substring(match.getIndex() - shift + match.getLength());
                     shift += match.getLength() - replacementText.length();
                     ++replaced;
                  }
               }

               return this.context.getStringFactory().create(result);
            } else {
               String source = thisArg.toString();
               String sourceCopy = new String(source);
               RegexMatchCollection matches = ((RegExpObject)args[0]).getRegex().matches(sourceCopy);
               String result = sourceCopy;
               // shift between match positions in the input and in the partly replaced result
               int shift = 0;
               int replaced = 0;

               synchronized(StringPrototype.class) {
                  // These fields are set once for the whole loop, because expanding tokens runs no
                  // script that could overwrite them.
                  currentReplacement = args[1].toString();
                  currentRegExp = regExp;
                  currentContext = this.context;
                  currentInput = input;

                  for(int i = 0; i < matches.getCount() && replaced < limit; ++i) {
                     Match match = matches.get(i);
                     if(match.getIndex() < startIndex) {
                        continue;
                     }

                     String replacementText = expandReplacement(match);
                     // The matched slice of result equals the match value, so replacing that value
                     // within the slice swaps it for the expanded text and leaves the rest of
                     // result alone.
                     result = result.substring(0, match.getIndex() - shift)
                           + result.substring(match.getIndex() - shift, match.getIndex() - shift + match.getLength()).replace(match.getValue(), replacementText)
                           + result.substring(match.getIndex() - shift + match.getLength());
                     shift += match.getLength() - replacementText.length();
                     ++replaced;
                  }
               }

               return this.context.getStringFactory().create(result);
            }
         } else {
            // A non-RegExp pattern is compared by its string form.
            String searchText = pattern.toString();
            int index = StringHelper.indexOf(input, searchText);
            if(index != -1) {
               if(replacer != null) {
                  // The replacer receives the matched text, its index and the whole input. Its
                  // value is read with getReturnValue and spliced in place of the match.
                  GenericList argumentList = new GenericList<>();
                  argumentList.addItem(this.context.getStringFactory().create(searchText));
                  argumentList.addItem(this.context.getNumberFactory().create((double)index));
                  argumentList.addItem(this.context.getStringFactory().create(input));
                  PropertyValue[] arguments = new PropertyValue[argumentList.size()];
                  int count = 0;

                  PropertyValue argument;
                  for(Iterator iterator = argumentList.iterator(); iterator.hasNext(); arguments[count++] = argument) {
                     argument = (PropertyValue)iterator.next();
                  }

                  this.context.getInterpreter().call(replacer, null, arguments);
                  PropertyValue returned = this.context.getInterpreter().getReturnValue();
                  return this.context.getStringFactory().create(StringHelper.concat(new String[]{StringHelper.substring(input, 0, index), returned.toString(), StringHelper.substringFrom(input, index + searchText.length())}));
               } else {
                  String before = StringHelper.substring(input, 0, index);
                  String after = StringHelper.substringFrom(input, index + searchText.length());
                  // Example: "hello" with "l" and "[$&]" finds index 2, before "he" and after
                  // "lo", and expands to "[l]", giving "he[l]lo".
                  String replacementText = applyReplacementPattern(searchText, before, after, replacement.toString(), null);
                  return this.context.getStringFactory().create(StringHelper.concat(new String[]{before, replacementText, after}));
               }
            } else {
               // With no occurrence, the input comes back unchanged as a new string value.
               return this.context.getStringFactory().create(input);
            }
         }
      }
   }

   /**
    * Serves both toString and toLocaleString.
    */
   public PropertyValue stringValue(ThisArg thisArg, PropertyValue[] args) {
      return this.context.getStringFactory().create(thisArg.toString());
   }

   /**
    * A string argument becomes a RegExp with all three flags false; any other argument is cast to
    * RegExpObject. The factory's match result is copied into a new array by numeric index, and an
    * empty result gives undefined.
    */
   public PropertyValue match(ThisArg thisArg, PropertyValue[] args) {
      RegExpObject regExp = "String".equals(args[0].getTypeName())?this.context.getRegExpFactory().create(args[0].toString(), false, false, false):(RegExpObject)args[0];
      ScriptResultList matches = (ScriptResultList)this.context.getRegExpFactory().match(regExp, new PropertyValue[]{thisArg});
      if(matches.getLength() == 0) {
         return UndefinedValue.INSTANCE;
      } else {
         PropertyValue[] items = new PropertyValue[matches.getLength()];

         for(int i = 0; i < matches.getLength(); ++i) {
            items[i] = matches.get(this.context.getNumberFactory().create((double)i));
         }

         return this.context.getArrayFactory().create(items);
      }
   }

   /**
    * Returns StringHelper.compare of the this-string and the first argument's string form, as a
    * number.
    */
   public PropertyValue localeCompare(ThisArg thisArg, PropertyValue[] args) {
      return this.context.getNumberFactory().create((double)StringHelper.compare(thisArg.toString(), args[0].toString()));
   }

   /**
    * NaN arguments and an undefined end keep the defaults. Start and end are clamped to 0..length
    * and used in ascending order, and the length taken is their difference. For example, "hello"
    * with 1 and 3 gives "el".
    */
   public PropertyValue substring(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      int start = 0;
      int end = input.length();
      if(args.length > 0 && !DoubleHelper.isNaN(args[0].toNumber())) {
         start = ValueConverter.toInt32(Double.valueOf(args[0].toNumber()));
      }

      if(args.length > 1 && args[1] != UndefinedValue.INSTANCE && !DoubleHelper.isNaN(args[1].toNumber())) {
         end = ValueConverter.toInt32(Double.valueOf(args[1].toNumber()));
      }

      start = MathHelper.min(MathHelper.max(start, 0), input.length());
      end = MathHelper.min(MathHelper.max(end, 0), input.length());
      String result = StringHelper.substring(input, MathHelper.min(start, end), MathHelper.max(start, end) - MathHelper.min(start, end));
      return this.context.getStringFactory().create(result);
   }

   public PropertyValue substr(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      int start = 0;
      int length = input.length();
      // NaN arguments and an undefined length keep the defaults: start 0 and the full length.
      if(args.length > 0 && !DoubleHelper.isNaN(args[0].toNumber())) {
         start = ValueConverter.toInt32(Double.valueOf(args[0].toNumber()));
      }

      if(args.length > 1 && args[1] != UndefinedValue.INSTANCE && !DoubleHelper.isNaN(args[1].toNumber())) {
         length = ValueConverter.toInt32(Double.valueOf(args[1].toNumber()));
      }

      // A negative start counts back from the end and floors at 0, and a large start is capped at
      // the length. For "hello", -3 becomes 2.
      start = start < 0?MathHelper.max(0, input.length() + start):MathHelper.min(start, input.length());
      // The end, start plus length, is clamped to 0..length, and the length taken is floored at 0.
      // "hello" with -3 and 2 takes 2 characters from index 2, giving "ll", while a negative
      // length gives "".
      String result = StringHelper.substring(input, start, MathHelper.max(MathHelper.min(MathHelper.max(start + length, 0), input.length()) - start, 0));
      return this.context.getStringFactory().create(result);
   }

   public PropertyValue search(ThisArg thisArg, PropertyValue[] args) {
      // A string argument is compiled as a flagless RegExp and stored back into args[0], so the
      // caller's array then holds the RegExp.
      if("String".equals(args[0].getTypeName())) {
         args[0] = this.context.getRegExpFactory().create(args[0].toString(), false, false, false);
      }

      Match found = ((RegExpObject)args[0]).getRegex().match(thisArg.toString());
      // Returns the first match's index, or -1 when match returns null or an unsuccessful match.
      return found != null && found.isSuccess()?this.context.getNumberFactory().create((double)found.getIndex()):this.context.getNumberFactory().create(-1.0D);
   }

   /**
    * Reached from call with the this-value cast to ScriptLiteral.
    */
   public PropertyValue valueOf(ScriptLiteral literal, PropertyValue[] args) {
      return this.context.getStringFactory().create(literal.toString());
   }

   /**
    * Appends the string form of each argument in order; with no arguments, the result equals the
    * this-string.
    */
   public PropertyValue concat(ThisArg thisArg, PropertyValue[] args) {
      TextBuilder builder = new TextBuilder();
      builder.append(thisArg.toString());

      for(int i = 0; i < args.length; ++i) {
         builder.append(args[i].toString());
      }

      return this.context.getStringFactory().create(builder.toString());
   }

   public PropertyValue charAt(ThisArg thisArg, PropertyValue[] args) {
      // Delegates to substring with position and position plus one, whose clamping gives ""
      // outside the string: "abc" at 5 clamps both ends to 3.
      return this.substring(thisArg, new PropertyValue[]{args[0], this.context.getNumberFactory().create(args[0].toNumber() + 1.0D)});
   }

   public PropertyValue charCodeAt(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      // The position is truncated to int. Empty input or a position past the last index gives NaN;
      // otherwise the result is the char's UTF-16 code as a number.
      int position = (int)args[0].toNumber();
      return !StringHelper.isNullOrEmpty(input) && position <= input.length() - 1?this.context.getNumberFactory().create((double)ValueConverter.toInt32(Character.valueOf(input.charAt(position)))):this.context.getNaN();
   }

   public PropertyValue lastIndexOf(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      String searchText = args[0].toString();
      // The second argument bounds where a match may start, so "abcabc" with "c" and 4 searches
      // "abcab" and gives 2.
      int end = args.length > 1?MathHelper.min(MathHelper.max((int)args[1].toNumber(), 0), input.length()):input.length();
      return this.context.getNumberFactory().create((double)StringHelper.lastIndexOf(StringHelper.substring(input, 0, MathHelper.min(input.length(), end + searchText.length())), searchText));
   }

   public PropertyValue indexOf(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      String searchText = args[0].toString();
      // An empty search string returns the start capped at the length when a start is given, else
      // 0, so "abc" with "" and 5 gives 3. With a non-empty search, a start at or past the length
      // gives -1.
      int start = args.length > 1?(int)args[1].toNumber():0;
      if(StringHelper.isNullOrEmpty(searchText)) {
         return args.length > 1?this.context.getNumberFactory().create((double)MathHelper.min(input.length(), start)):this.context.getNumberFactory().create(0.0D);
      } else {
         return start >= input.length()?this.context.getNumberFactory().create(-1.0D):this.context.getNumberFactory().create((double)StringHelper.indexOfFrom(input, searchText, start));
      }
   }

   /**
    * The case methods differ only in the StringHelper conversion they use; the Locale variants
    * call its locale-aware forms.
    */
   public PropertyValue toLowerCase(ThisArg thisArg, PropertyValue[] args) {
      return this.context.getStringFactory().create(StringHelper.toLower(thisArg.toString()));
   }

   public PropertyValue toLocaleLowerCase(ThisArg thisArg, PropertyValue[] args) {
      return this.context.getStringFactory().create(StringHelper.toLocaleLower(thisArg.toString()));
   }

   public PropertyValue toUpperCase(ThisArg thisArg, PropertyValue[] args) {
      return this.context.getStringFactory().create(StringHelper.toUpper(thisArg.toString()));
   }

   public PropertyValue toLocaleUpperCase(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      return this.context.getStringFactory().create(StringHelper.toLocaleUpper(input));
   }

   /**
    * Reached through the "get_length" name. The count is the Java String length, in UTF-16 units.
    */
   public PropertyValue getLength(ThisArg thisArg) {
      String input = thisArg.toString();
      return this.context.getNumberFactory().create((double)input.length());
   }

   public PropertyValue slice(ThisArg thisArg, PropertyValue[] args) {
      String input = thisArg.toString();
      // The first argument is required. Both ends are truncated to int, and a negative value
      // counts from the end.
      int start = (int)args[0].toNumber();
      int end = input.length();
      if(args.length > 1) {
         end = (int)args[1].toNumber();
         if(end < 0) {
            end = input.length() + end;
         }
      }

      if(start < 0) {
         start = input.length() + start;
      }

      // After clamping to 0..length, a start beyond the end gives "". "hello" with -3 and -1
      // becomes 2 and 4, giving "ll".
      start = MathHelper.min(MathHelper.max(start, 0), input.length());
      end = MathHelper.min(MathHelper.max(end, 0), input.length());
      return this.context.getStringFactory().create(StringHelper.substring(input, start, MathHelper.max(end - start, 0)));
   }

   public PropertyValue fromCharCode(ThisArg thisArg, PropertyValue[] args) {
      String result = StringHelper.EMPTY;

      // Each argument is converted to a number, then to a 64-bit integer, then to a char, and
      // appended. No arguments give the empty string, and the this-value is not used.
      for(PropertyValue code : args) {
         result = StringHelper.append(result, ValueConverter.toChar(Long.valueOf(ValueConverter.toInt64(Double.valueOf(code.toNumber())))));
      }

      return this.context.getStringFactory().create(result);
   }

   @Override
   public PropertyValue call(CallFrame frame, ThisArg thisArg, PropertyValue[] args) {
      PropertyValue result;
      if("get_length".equals(this.functionName)) {
         result = this.getLength(thisArg);
      } else if("split".equals(this.functionName)) {
         result = this.split2(thisArg, args);
      } else if("replace".equals(this.functionName)) {
         result = this.replace2(thisArg, args);
      } else if("toString".equals(this.functionName)) {
         result = this.stringValue(thisArg, args);
      } else if("toLocaleString".equals(this.functionName)) {
         result = this.stringValue(thisArg, args);
      } else if("match".equals(this.functionName)) {
         result = this.match(thisArg, args);
      } else if("localeCompare".equals(this.functionName)) {
         result = this.localeCompare(thisArg, args);
      } else if("substring".equals(this.functionName)) {
         result = this.substring(thisArg, args);
      } else if("substr".equals(this.functionName)) {
         result = this.substr(thisArg, args);
      } else if("search".equals(this.functionName)) {
         result = this.search(thisArg, args);
      } else if("valueOf".equals(this.functionName)) {
         result = this.valueOf(TypeHelper.tryCast(thisArg, ScriptLiteral.class), args);
      } else if("concat".equals(this.functionName)) {
         result = this.concat(thisArg, args);
      } else if("charAt".equals(this.functionName)) {
         result = this.charAt(thisArg, args);
      } else if("charCodeAt".equals(this.functionName)) {
         result = this.charCodeAt(thisArg, args);
      } else if("lastIndexOf".equals(this.functionName)) {
         result = this.lastIndexOf(thisArg, args);
      } else if("indexOf".equals(this.functionName)) {
         result = this.indexOf(thisArg, args);
      } else if("toLowerCase".equals(this.functionName)) {
         result = this.toLowerCase(thisArg, args);
      } else if("toLocaleLowerCase".equals(this.functionName)) {
         result = this.toLocaleLowerCase(thisArg, args);
      } else if("toUpperCase".equals(this.functionName)) {
         result = this.toUpperCase(thisArg, args);
      } else if("toLocaleUpperCase".equals(this.functionName)) {
         result = this.toLocaleUpperCase(thisArg, args);
      } else if("slice".equals(this.functionName)) {
         result = this.slice(thisArg, args);
      } else {
         if(!"fromCharCode".equals(this.functionName)) {
            throw new ScriptException("unknown error function");
         }

         result = this.fromCharCode(thisArg, args);
      }

      frame.setResult(result);
      return result;
   }

   @Override
   public String toString() {
      // Renders as "function " followed by the function name.
      return StringHelper.format("function {0}", new Object[]{this.getFunctionName()});
   }
}
