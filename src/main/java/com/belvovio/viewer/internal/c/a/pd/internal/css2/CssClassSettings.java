/*
 * Holds the CSS class name prefix, which starts as "stl_". When it is set, null is rejected with
 * ArgumentNullException2 and an empty string with ArgumentException3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class CssClassSettings {
   private String cssClassName = "stl_";
   private static final String DEFAULT_CSS_CLASS_NAME = "stl_";

   public String getCssClassName() {
      return this.cssClassName;
   }

   public void setCssClassName(String value) {
      if (value == null) {
         throw new ArgumentNullException2("value", "CSS Class Name can\'t be a null.");
      } else if (value.length() == 0) {
         throw new ArgumentException3("CSS Class Name can\'t be an empty.", value);
      } else {
         this.cssClassName = value;
      }
   }
}
