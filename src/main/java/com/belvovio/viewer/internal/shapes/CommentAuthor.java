/*
 * Holds one comment author's id, provider name and type, plus a provider id that ThreadedComment
 * stores to refer back to the author. The three-argument constructor and copyOf each build a
 * provider id from ColorInfo.create formatted inside braces. As a result, a copy made by copyOf
 * does not carry the source's provider id.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.ColorInfo;
import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.StringBuilderUtils;

public class CommentAuthor {
   String id;
   String providerId;
   String providerName;
   String providerType;

   CommentAuthor() {
      super();
   }

   CommentAuthor(String id, String providerName, String providerType) {
      super();
      ColorInfo info = ColorInfo.create();
      this.providerId = "{" + StringBuilderUtils.format(info) + "}";
      // A null provider type falls back to "AD", the same value AuthorCollection passes for its
      // built-in author.
      this.providerType = providerType == null ? "AD" : providerType;
      this.id = id;
      this.providerName = providerName;
   }

   /**
    * Returns id, which is the field AuthorCollection.findAuthorById matches against.
    */
   public String getName() {
      return this.id;
   }

   public String getProviderName() {
      return this.providerName;
   }

   public String getProviderType() {
      return this.providerType;
   }

   static CommentAuthor copyOf(CommentAuthor source) {
      CommentAuthor copy = new CommentAuthor();
      copy.id = source.id;
      ColorInfo info = ColorInfo.create();
      // A new provider id is generated rather than copied, so a lookup by provider id will not
      // find the copy.
      copy.providerId = "{" + StringBuilderUtils.format(info) + "}";
      copy.providerName = source.providerName;
      copy.providerType = source.providerType;
      return copy;
   }
}
