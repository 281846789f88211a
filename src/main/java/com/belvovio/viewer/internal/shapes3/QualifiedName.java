/*
 * Captures three style names (presentation, plain and text) from any of five drawing element types
 * into an immutable holder. Each constructor rejects null with ArgumentNullException3 and reads
 * the names once, so later changes on the source are not seen. The getters return these names
 * under other labels, as noted on each getter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShape3;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EllipseElement;

class QualifiedName {
   private final String presentationStyleName;
   private final String styleName;
   private final String textStyleName;

   /**
    * Every constructor passes the argument name value to the exception, whatever the parameter is
    * called.
    */
   public QualifiedName(DrawShapeProperties source) {
      if(source == null) {
         throw new ArgumentNullException3("value");
      } else {
         this.presentationStyleName = source.getPresentationStyleName();
         this.styleName = source.getStyleName();
         this.textStyleName = source.getTextStyleName();
      }
   }

   public QualifiedName(DrawShapeElement source) {
      if(source == null) {
         throw new ArgumentNullException3("value");
      } else {
         this.presentationStyleName = source.getPresentationStyleName();
         this.styleName = source.getStyleName();
         this.textStyleName = source.getTextStyleName();
      }
   }

   public QualifiedName(EllipseElement source) {
      if(source == null) {
         throw new ArgumentNullException3("value");
      } else {
         this.presentationStyleName = source.getPresentationStyleName();
         this.styleName = source.getStyleName();
         this.textStyleName = source.getTextStyleName();
      }
   }

   public QualifiedName(DrawingShape3 source) {
      if(source == null) {
         throw new ArgumentNullException3("value");
      } else {
         this.presentationStyleName = source.getPresentationStyleName();
         this.styleName = source.getStyleName();
         this.textStyleName = source.getTextStyleName();
      }
   }

   public QualifiedName(DrawingShapeElement source) {
      if(source == null) {
         throw new ArgumentNullException3("value");
      } else {
         this.presentationStyleName = source.getPresentationStyleName();
         this.styleName = source.getStyleName();
         this.textStyleName = source.getTextStyleName();
      }
   }

   /**
    * Returns the presentation style name, not an XML local name.
    */
   public final String getLocalName() {
      return this.presentationStyleName;
   }

   /**
    * Returns the plain style name.
    */
   public final String getPrefix() {
      return this.styleName;
   }

   /**
    * Returns the text style name.
    */
   public final String getNamespaceUri() {
      return this.textStyleName;
   }
}
