// Stand-in for an absent class of the bundled engine: a DWG or DXF drawing. DXF is text and is read
// here: the header extents, the LAYER, VPORT and BLOCK_RECORD tables, the blocks, the entities
// (lines, polylines, circles, arcs and texts are kept with their coordinates) and the LAYOUT objects. DWG is a binary
// format no served package reads; it is an empty drawing of a default size.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;

import java.util.ArrayList;
import java.util.List;

public class CadImage extends com.belvovio.viewer.internal.codepages.Image {

    private final List<CadEntityBase> entities = new ArrayList<>();
    private final CadDictionary<CadBlockEntity> blockEntities = new CadDictionary<>();
    private final CadDictionary<CadLayout> layouts = new CadDictionary<>();
    private final List<CadBlockTableObject> blocksTables = new ArrayList<>();
    private final List<CadLayerTable> layers = new ArrayList<>();
    private final CadList<CadVportTableObject> viewPorts = new CadList<>();
    private final CadPoint minPoint = new CadPoint(0, 0);
    private final CadPoint maxPoint = new CadPoint(0, 0);
    private boolean hasExtents;
    private String defaultFont;

    /** Reads a DXF drawing from its text. */
    public static CadImage parse(final String text) {
        CadImage image = new CadImage();
        new DxfReader(text, image).read();
        image.updateSize(false);
        return image;
    }

    public CadEntityBase[] getEntities() {
        return this.entities.toArray(new CadEntityBase[0]);
    }

    public CadDictionary<CadBlockEntity> getBlockEntities() {
        return this.blockEntities;
    }

    public CadDictionary<CadLayout> getLayouts() {
        return this.layouts;
    }

    public List<CadBlockTableObject> getBlocksTables() {
        return this.blocksTables;
    }

    public List<CadLayerTable> getLayers() {
        return this.layers;
    }

    public CadList<CadVportTableObject> getViewPorts() {
        return this.viewPorts;
    }

    public CadPoint getMinPoint() {
        return this.minPoint;
    }

    public CadPoint getMaxPoint() {
        return this.maxPoint;
    }

    public void setDefaultFont(final String name) {
        this.defaultFont = name;
    }

    /** Sets the size from the header extents, else from the entities' coordinates. */
    public void updateSize(final boolean force) {
        if (!this.hasExtents || force) {
            double[] box = bounds(this.entities);
            if (box != null) {
                this.minPoint.setX(box[0]);
                this.minPoint.setY(box[1]);
                this.maxPoint.setX(box[2]);
                this.maxPoint.setY(box[3]);
                this.hasExtents = true;
            }
        }
        if (this.hasExtents) {
            double w = this.maxPoint.getX() - this.minPoint.getX();
            double h = this.maxPoint.getY() - this.minPoint.getY();
            if (w > 0 && h > 0) {
                this.width = (int) Math.max(1, Math.round(w));
                this.height = (int) Math.max(1, Math.round(h));
            }
        }
    }

    void setExtents(final double minX, final double minY, final double maxX, final double maxY) {
        if (maxX > minX && maxY > minY && maxX < 1e19 && minX > -1e19) {
            this.minPoint.setX(minX);
            this.minPoint.setY(minY);
            this.maxPoint.setX(maxX);
            this.maxPoint.setY(maxY);
            this.hasExtents = true;
        }
    }

    void addEntity(final CadEntityBase entity) {
        this.entities.add(entity);
    }

    @Override
    public List<String> getPageNames() {
        List<String> names = new ArrayList<>();
        names.add("Model");
        for (CadLayout layout : this.layouts.getValues()) {
            if (!"Model".equalsIgnoreCase(layout.getLayoutName())) {
                names.add(layout.getLayoutName());
            }
        }
        return names;
    }

