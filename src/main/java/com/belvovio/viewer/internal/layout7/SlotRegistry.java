/*
 * Resolves competing CSS declarations by property name, keeping per name the one with the highest
 * priority from level and importance; ties go to the equal or later version. applyTo copies the
 * winners into a target with their priority index and marks level 2 names.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class SlotRegistry {
   private Shading3<SlotHolder> slots = new Shading3<>();

   final void register(StyleDeclarations declarations, int level, VersionTriple version) {
      for (CssDeclaration declaration : declarations) {
         SlotHolder holder;
         boolean replace;
         if ((holder = this.slots.get(declaration.getName())) == null) {
            holder = new SlotHolder();
            this.slots.put(declaration.getName(), holder);
            replace = true;
         } else {
            // For example, a stored important level 0 declaration (40) outranks a new normal level
            // 2 one (10), so the stored one is kept.
            int currentPriority = priorityOf(holder.level, holder.declaration.isImportant());
            int newPriority = priorityOf(level, declaration.isImportant());
            if (newPriority > currentPriority) {
               replace = true;
            } else if (newPriority == currentPriority) {
               // On equal priority an equal version also replaces, so the later of two
               // same-version registrations wins.
               replace = version.compareTo(holder.version) >= 0;
            } else {
               replace = false;
            }
         }

         if (replace) {
            holder.declaration = declaration;
            holder.level = level;
            holder.version = version;
            int index = declarations.getPriority(declaration.getName());
            holder.index = index;
         }
      }
   }

   final void clear() {
      this.slots.clear();
   }

   final void applyTo(StringToken target) {
      for (SlotHolder holder : this.slots.values()) {
         target.addOrReplace(holder.declaration);
         String name = holder.declaration.getName();
         target.setIndex(name, holder.index);
         // Only winners from level 2 get a marker inserted under their name.
         if (holder.level == 2) {
            target.insertMarker(name);
         }
      }

   }

   // Important declarations rank in the reverse order of their level.
   private static int priorityOf(int level, boolean important) {
      switch(level) {
      case 0:
         return important ? 40 : 30;
      case 1:
         return important ? 50 : 20;
      case 2:
         return important ? 60 : 10;
      default:
         return 0;
      }
   }
}
