/*
 * Takes apart lines of an IFC STEP data file with string operations alone. parseLineId and
 * getEntityTypeName read the number before '=' and the entity name before the first '(', while
 * parseArguments turns the text between the outermost parentheses into a tree of ParsedAttribute
 * objects, each tagged with a kind from getTokenKind and, for lists, with parsed children.
 * splitArguments first cuts on commas and rejoins pieces of inline entities and quoted strings;
 * parseArguments then rejoins pieces of parenthesised lists, recursing into each, and at the end
 * can fold a run of nested lists into one list attribute.
 */
package com.belvovio.viewer.internal.c.a.cd.g.stepparser;

import com.belvovio.viewer.internal.c.a.cd.g.attributes.ParsedAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public final class IfcStepParser {
  /**
   * Drops the first character and parses the rest, so '#42' gives 42.
   */
  public static int parseId(String token) {
    return HandleConverter.parseInt(Strings.substring(token, 1));
  }

  /**
   * Uses only the text before the first '=': '#12= IFCWALL(...)' is cut to '#12 ', trimmed and
   * stripped of '#', giving 12.
   */
  public static int parseLineId(String line) {
    return HandleConverter.parseInt(Strings.substring(Strings.trim(Strings.split(line, '=')[0]), 1));
  }

  /**
   * Example: '#12= IFCWALL('a');' has '=' at 3 and '(' at 11, so the trimmed text from 4 to 11
   * gives 'IFCWALL'. With no '=', or an '=' only after the '(', the name is read from the line
   * start.
   */
  public static String getEntityTypeName(String line) {
    int start = Strings.indexOf(line, "=", (short) 4) + 1;
    int end = Strings.indexOf(line, "(", (short) 4);
    if (start > end) {
      start = 0;
    }

    return Strings.trim(Strings.substring(line, start, end - start));
  }

  public static ItemList<ParsedAttribute> parseArguments(String text) {
    boolean hasNestedList = false;
    int nestedStart = -1;
    // Spans the first '(' to the last ')', so nested parentheses remain inside the argument text.
    int open = Strings.indexOf(text, "(", (short) 4) + 1;
    int close = Strings.lastIndexOf(text, ")", (short) 4);
    ItemList result = new ItemList();
    if (open >= 0 && close >= 0) {
      ItemList parts = splitArguments(text, open, close);
      // A single empty part means the parentheses held nothing, so no attributes are returned.
      if (parts.size() == 1 && Strings.equals((String) parts.get_Item(0), Strings.EMPTY)) {
        return result;
      }

      String pending = Strings.EMPTY;
      boolean collecting = false;
      Iterator iterator = parts.iterator();

      try {
        while (iterator.hasNext()) {
          String part = (String) iterator.next();
          int expectedDepth = 1;
          String trimmed = Strings.trim(part);
          // an inline entity such as IFCLABEL(...) brings its own pair of parentheses
          if (Strings.contains(trimmed, "IFC") && Strings.contains(trimmed, "(") && Strings.contains(trimmed, ")") && Strings.indexOf(trimmed, "IFC", (short) 4) < Strings.lastIndexOf(trimmed, "(", (short) 4)) {
            expectedDepth = 2;
          }

          // Quote count of the part: exactly 2 marks a whole quoted string, 1 marks a string that
          // a comma inside it has cut.
          int quoteCount = Strings.split(trimmed, '\'').length - 1;
          int[] openCount = new int[]{0};
          int[] closeCount = new int[]{0};
          countParens(trimmed, openCount, closeCount);
          int opens = openCount[0];
          int closes = closeCount[0];
          // A complete part is balanced at the expected depth without a lone quote, or holds
          // exactly two quotes; lists among these are parsed recursively.
          if (opens == expectedDepth && closes == expectedDepth && quoteCount != 1 || quoteCount == 2) {
            int kind = getTokenKind(trimmed);
            ItemList children = null;
            if (kind == 1) {
              children = parseArguments(trimmed);
            }
            result.addItem(new ParsedAttribute(trimmed, kind, children));
            continue;
          }

          // A part that opens parentheses at the expected depth, or has a lone quote, starts a
          // group continued by the following parts.
          if (!collecting && (opens == expectedDepth || quoteCount == 1)) {
            collecting = true;
            pending = Strings.concat(pending, trimmed);
            continue;
          }

          // Closes the group: '(1' then '2)' join to '(1,2)', a list whose children 1 and 2 come
          // from the recursive call.
          if (collecting && (closes == expectedDepth || quoteCount == 1)) {
            String joined = Strings.concat(pending, Strings.join(new String[]{",", trimmed}));
            collecting = false;
            // Unequal counts mean doubled parentheses. Example '((0.,0.),(1.,1.))': '((0.' and
            // '0.)' join to '((0.,0.)', collapsed to '(0.,0.)' and marked as the start of a nested
            // run.
            if (Strings.split(joined, new String[]{"("}, 0).length - 1 != Strings.split(joined, new String[]{")"}, 0).length - 1) {
              hasNestedList = true;
              if (nestedStart == -1) {
                nestedStart = result.size();
              }

              joined = Strings.replace(Strings.replace(joined, Strings.join(new String[]{"(", "("}), "("), Strings.join(new String[]{")", ")"}), ")");
            }

            int kind = getTokenKind(joined);
            ItemList children = parseArguments(joined);
            result.addItem(new ParsedAttribute(joined, kind, children));
            pending = Strings.EMPTY;
            continue;
          }

          // Middle parts of a group are appended with their comma restored.
          if (collecting) {
            pending = Strings.concat(pending, Strings.join(new String[]{",", trimmed}));
            continue;
          }

          // Parts without parentheses or quotes, such as '#5', '$' or '3.0', end here as leaf
          // attributes.
          int kind = getTokenKind(trimmed);
          if (kind == 1) {
            ItemList children = parseArguments(trimmed);
            result.addItem(new ParsedAttribute(trimmed, kind, children));
            continue;
          }

          result.addItem(new ParsedAttribute(trimmed, kind));
        }
      } finally {
        // The iterator is disposed even when parsing throws.
        if (TypeHelper.isInstance(iterator, Disposable.class)) {
          ((Disposable) iterator).dispose();
        }

      }

      // merge a run of equally sized nested lists into one list attribute
      if (hasNestedList) {
        ItemList merged = new ItemList();

        // Each neighbouring pair from nestedStart on must both report 1 from getIndex and have
        // equal child counts; one mismatch cancels the merge. In the example both pairs hold two
        // children, so they merge.
        for (int index = nestedStart; index < result.size() - 1; ++index) {
          if (((ParsedAttribute) result.get_Item(index)).getIndex() != 1 || ((ParsedAttribute) result.get_Item(index + 1)).getIndex() != 1 || ((ParsedAttribute) result.get_Item(index)).getChildren().size() != ((ParsedAttribute) result.get_Item(index + 1)).getChildren().size()) {
            hasNestedList = false;
            break;
          }

          merged.addItem(result.get_Item(index));
        }

        if (!hasNestedList) {
          return result;
        }

        // The loop stops before the last attribute, so it is added here to complete the run.
        merged.addItem(result.get_Item(result.size() - 1));

        ItemList rebuilt = new ItemList();
        copyRange(result, rebuilt, 0, nestedStart);
        // The merged run becomes one list attribute carrying the whole text; attributes before
        // nestedStart keep their places.
        rebuilt.addItem(new ParsedAttribute(text, 1, merged));
        copyRange(result, rebuilt, nestedStart + merged.size() + 1, result.size());
        return rebuilt;
      }

      return result;
    }

    result.addItem(new ParsedAttribute(text, getTokenKind(text)));
    return result;
  }

  /**
   * Copies indices from up to but not including to; an empty or reversed range copies nothing.
   */
  private static void copyRange(ItemList<ParsedAttribute> source, ItemList<ParsedAttribute> target, int from, int to) {
    for (int index = from; index < to; ++index) {
      target.addItem(source.get_Item(index));
    }

  }

  /**
   * Counts are returned through one-element arrays. In text without IFC and with unequal counts,
   * doubled parentheses are collapsed first, so '((0.' counts one open.
   */
  private static void countParens(String text, int[] openCount, int[] closeCount) {
    String normalized = text;
    if (!Strings.contains(text, "IFC") && Strings.split(text, "(".charAt(0)).length != Strings.split(text, ")".charAt(0)).length) {
      normalized = Strings.replace(text, Strings.join(new String[]{"(", "("}), "(");
      normalized = Strings.replace(normalized, Strings.join(new String[]{")", ")"}), ")");
    }

    openCount[0] = Strings.split(normalized, "(".charAt(0)).length - 1;
    closeCount[0] = Strings.split(normalized, ")".charAt(0)).length - 1;
  }

  // splits on commas, keeping inline entities and quoted strings that contain commas together
  private static ItemList<String> splitArguments(String source, int start, int end) {
    // The trimmed inner text is split at every comma; the loop rejoins pieces that belong
    // together, restoring their commas.
    String[] tokens = Strings.split(Strings.trim(Strings.substring(source, start, end - start)), ',');
    ItemList result = new ItemList();
    boolean inEntity = false;
    boolean inQuote = false;
    String pending = Strings.EMPTY;
    char openChar = "(".charAt(0);
    char closeChar = ")".charAt(0);

    for (int index = 0; index < tokens.length; ++index) {
      // Example: 'IFCX(1' opens a group and '2)' ends with ')' and balances it, giving
      // 'IFCX(1,2)'.
      if (inEntity) {
        pending = Strings.concat(pending, Strings.join(new String[]{",", tokens[index]}));
        if (Strings.endsWith(tokens[index], ")") && countChar(pending, openChar) == countChar(pending, closeChar)) {
          result.addItem(pending);
          pending = Strings.EMPTY;
          inEntity = false;
        }
      } else if (inQuote) {
        // Example: ''a' has an odd quote count, and with 'b'' appended the text ''a,b'' has an
        // even count, so the string is complete.
        pending = Strings.concat(pending, Strings.join(new String[]{",", tokens[index]}));
        if (RegexMatcher.match(pending, "'").count() % 2 == 0) {
          result.addItem(pending);
          pending = Strings.EMPTY;
          inQuote = false;
        }
      } else if (!Strings.startsWith(Strings.trimStart(tokens[index], new char[]{openChar}), "IFC") && (!Strings.startsWith(source, "FILE_") || !Strings.startsWith(Strings.trim(tokens[index]), "("))
          || Strings.endsWith(tokens[index], ")")) {
        // An odd number of quote matches means a comma has split a quoted string.
        if (RegexMatcher.match(tokens[index], "'").count() % 2 == 1) {
          inQuote = true;
          pending = tokens[index];
        } else {
          result.addItem(tokens[index]);
        }
      } else {
        // Reached for a token that starts with IFC once leading '(' are ignored, or, in a line
        // starting with FILE_, one starting with '('; in both cases it does not end with ')'.
        inEntity = true;
        pending = tokens[index];
      }
    }

    // An entity still open when tokens run out is added as collected so far.
    if (inEntity) {
      result.addItem(pending);
    }

    return result;
  }

  private static int countChar(String text, char target) {
    int count = 0;

    for (int index = 0; index < text.length(); ++index) {
      if (text.charAt(index) == target) {
        ++count;
      }
    }

    return count;
  }

  // 1 = list, 2 = inline entity, 3 = reference, 0 = plain value
  private static int getTokenKind(String token) {
    String trimmed = Strings.trim(token);
    // Only the first and last characters are tested, so '(1,2),(3,4)' also counts as a list; this
    // test runs before the IFC check.
    if (Strings.startsWith(trimmed, "(") && Strings.endsWith(trimmed, ")")) {
      return 1;
    } else if (Strings.startsWith(trimmed, "IFC")) {
      return 2;
    } else {
      return Strings.startsWith(trimmed, "#") ? 3 : 0;
    }
  }
}