    /** The entities a page shows: those of its block record (the model space when none is named). */
    private List<CadEntityBase> entitiesOf(final String pageName) {
        String owner = null;
        for (CadLayout layout : this.layouts.getValues()) {
            if (layout.getLayoutName() != null && layout.getLayoutName().equalsIgnoreCase(pageName == null ? "Model" : pageName)) {
                owner = layout.getBlockTableRecordHandle();
            }
        }
        List<CadEntityBase> result = new ArrayList<>();
        for (CadEntityBase entity : this.entities) {
            if (owner == null || entity.getSoftOwner() == null || owner.equalsIgnoreCase(entity.getSoftOwner())) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    protected double[] getBounds(final String pageName) {
        return bounds(entitiesOf(pageName));
    }

    @Override
    protected List<java.awt.Shape> getShapes(final String pageName, final List<String> selectedLayers) {
        List<java.awt.Shape> shapes = new ArrayList<>();
        for (CadEntityBase entity : entitiesOf(pageName)) {
            if (!selectedLayers.isEmpty() && !selectedLayers.contains(entity.getLayerName())) {
                continue;
            }
            List<double[]> p = entity.getPoints();
            switch (entity.getTypeName()) {
                case "LINE":
                    if (p.size() >= 2) {
                        shapes.add(line(p.get(0)[0], p.get(0)[1], p.get(1)[0], p.get(1)[1]));
                    }
                    break;
                case "CIRCLE":
                    if (!p.isEmpty() && entity.getRadius() > 0) {
                        shapes.add(circle(p.get(0)[0], p.get(0)[1], entity.getRadius()));
                    }
                    break;
                case "ARC":
                    if (!p.isEmpty() && entity.getRadius() > 0) {
                        double extent = entity.getEndAngle() - entity.getStartAngle();
                        shapes.add(arc(p.get(0)[0], p.get(0)[1], entity.getRadius(), entity.getStartAngle(),
                                extent <= 0 ? extent + 360 : extent));
                    }
                    break;
                case "TEXT":
                case "MTEXT":
                    if (!p.isEmpty() && entity.getText() != null && entity.getTextHeight() > 0) {
                        shapes.add(text(plainText(entity.getText()), p.get(0)[0], p.get(0)[1], entity.getTextHeight()));
                    }
                    break;
                case "LWPOLYLINE":
                    if (p.size() >= 2) {
                        shapes.add(polyline(p, (entity.getFlags() & 1) == 1));
                    }
                    break;
                default:
                    break;
            }
        }
        return shapes;
    }

    /** MTEXT without its formatting codes (\P paragraph breaks become spaces). */
    private static String plainText(final String text) {
        return text.replaceAll("\\\\P", " ").replaceAll("\\\\[A-Za-z][^;\\\\{}]*;", "")
                .replace("{", "").replace("}", "");
    }

    private static double[] bounds(final List<CadEntityBase> list) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        boolean any = false;
        for (CadEntityBase entity : list) {
            double r = entity.getRadius();
            for (double[] point : entity.getPoints()) {
                minX = Math.min(minX, point[0] - r);
                minY = Math.min(minY, point[1] - r);
                maxX = Math.max(maxX, point[0] + r);
                maxY = Math.max(maxY, point[1] + r);
                any = true;
            }
        }
        return any && maxX > minX && maxY > minY ? new double[]{minX, minY, maxX, maxY} : null;
    }

    /** Reads the group code / value pairs of a DXF file. */
    private static final class DxfReader {

        private final String[] lines;
        private final CadImage image;
        private int position;
        private int code;
        private String value;

        DxfReader(final String text, final CadImage image) {
            this.lines = text.split("\r?\n");
            this.image = image;
        }

        private boolean next() {
            while (this.position + 1 < this.lines.length) {
                String codeText = this.lines[this.position].trim();
                this.value = this.lines[this.position + 1].trim();
                this.position += 2;
                try {
                    this.code = Integer.parseInt(codeText);
                    return true;
                } catch (NumberFormatException e) {
                    this.position--;
                }
            }
            return false;
        }

        private double number() {
            try {
                return Double.parseDouble(this.value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private int integer() {
            try {
                return Integer.parseInt(this.value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        void read() {
            String section = null;
            String variable = null;
            double[] ext = new double[]{0, 0, 0, 0};
            Object current = null;
            CadBlockEntity block = null;
            boolean inLayoutSubclass = false;
            while (next()) {
                if (this.code == 0) {
                    if ("SECTION".equals(this.value)) {
                        current = null;
                        continue;
                    }
                    if ("ENDSEC".equals(this.value)) {
                        section = null;
                        current = null;
                        continue;
                    }
                    current = start(section, this.value, block);
                    inLayoutSubclass = false;
                    if (current instanceof CadBlockEntity) {
                        block = (CadBlockEntity) current;
                    } else if ("ENDBLK".equals(this.value)) {
                        block = null;
                    }
                    continue;
                }
                if (this.code == 2 && section == null) {
                    section = this.value;
                    continue;
                }
                if ("HEADER".equals(section)) {
                    if (this.code == 9) {
                        variable = this.value;
                    } else if ("$EXTMIN".equals(variable) && (this.code == 10 || this.code == 20)) {
                        ext[this.code == 10 ? 0 : 1] = number();
                    } else if ("$EXTMAX".equals(variable) && (this.code == 10 || this.code == 20)) {
                        ext[this.code == 10 ? 2 : 3] = number();
                        if (this.code == 20) {
                            this.image.setExtents(ext[0], ext[1], ext[2], ext[3]);
                        }
                    }
                    continue;
                }
                if (current instanceof CadLayout && this.code == 100) {
                    inLayoutSubclass = "AcDbLayout".equals(this.value);
                }
                fill(current, inLayoutSubclass);
            }
        }

        private Object start(final String section, final String type, final CadBlockEntity block) {
            if ("TABLES".equals(section)) {
                switch (type) {
                    case "LAYER":
                        CadLayerTable layer = new CadLayerTable();
                        this.image.layers.add(layer);
                        return layer;
                    case "VPORT":
                        CadVportTableObject port = new CadVportTableObject();
                        this.image.viewPorts.add(port);
                        return port;
                    case "BLOCK_RECORD":
                        CadBlockTableObject record = new CadBlockTableObject();
                        this.image.blocksTables.add(record);
                        return record;
                    default:
                        return null;
                }
            }
            if ("BLOCKS".equals(section)) {
                if ("BLOCK".equals(type)) {
                    return new CadBlockEntity(null);
                }
                if ("ENDBLK".equals(type)) {
                    return null;
                }
                CadEntityBase entity = new CadEntityBase(type);
                if (block != null) {
                    block.addEntity(entity);
                }
                return entity;
            }
            if ("ENTITIES".equals(section)) {
                CadEntityBase entity = new CadEntityBase(type);
                this.image.addEntity(entity);
                return entity;
            }
            if ("OBJECTS".equals(section) && "LAYOUT".equals(type)) {
                return new CadLayout();
            }
            return null;
        }

        private void fill(final Object current, final boolean inLayoutSubclass) {
            if (current instanceof CadLayerTable) {
                CadLayerTable layer = (CadLayerTable) current;
                switch (this.code) {
                    case 2: layer.setName(this.value); break;
                    case 62: layer.setColorId(integer()); break;
                    case 70: layer.setFlags(integer()); break;
                    case 290: layer.setPlotFlag(integer() != 0); break;
                    default: break;
                }
            } else if (current instanceof CadVportTableObject) {
                if (this.code == 2) {
                    ((CadVportTableObject) current).setName(this.value);
                }
            } else if (current instanceof CadBlockTableObject) {
                CadBlockTableObject record = (CadBlockTableObject) current;
                switch (this.code) {
                    case 2: record.setBlockName(this.value); break;
                    case 5: record.setHandle(this.value); break;
                    case 340: record.setHardPointerToLayout(this.value); break;
                    default: break;
                }
            } else if (current instanceof CadBlockEntity) {
                fillBlock((CadBlockEntity) current);
            } else if (current instanceof CadEntityBase) {
                fillEntity((CadEntityBase) current);
            } else if (current instanceof CadLayout) {
                fillLayout((CadLayout) current, inLayoutSubclass);
            }
        }

        private void fillBlock(final CadBlockEntity block) {
            switch (this.code) {
                case 2:
                    block.setName(this.value);
                    this.image.blockEntities.put(this.value, block);
                    break;
                case 5:
                    block.setBlockHandle(this.value);
                    break;
                case 330:
                    block.setSoftOwner(this.value);
                    break;
                default:
                    break;
            }
        }

        private void fillEntity(final CadEntityBase entity) {
            switch (this.code) {
                case 8: entity.setLayerName(this.value); break;
                case 330: entity.setSoftOwner(this.value); break;
                case 40:
                    if ("CIRCLE".equals(entity.getTypeName()) || "ARC".equals(entity.getTypeName())) {
                        entity.setRadius(number());
                    } else if ("TEXT".equals(entity.getTypeName()) || "MTEXT".equals(entity.getTypeName())) {
                        entity.setTextHeight(number());
                    }
                    break;
                case 1:
                case 3:
                    if ("TEXT".equals(entity.getTypeName()) || "MTEXT".equals(entity.getTypeName())) {
                        entity.setText((entity.getText() == null || this.code == 1 && !"MTEXT".equals(entity.getTypeName())
                                ? "" : entity.getText()) + this.value);
                    }
                    break;
                case 50: entity.setStartAngle(number()); break;
                case 51: entity.setEndAngle(number()); break;
                case 70: entity.setFlags(integer()); break;
                case 10: case 11: entity.getPoints().add(new double[]{number(), 0}); break;
                case 20: case 21:
                    if (!entity.getPoints().isEmpty()) {
                        entity.getPoints().get(entity.getPoints().size() - 1)[1] = number();
                    }
                    break;
                default: break;
            }
        }

        private void fillLayout(final CadLayout layout, final boolean inLayoutSubclass) {
            switch (this.code) {
                case 1:
                    if (inLayoutSubclass) {
                        layout.setLayoutName(this.value);
                        this.image.layouts.put(this.value, layout);
                    }
                    break;
                case 5: layout.setObjectHandle(this.value); break;
                case 72: layout.setPlotPaperUnits(CadPlotPaperUnits.fromCode(integer())); break;
                case 14: layout.getMinExtents().setX(number()); break;
                case 24: layout.getMinExtents().setY(number()); break;
                case 15: layout.getMaxExtents().setX(number()); break;
                case 25: layout.getMaxExtents().setY(number()); break;
                case 330:
                    if (inLayoutSubclass) {
                        layout.setBlockTableRecordHandle(this.value);
                    }
                    break;
                default: break;
            }
        }
    }
}
