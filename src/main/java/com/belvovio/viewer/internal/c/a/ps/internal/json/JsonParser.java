/*
 * Reads a small subset of JSON text into a tree of keyed string nodes and answers dotted-path
 * queries against it. The first hasPath or getValueAt call runs tokenize, which cuts the text into
 * keys, values and separator tokens. It then runs readNodes, which walks those tokens recursively,
 * one level per brace pair. Queries start at the first top-level node and follow one child per
 * path segment. The token list, the position cursor and the root node are shared state, and
 * parsing repeats only while the root stays empty.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.json;

import com.belvovio.viewer.internal.c.a.ps.internal.array.LicenseType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.lists.EntryIterable;

public class JsonParser {
   public static final String COLON = ":";
   public static final String OPEN_BRACE = "{";
   public static final String CLOSE_BRACE = "}";
   public static final String COMMA = ",";
   public static final char QUOTE = '"';
   /**
    * readNodes switches on a token's position in this table, so the order of the entries fixes the
    * meaning of its case numbers.
    */
   public static final FunctionNameTable SEPARATORS = new FunctionNameTable(COLON, OPEN_BRACE, CLOSE_BRACE, COMMA);
   private final String json;
   /**
    * Flat token list filled by tokenize and consumed in order by readNodes through position.
    */
   private final EntryIterable<String> tokens = new EntryIterable();
   /**
    * Synthetic root whose first child is the top-level object; for text that opens with a brace,
    * that child has an empty key and value.
    */
   private final JsonParser.JsonNode root = new JsonParser.JsonNode();
   /**
    * Index of the next token for readNodes; it only moves forward, so a caller continues exactly
    * where a nested call stopped.
    */
   private int position;

   public JsonParser(String json) {
      this.json = json;
   }

   /**
    * Parses on first use, then follows one child per dot-separated segment from the top-level
    * node, returning false as soon as a segment has no match or nothing was parsed. Example: for
    * {"a":{"b":"1"}}, "a.b" gives true and "a.c" gives false.
    */
   public final boolean hasPath(String path) {
      if (this.root.getChildren().isEmpty()) {
         this.parse();
      }

      if (this.root.getChildren().isEmpty()) {
         return false;
      } else {
         JsonParser.JsonNode node = (JsonParser.JsonNode)this.root.getChildren().get_Item(0);
         String[] names = StringFormatter.split(path, '.');

         for(String name : names) {
            node = node.findChild(name);
            if (node == null) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Does the same walk as hasPath but returns the last node's value, logging a warning and
    * returning EMPTY when nothing was parsed or a segment is missing. Example: for
    * {"a":{"b":"1"}}, "a.b" yields 1, while "a" yields the empty value stored on an object node.
    */
   public final String getValueAt(String path) {
      if (this.root.getChildren().isEmpty()) {
         this.parse();
      }

      if (this.root.getChildren().isEmpty()) {
         Assert.warn("json objects is empty");
         return StringFormatter.EMPTY;
      } else {
         JsonParser.JsonNode node = (JsonParser.JsonNode)this.root.getChildren().get_Item(0);

         for(String name : StringFormatter.split(path, '.')) {
            node = node.findChild(name);
            if (node == null) {
               Assert.warn(StringFormatter.format("json object {0} not found", new Object[]{name}));
               return StringFormatter.EMPTY;
            }
         }

         return node.getValue();
      }
   }

   /**
    * With no tokens, readNodes returns an empty list and the root stays empty, so the next query
    * tries again.
    */
   private void parse() {
      this.tokenize();
      this.root.getChildren().addRange(this.readNodes());
   }

   /**
    * Builds the nodes of one nesting level. A key token is held until a value token after a colon
    * turns it into a leaf; an open brace creates a node under the pending key and recurses for its
    * children, and the matching close brace ends the level. Trace for {"a":{"b":"1"}}: the outer
    * brace makes an unnamed node, whose level reads a; the next brace makes node a, whose level
    * adds leaf b with value 1 and returns at the first close brace.
    */
   private EntryIterable<JsonParser.JsonNode> readNodes() {
      boolean isReadingKey = true;
      String key = StringFormatter.EMPTY;
      String value = StringFormatter.EMPTY;
      EntryIterable<JsonParser.JsonNode> result = new EntryIterable();

      while(this.position < this.tokens.size()) {
         String token = (String)this.tokens.get_Item(this.position);
         // Tokens that match no separator fall to default, where the last colon or comma decides
         // whether they are a key or a value.
         switch(SEPARATORS.indexOf(token)) {
         case 0:
            isReadingKey = false;
            break;
         case 1:
            // Object nodes take the pending key and an empty value, because value is never
            // assigned from a token.
            JsonParser.JsonNode node = addNode(result, key, value);
            key = StringFormatter.EMPTY;
            value = StringFormatter.EMPTY;
            // Skips the open brace so the nested call starts on the first token inside the object;
            // when it returns, position sits on the matching close brace, which the increment
            // below steps past.
            ++this.position;
            node.getChildren().addRange(this.readNodes());
            break;
         case 2:
            // Returns without advancing; the caller's own increment consumes this close brace.
            return result;
         case 3:
            isReadingKey = true;
            break;
         default:
            if (isReadingKey) {
               key = token;
            } else {
               addNode(result, key, token);
               key = StringFormatter.EMPTY;
               value = StringFormatter.EMPTY;
            }
         }

         ++this.position;
      }

      return result;
   }

   /**
    * Returns the new node so that the open-brace case can fill its children.
    */
   private static JsonParser.JsonNode addNode(EntryIterable<JsonParser.JsonNode> objects, String key, String value) {
      JsonParser.JsonNode newObject = new JsonParser.JsonNode();
      newObject.setKey(key);
      newObject.setValue(value);
      objects.addItem(newObject);
      return newObject;
   }

   // Splits the text into keys, values and separators; separators inside quotes are skipped.
   private void tokenize() {
      String[] separators = new String[]{":", ",", OPEN_BRACE, CLOSE_BRACE};
      // tokenStart only moves past separators found outside quotes, so a quoted separator stays
      // part of the pending token.
      int tokenStart = 0;
      String result = this.json;
      int tokenEnd;
      String separator;

      // Each step resumes just after the separator found, whether or not that separator was inside
      // quotes.
      for(int index = 0; index < result.length(); index = tokenEnd + separator.length()) {
         int[] tokenStartIndex = new int[]{0};
         tokenEnd = indexOfAny(result, separators, index, tokenStartIndex);
         int separatorIndex = tokenStartIndex[0];
         // When no separator remains the loop stops, so any text after the last separator never
         // becomes a token.
         if (separatorIndex < 0) {
            break;
         }

         separator = separators[separatorIndex];
         if (tokenEnd < 0) {
            break;
         }

         if (!isInsideQuotes(result, tokenEnd)) {
            if (tokenEnd - index > 0) {
               // Slices from tokenStart rather than from index, so the token still includes quoted
               // separators skipped earlier. Trimming and removing every double quote then leave
               // the bare text, e.g. "a" becomes a.
               String token = StringFormatter.substring(result, tokenStart, tokenEnd - tokenStart);
               token = StringFormatter.trim(token);
               // Whitespace-only gaps, such as the one between a comma and a brace, add no token.
               if (!StringFormatter.isNullOrEmpty(token)) {
                  this.tokens.addItem(StringFormatter.replace(token, "\"", ""));
               }
            }

            this.tokens.addItem(separator);
            tokenStart = tokenEnd + separator.length();
         }
      }
   }

   /**
    * An odd number of double quotes before location means the location lies inside a string.
    * Example: in {"a:b":1} the colon at index 3 follows one quote, so it is treated as text.
    */
   private static boolean isInsideQuotes(String text, int location) {
      int quotesCount = 0;
      if (location < 0) {
         return false;
      } else {
         for(int i = 0; i < StringFormatter.substring(text, 0, location).length(); ++i) {
            if (StringFormatter.substring(text, 0, location).charAt(i) == '"') {
               ++quotesCount;
            }
         }

         return quotesCount % 2 != 0;
      }
   }

   /**
    * Scans from start and, at each position, tries the tokens in array order. It writes the
    * matching token's index into index[0] and returns the position, or writes -1 and returns -1
    * when nothing matches.
    */
   private static int indexOfAny(String text, String[] tokens, int start, int[] index) {
      for(int i = start; i < text.length(); ++i) {
         for(int j = 0; j < tokens.length; ++j) {
            String token = tokens[j];
            if (StringFormatter.areEqual(StringFormatter.substring(text, i, token.length()), token)) {
               index[0] = j;
               return i;
            }
         }
      }

      index[0] = -1;
      return -1;
   }

   /**
    * A node holds one key with either a string value (leaf) or child nodes (object, whose value
    * stays empty).
    */
   private static class JsonNode {
      private final EntryIterable<JsonParser.JsonNode> children = new EntryIterable();
      private String key;
      private String value;

      public final String getKey() {
         return this.key;
      }

      public final void setKey(String value) {
         this.key = value;
      }

      public final String getValue() {
         return this.value;
      }

      public final void setValue(String value) {
         this.value = value;
      }

      public final EntryIterable<JsonParser.JsonNode> getChildren() {
         return this.children;
      }

      /**
       * Returns null at once for a node without children; otherwise it asks the children list for
       * a node whose key equals the argument.
       */
      public final JsonParser.JsonNode findChild(String key) {
         return this.children.isEmpty() ? null : this.children.find(new LicenseType<JsonParser.JsonNode>() {
            @Override
            public boolean test(JsonParser.JsonNode node) {
               return StringFormatter.areEqual(node.getKey(), key);
            }
         });
      }
   }
}
