/*
 * Base class for drawing commands. It wraps a non-null Command, and execute applies that command
 * to a GraphicsState unless the state already holds it. Subclasses implement applyCommand and may
 * override isApplicable to narrow isEnabled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ArgumentGuard;

public abstract class RenderCommand {
   private Command command;
   private GraphicsState context;

   public RenderCommand(Command command) {
      ArgumentGuard.checkNotNull(command, "command");
      this.command = command;
   }

   protected Command getCommand() {
      return this.command;
   }

   protected GraphicsState getContext() {
      // With no pinned context this falls back to GraphicsState.current(), so outside execute each
      // call reads the current state again.
      return this.context != null ? this.context : GraphicsState.current();
   }

   // Pins the current context while the command is applied.
   public void execute() {
      if (!this.getContext().hasCommand(this.getCommand())) {
         this.context = this.getContext();
         this.applyCommand();
         // The pin is cleared after applying, so later calls follow GraphicsState.current() again.
         // If applyCommand throws, the pinned context remains set.
         this.context = null;
      }
   }

   protected abstract void applyCommand();

   protected boolean isApplicable() {
      return true;
   }

   public boolean isEnabled() {
      // A command is enabled only when a context exists, that context accepts the command, and the
      // subclass check passes.
      if (this.getContext() == null) {
         return false;
      } else if (!this.getContext().accepts(this.getCommand())) {
         return false;
      } else {
         return this.isApplicable();
      }
   }
}
