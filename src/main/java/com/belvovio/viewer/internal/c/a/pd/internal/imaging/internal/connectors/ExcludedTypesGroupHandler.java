/*
 * Exports a grouped resource object as one path, entry by entry, using the exporter that
 * ShapeExporterRegistry returns for each entry. Groups with no entries, or whose key matches one
 * of the names in FontworkArchUpCurveNames ignoring case, are skipped entirely. The path is begun
 * and finished here, but it is not filled or stroked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.ShapeExporterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgstyle.OdgStyleConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfResourceObject;

public class ExcludedTypesGroupHandler extends ShapeHandler {
  @Override
  protected void apply(RenderContext context, GuideItem item) {
    PdfResourceObject resourceObject = TypeHelper.cast(item, PdfResourceObject.class);
    if (resourceObject == null) return;

    if (resourceObject.getEntries() == null || resourceObject.getEntries().length == 0) {
      return;
    }

    if (isExcludedType(resourceObject.getKey())) {
      return;
    }

    // These resets give the group a fresh, filled path before its entries add their points.
    context.setInPath(false);
    context.setFilled(true);
    context.getGraphics().beginPath();
    PathSegment[] entries = resourceObject.getEntries();
    int entryCount = entries.length;

    for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
      PathSegment entry = entries[entryIndex];
      ShapeHandler shape = ShapeExporterRegistry.createExporter(entry);
      // Entries for which the registry returns no exporter are skipped instead of stopping the
      // group.
      if (shape != null) {
        shape.export(context, entry);
      }
    }

    context.getGraphics().finishPath();
  }

  private static boolean isExcludedType(String key) {
    String[] excludedNames = OdgStyleConstants.FontworkArchUpCurveNames;
    int nameCount = excludedNames.length;

    for (int nameIndex = 0; nameIndex < nameCount; ++nameIndex) {
      String value = excludedNames[nameIndex];
      if (StringUtils.equalsIgnoreCase(value, key)) {
        return true;
      }
    }

    return false;
  }
}
