/*
 * Represents one rule of a page-sequence master that picks a page master when its page-position,
 * odd-or-even and blank-or-not-blank conditions fit a page. bind reads the master reference name
 * and the three condition codes. finishNode registers the rule with its parent PageSequenceMaster.
 * resolve then looks the named page master up in a LayoutMasterSet. matches tests a page's flags
 * against all three conditions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xslfo;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ValidationEventProducer;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ConditionalPageMasterReference extends ConverterPolicy {
   private String masterReference;
   private PageMaster pageMaster;
   private int pagePosition;
   private int oddOrEven;
   private int blankOrNotBlank;

   public ConditionalPageMasterReference(CssValue parent) {
      super(parent);
   }

   @Override
   public void bind(StyleNode properties) {
      this.masterReference = properties.getComputedValue(120).getString();
      this.pagePosition = properties.getComputedValue(151).getEnum();
      this.oddOrEven = properties.getComputedValue(133).getEnum();
      this.blankOrNotBlank = properties.getComputedValue(9).getEnum();
      // The check runs after all three enums are read, so the condition fields are already set
      // when a null or empty reference is reported.
      if (StringHelper.isNullOrEmpty(this.masterReference)) {
         this.missingPropertyError("master-reference");
      }

   }

   @Override
   public void finishNode() {
      // Registration happens once the node is complete. The cast in getParentSequence throws
      // ClassCastException if the parent is not a PageSequenceMaster.
      this.getParentSequence().addConditionalPageMasterReference(this);
   }

   private PageSequenceMaster getParentSequence() {
      return (PageSequenceMaster)this.parent;
   }

   @Override
   public void validateChildNode(ElementHandler locator, String namespaceUri, String localName) {
      this.invalidChildError(locator, namespaceUri, localName);
   }

   // A value of 8 for any condition means it always matches.
   public boolean matches(boolean isOddPage, boolean isFirstPage, boolean isLastPage, boolean isBlankPage) {
      // All three groups must hold. For example, pagePosition 117, oddOrEven 99 and
      // blankOrNotBlank 8 pass on an odd page that is neither first nor last. The same rule fails
      // on the first page, because 117 needs !isFirstPage. Code 186 needs the page to be both
      // first and last. A code not listed makes its group false, so the rule never matches.
      return (this.pagePosition == 8 || this.pagePosition == 50 && isFirstPage || this.pagePosition == 72 && isLastPage || this.pagePosition == 186 && isFirstPage && isLastPage || this.pagePosition == 117 && !isFirstPage && !isLastPage) && (this.oddOrEven == 8 || this.oddOrEven == 99 && isOddPage || this.oddOrEven == 43 && !isOddPage) && (this.blankOrNotBlank == 8 || this.blankOrNotBlank == 16 && isBlankPage || this.blankOrNotBlank == 98 && !isBlankPage);
   }

   public PageMaster getPageMaster() {
      // This is null until resolve runs, and it stays null if the lookup fails.
      return this.pageMaster;
   }

   public int getPagePosition() {
      return this.pagePosition;
   }

   @Override
   public String getLocalName() {
      return "conditional-page-master-reference";
   }

   @Override
   public int getNameId() {
      return 12;
   }

   public void resolve(LayoutMasterSet masterSet) {
      this.pageMaster = masterSet.findPageMaster(this.masterReference);
      if (this.pageMaster == null) {
         // A failed lookup is only reported through the event producer, and pageMaster is left
         // null.
         ValidationEventProducer.get(this.getUserAgent().getEventBroadcaster()).masterNotFound(this, this.parent.getName(), this.masterReference, this.getLocator());
      }

   }
}
