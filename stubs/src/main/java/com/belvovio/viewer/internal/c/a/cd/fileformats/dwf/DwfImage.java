// Stand-in for an absent class of the bundled engine: a DWF or DWFX file. Both are zip packages: the
// sheets are the ePlot sections the manifest names (DWF) or the fixed pages (DWFX); a sheet's size is the
// paper its descriptor gives, else a default; layers are the ones the descriptors name.
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DwfImage extends com.belvovio.viewer.internal.codepages.Image {

    private final List<DwfPage> pages = new ArrayList<>();
    private final List<DwfWhipLayer> layers = new ArrayList<>();

    /** Reads the sheets and layers of a DWF or DWFX file. */
    public static DwfImage read(final byte[] data) {
        DwfImage image = new DwfImage();
        int start = 0;
        for (int i = 0; i + 1 < Math.min(data.length, 64); i++) {
            if (data[i] == 'P' && data[i + 1] == 'K') {
                start = i;
                break;
            }
        }
        StringBuilder xml = new StringBuilder();
        List<String> fixedPages = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data, start, data.length - start))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.endsWith(".fpage")) {
                    fixedPages.add(name);
                }
                if (name.endsWith(".xml") || name.endsWith(".fpage")) {
                    xml.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.ImageLoadException("Error on reading DWF package: " + e.getMessage());
        }
        String text = xml.toString();
        double[] paper = paper(text);
        Matcher section = Pattern.compile("<dwf:Section[^>]*type=\"com\\.autodesk\\.dwf\\.ePlot\"[^>]*>").matcher(text);
        Set<String> titles = new LinkedHashSet<>();
        while (section.find()) {
            Matcher title = Pattern.compile("title=\"([^\"]*)\"").matcher(section.group());
            if (title.find()) {
                titles.add(title.group(1));
            }
        }
        if (titles.isEmpty()) {
            for (String page : fixedPages) {
                String file = page.substring(page.lastIndexOf('/') + 1);
                titles.add(file.substring(0, file.length() - ".fpage".length()));
            }
        }
        for (String title : titles) {
            image.pages.add(new DwfPage(title, paper[0], paper[1]));
        }
        Matcher layer = Pattern.compile("<[A-Za-z]*:?Layer\\b[^>]*\\bname=\"([^\"]*)\"([^>]*)>").matcher(text);
        Set<String> seen = new LinkedHashSet<>();
        while (layer.find()) {
            if (seen.add(layer.group(1))) {
                image.layers.add(new DwfWhipLayer(layer.group(1), !layer.group(2).contains("visible=\"false\"")));
            }
        }
        image.width = (int) Math.round(paper[0]);
        image.height = (int) Math.round(paper[1]);
        return image;
    }

    /** Paper width and height in pixels at 96 dpi. */
    private static double[] paper(final String text) {
        Matcher m = Pattern.compile("<ePlot:Paper[^>]*>").matcher(text);
        if (m.find()) {
            String tag = m.group();
            Matcher w = Pattern.compile("width=\"([0-9.]+)\"").matcher(tag);
            Matcher h = Pattern.compile("height=\"([0-9.]+)\"").matcher(tag);
            if (w.find() && h.find()) {
                double factor = tag.contains("units=\"in") ? 96 : 96 / 25.4;
                return new double[]{Double.parseDouble(w.group(1)) * factor, Double.parseDouble(h.group(1)) * factor};
            }
        }
        return new double[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    public DwfPage[] getPages() {
        return this.pages.toArray(new DwfPage[0]);
    }

    public DwfWhipLayer[] getLayers() {
        return this.layers.toArray(new DwfWhipLayer[0]);
    }

    @Override
    public List<String> getPageNames() {
        List<String> names = new ArrayList<>();
        for (DwfPage page : this.pages) {
            names.add(page.getName());
        }
        return names;
    }
}
