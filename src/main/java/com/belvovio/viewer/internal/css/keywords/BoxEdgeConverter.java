/*
 * Turns BoxEdge values into keyword text and parses keywords back: toText switches on getValue(),
 * and tryParse looks up the normalized text in names and maps the found position to a constant.
 * The names order equals toText's case order, so position and case number coincide for every
 * keyword.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.BoxEdge;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class BoxEdgeConverter extends EnumConverter<BoxEdge>
{
  private static final StringIndex names = new StringIndex("none", "objects", "spaces", "ink", "edges");

  @Override
  public String toText(BoxEdge value)
  {
    switch (value.getValue())
    {
      case 0:
        return "none";
      case 1:
        return "objects";
      case 2:
        return "spaces";
      case 3:
        return "ink";
      case 4:
        return "edges";
    }
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, BoxEdge[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    // A position outside 0–4 reaches return false and leaves result[0] unwritten.
    switch (index)
    {
      case 0:
        result[0] = BoxEdge.NONE;
        return true;
      case 1:
        result[0] = BoxEdge.OBJECTS;
        return true;
      case 2:
        result[0] = BoxEdge.SPACES;
        return true;
      case 3:
        result[0] = BoxEdge.INK;
        return true;
      case 4:
        result[0] = BoxEdge.EDGES;
        return true;
    }
    return false;
  }
}
