/*
 * Handles form-field content for a writer that does not output form fields: separators are
 * ignored, and each form field reports a level-1 warning through the logger and returns 0.
 */
package com.belvovio.viewer.internal.layout7;

final class FormFieldHandler2 extends FormFieldHandlerBase {
   private OrphansProperty logger;

   FormFieldHandler2(Document2 document, TextFlowWriter writer, ResourceHandle resources, OrphansProperty warningLogger) {
      super(document, false, true, false, writer, resources);
      this.logger = warningLogger;
   }

   @Override
   final void onFieldSeparator(FieldSeparatorNode separator) {
   }

   @Override
   final int handleFormField(FormField formField) {
      this.logger.report(1, "FormField nodes are not supported in XAML yet.");
      return 0;
   }
}
