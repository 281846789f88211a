/*
 * Describes a rectangle on the page with a name, to be turned into a link annotation. It records
 * whether the name counts as a fragment according to UriHelper. When a hyperlink is given, it
 * marks the element filled if that hyperlink's kind value is 2.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Hyperlink;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public class ImageElement extends PageElement {
  private final RectangleF2 image;
  private final String name;
  private final boolean hasName;
  private final int offsetX;
  private final int offsetY;
  private final int rotation;
  private boolean filled;

  public ImageElement(RectangleF2 image, String name, Hyperlink hyperlink) {
    this.image = image;

    // Both branches store the name unchanged; only the hasName flag depends on the fragment check.
    if (UriHelper.isFragment(name)) {
      hasName = true;
      this.name = name;
    } else {
      hasName = false;
      this.name = name;
    }

    offsetX = 0;
    offsetY = 0;
    rotation = -1;

    // Without a hyperlink, filled keeps its default of false until setFilled is called.
    if (hyperlink != null) {
      setFilled(hyperlink.getKind().getValue() == 2);
    }
  }

  @Override
  public void accept(ElementVisitor writer) throws Exception {
    writer.visitImage(this);
  }

  public RectangleF2 getImage() {
    return image;
  }

  public boolean hasName() {
    return hasName;
  }

  public String getName() {
    return name;
  }

  public boolean isFilled() {
    return filled;
  }

  public void setFilled(boolean value) {
    filled = value;
  }
}
