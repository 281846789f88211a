/*
 * Resolves an id to a TextParagraph through three lookups. Entries registered through put map an
 * id to a PropertySet. That set's mode is looked up with findImage, and the result's mode is
 * looked up with findParagraph. Both document lookups use the owner's document and the context
 * field and are cached in maps created on first use.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.runtime.system.Casts;
import java.util.HashMap;

class ReferenceResolver {
   HashMap entries;
   HashMap firstLevel;
   HashMap secondLevel;
   DocumentContext context;
   Output owner;

   ReferenceResolver(Output owner) {
      this.owner = owner;
   }

   void put(int id, PropertySet properties) {
      // The map is created on the first put, and a repeated id replaces the earlier entry.
      if(this.entries == null) {
         this.entries = new HashMap();
      }

      this.entries.put(Integer.valueOf(id), properties);
   }

   private PropertySet lookupEntry(int id) {
      // Returns null for any id before the first put.
      return this.entries == null?null:(PropertySet)Casts.as(this.entries.get(Integer.valueOf(id)), PropertySet.class);
   }

   private PropertySet loadFirst(int id) throws Exception {
      if(this.firstLevel == null) {
         this.firstLevel = new HashMap();
      }

      PropertySet properties = (PropertySet)Casts.as(this.firstLevel.get(Integer.valueOf(id)), PropertySet.class);
      if(properties != null) {
         return properties;
      } else {
         properties = TextParagraph.findImage(this.owner.document, this.context, id);
         // Only non-null results are cached, so a miss queries the document again on the next
         // call.
         if(properties != null) {
            this.firstLevel.put(Integer.valueOf(id), properties);
         }

         return properties;
      }
   }

   private TextParagraph loadSecond(int id) throws Exception {
      if(this.secondLevel == null) {
         this.secondLevel = new HashMap();
      }

      TextParagraph paragraph = (TextParagraph)Casts.as(this.secondLevel.get(Integer.valueOf(id)), TextParagraph.class);
      if(paragraph != null) {
         return paragraph;
      } else {
         paragraph = TextParagraph.findParagraph(this.owner.document, this.context, id);
         if(paragraph != null) {
            this.secondLevel.put(Integer.valueOf(id), paragraph);
         }

         return paragraph;
      }
   }

   // Follows the chain entry -> first level -> paragraph; any missing link yields null.
   TextParagraph resolve(int id) throws Exception {
      PropertySet properties = this.lookupEntry(id);
      if(properties == null) {
         return null;
      } else {
         // Each level's mode field is the key for the next lookup.
         properties = this.loadFirst(properties.mode);
         return properties == null?null:this.loadSecond(properties.mode);
      }
   }
}
