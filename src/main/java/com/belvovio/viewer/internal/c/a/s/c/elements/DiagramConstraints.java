/*
 * Collects repeated constr child elements into an ItemList, parsing each as a ComparisonToken, and
 * writes them back in list order. resetFields creates the list in both constructors, so it is
 * empty rather than null when no children are read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramConstraints extends XmlElementBase {
  private ItemList<ComparisonToken> constraints;
  private static final StringIndexMap CONSTRAINT_KEYS = new StringIndexMap("constr");

  public DiagramConstraints(final XmlReader reader) {
    resetFields();
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader current) {
        // Only constr, index 0, is taken; for any other child name the handler returns false and
        // this class keeps nothing from it.
        switch (CONSTRAINT_KEYS.indexOf(reader.getLocalName())) {
          case 0:
            {
              // constr
              ComparisonToken constr = new ComparisonToken(reader);
              constraints.addItem((ComparisonToken)constr);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
  }

  public DiagramConstraints() {
    resetFields();
  }

  private void resetFields() {
    constraints = new ItemList<ComparisonToken>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    Iterator<ComparisonToken> constraintsEnum = constraints.getEnumerator();
    // The finally block disposes the iterator when it implements Disposable, even if writing a
    // token throws.
    try {
      while (constraintsEnum.hasNext()) {
        // Each token is written with the dgm prefix and the constr name, whatever prefix this
        // element itself was given.
        constraintsEnum.next().writeTo("dgm", writer, "constr");
      }
    }
    finally {
      if (TypeUtil.isAssignable(constraintsEnum, Disposable.class))
        ((Disposable)constraintsEnum).dispose();
    };
    writer.writeEndElement();
  }

  public final ComparisonToken[] getConstraintArray() {
    // Builds the result through toArray, passing a zero-length array for its element type.
    return constraints.toArray(new ComparisonToken[0]);
  }

}
