/*
 * Checks a set of writer options up front and builds the objects a write pass uses: a holder
 * around the template engine, and a resource registry that shares this writer's property bag as
 * its cache. All state is set once in the constructor into final fields, and the getters return
 * the same registry and cache instances every time.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

public class DocumentWriter {
   private final DocumentWriterOptions options;
   private final ReferenceHolder templateEngineHolder;
   private final ResourceRegistry writer;
   private final PropertyBag cache = new PropertyBag();

   /**
    * Checks run in order (options null, then template engine, then output saver), so a null
    * options object is reported before anything about its contents.
    */
   public DocumentWriter(DocumentWriterOptions options) {
      if(options == null) {
         throw new ArgumentNullException3("options");
      } else if(options.getTemplateEngine() == null) {
         throw new ArgumentException2("TemplateEngine should not be null", "options");
      } else if(options.getOutputSaver() == null) {
         throw new ArgumentException2("OutputSaver should not be null", "options");
      } else {
         this.options = options;
         this.templateEngineHolder = new ReferenceHolder(this.options.getTemplateEngine());
         // The registry gets the same cache object that getCache returns, so both refer to one
         // property bag.
         this.writer = new ResourceRegistry(this.options.getTemplateEngine(), this.cache);
      }
   }

   public final ResourceRegistry getWriter() {
      return this.writer;
   }

   public final PropertyBag getCache() {
      return this.cache;
   }
}
