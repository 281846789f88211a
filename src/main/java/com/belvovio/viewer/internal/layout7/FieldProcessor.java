/*
 * Base for walkers that react to field nodes while text is written. The constructor builds a
 * node-to-field map once. processStart looks up the field for a begin node, and handleField
 * dispatches on its format kind. It can open an anchor or file link on the resource handle, mark
 * entry into a field body, refresh a formatter, or hand the field to the TextFlowWriter.
 * processToggle closes what handleField opened and clears the field-body flag. The inFieldBody
 * flag is shared by handleField, processToggle, isRenderable and isFieldRun, so a field's start
 * must be processed before its toggle for those checks to be right. Subclasses supply separator
 * and form-field handling.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;
import java.util.Map;

abstract class FieldProcessor {
   private boolean suppressFieldCode;
   private boolean suppressFieldReference;
   /**
    * Set by a kind 13 start in handleField and cleared by a kind 13 toggle. It gates kind 37
    * fields in isRenderable and whitespace runs in isFieldRun.
    */
   private boolean inFieldBody;
   private boolean includeBookmarks;
   /**
    * Built once from the document. A begin node with no entry here is skipped by processStart.
    */
   private Map<Node2, Field2> fieldMap;
   private TextFlowWriter writer;
   private ResourceHandle resources;

   protected FieldProcessor(Document2 section, boolean suppressFieldCode, boolean suppressFieldReference, boolean includeBookmarks, TextFlowWriter rb, ResourceHandle c) {
      this.suppressFieldCode = suppressFieldCode;
      this.suppressFieldReference = suppressFieldReference;
      this.includeBookmarks = includeBookmarks;
      this.writer = rb;
      this.resources = c;
      this.fieldMap = StyleVisitor.collectMap(section);
   }

   final void processStart(FieldBeginNode begin) throws Exception {
      Field2 f;
      if ((f = ArchiveUtil.find(this.fieldMap, begin)) != null) {
         this.handleField(f);
      }

   }

   abstract void processSeparator(FieldSeparatorNode separator) throws Exception;

   /**
    * Mirrors handleField. Kinds 3 and 72 close an anchor only when bookmarks are included, which
    * is the only case where handleField opened one. Kind 88 always closes, matching the
    * unconditional openFile.
    */
   void processToggle(ToggleNode ct) throws Exception {
      switch(ct.getKind()) {
      case 3:
      case 72:
         if (this.includeBookmarks) {
            this.resources.close();
         }
         break;
      case 13:
         this.inFieldBody = false;
         break;
      case 88:
         this.resources.close();
      }

   }

   abstract int processFormField(FormField field) throws Exception;

   /**
    * Types 6, 38 and 57 always render. Type 37 renders only inside a field body while field codes
    * are not suppressed. Type 70 defers to isAllowed. Every other type is rejected.
    */
   final boolean isRenderable(Field2 f) {
      switch(f.getType()) {
      case 6:
      case 38:
      case 57:
         return true;
      case 37:
         return this.inFieldBody && !this.suppressFieldCode;
      case 70:
         return this.isAllowed(f);
      default:
         return false;
      }
   }

   /**
    * True only for a whitespace run inside a field body, with field codes not suppressed, whose
    * begin node found from the previous sibling has kind 37.
    */
   final boolean isFieldRun(Run rn) {
      if (!this.suppressFieldCode && this.inFieldBody) {
         FieldBeginNode field = ArchiveUtil.find(rn.getPreviousSibling(), FieldBeginNode.class);
         if (field != null && field.getKind() == 37) {
            return StringUtils.isWhitespace(rn.getText());
         }
      }

      return false;
   }

   protected void handleField(Field2 field) throws Exception {
      Object obj;
      String anchor;
      // Dispatch uses the kind of the field's table format, not getType() as in isRenderable.
      switch(field.getTableFormat().getKind()) {
      case 3:
         if (this.includeBookmarks) {
            if (((ReferenceField)(obj = (ReferenceField)field)).isHyperlink()) {
               // For a bookmark named Intro the anchor becomes "#Intro". Without a hyperlink it is
               // "#nowhere".
               anchor = StringUtil.format("#{0}", new Object[]{((ReferenceField)obj).getBookmarkName()});
            } else {
               anchor = StringUtil.format("#{0}", new Object[]{"nowhere"});
            }

            // This anchor stays open until processToggle sees the matching kind 3 or 72.
            this.resources.openSimple(anchor, false, true);
         }
         break;
      case 13:
         this.inFieldBody = true;
         break;
      case 31:
      case 32:
         field.getTableFormat().getFormatter().update();
         break;
      case 33:
         // Forces the value to "1", writing only when it differs.
         if (!"1".equals(field.getValue16())) {
            field.setValue("1");
         }
         break;
      case 50:
      case 51:
         this.writer.visitNode(field);
         break;
      case 57:
         this.writer.walkNode(field);
         break;
      case 72:
         if (this.includeBookmarks) {
            if (((BookmarkField)(obj = (BookmarkField)field)).hasHyperlink()) {
               anchor = StringUtil.format("#{0}", new Object[]{((BookmarkField)obj).getBookmarkName()});
            } else {
               anchor = StringUtil.format("#{0}", new Object[]{"nowhere"});
            }

            this.resources.openSimple(anchor, false, true);
         }
         break;
      case 88:
         obj = (HyperlinkField)field;
         // Opened without the bookmark check, so processToggle closes kind 88 unconditionally.
         this.resources.openFile(((HyperlinkField)obj).getCaption(), ((HyperlinkField)obj).getTarget(), ((HyperlinkField)obj).getAltText(), false, false);
         break;
      default:
         // Any remaining kind is written as runs only when FieldUpdater recognises it. Otherwise
         // the field is ignored.
         if (FieldUpdater.isFieldType(field.getTableFormat().getKind())) {
            this.writer.writeRuns(field);
         }
      }

   }

   /**
    * When references are suppressed this always returns false. Otherwise it scans the selection
    * range and returns false at the first node of type 5, 6 or 7, and true when none occurs,
    * including for an empty range.
    */
   protected final boolean isAllowed(Field2 field) {
      switch(field.getType()) {
      }

      if (this.suppressFieldReference) {
         return false;
      } else {
         Iterator iterator = field.getSelectionRange().iterator();

         Node2 node;
         do {
            if (!iterator.hasNext()) {
               return true;
            }

            node = (Node2)iterator.next();
         } while(node.getNodeType() != 5 && node.getNodeType() != 6 && node.getNodeType() != 7);

         return false;
      }
   }
}
