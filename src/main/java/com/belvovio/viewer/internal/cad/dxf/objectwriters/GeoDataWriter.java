/*
 * Writes geographic location data. It writes the object version, design coordinate type and host
 * block handle, then the reference points, north vector, unit scales, up direction, scale settings
 * and the coordinate system and tag strings. It ends with a mesh of source and destination point
 * pairs and the mesh's faces. Each mesh count is written before its items and also bounds the loop
 * that writes them.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

public class GeoDataWriter extends CadObjectSerializer {

    @Override
    protected String getSubclassName() {
        return "AcDbGeoData";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        CadGeoData cadGeoData = (CadGeoData) obj;
        writer.writeLongInt(90, cadGeoData.getObjectVersion());
        writer.writeInt(70, cadGeoData.getDesignCoordinatesType());
        writer.writeString(330, cadGeoData.getHostBlockTableRecord());
        writer.writeCoordinates3D(10, 20, 30, cadGeoData.getDesignPoint());
        writer.writeCoordinates3D(11, 21, 31, cadGeoData.getCoordinateSystemCoordinatesReferencePoint());
        // The north direction is 2D, on 12/22, while the points above and the up direction below
        // are 3D.
        writer.writeCoordinates2D(12, 22, cadGeoData.getNorthDirectionVector());
        writer.writeFloat(40, cadGeoData.getHorizontalUnitScale());
        writer.writeFloat(41, cadGeoData.getVerticalUnitScale());
        writer.writeLongInt(91, cadGeoData.getHorizontalUnitsPerUnitsValueEnumeration());
        writer.writeLongInt(92, cadGeoData.getVerticalUnitsPerUnitsValueEnumeration());
        writer.writeCoordinates3D(210, 220, 230, cadGeoData.getUpDirection());
        writer.writeLongInt(95, cadGeoData.getScaleEstimationMethod());
        // Code 294 is written with writeFlag rather than a boolean writer.
        writer.writeFlag(294, cadGeoData.getBoolFlagSpecifying());
        writer.writeFloat(141, cadGeoData.getUserSpecifiedScaleFactor());
        writer.writeFloat(142, cadGeoData.getSeaLevelElevation());
        writer.writeFloat(143, cadGeoData.getCoordinateProjectionRadius());
        writer.writeString(301, cadGeoData.getCoordinateSystemDefinitionString());
        writer.writeString(302, cadGeoData.getGeoRSSTag());
        writer.writeString(305, cadGeoData.getObservationFromTag());
        writer.writeString(306, cadGeoData.getObservationToTag());
        writer.writeString(307, cadGeoData.getObservationCoverageTag());
        // The loop runs to getGeoMeshPointsNumber, so the source and destination lists must each
        // hold at least that many items. Each step writes a source point on 13/23, then its
        // destination point on 14/24. For example, a count of 2 writes 13, 23, 14, 24, 13, 23, 14,
        // 24.
        writer.writeLongInt(93, cadGeoData.getGeoMeshPointsNumber());
        for (int i = 0; i < cadGeoData.getGeoMeshPointsNumber(); i++) {
            writer.writeCoordinates2D(13, 23, (Cad2DPoint) cadGeoData.getSourceMeshPointItems().get_Item(i));
            writer.writeCoordinates2D(14, 24, (Cad2DPoint) cadGeoData.getDestinationMeshPointItems().get_Item(i));
        }

        // The face count bounds the loop, so all three index lists need at least that many
        // entries. Each face writes its three point indexes under 97, 98 and 99.
        writer.writeInt(96, Integer.valueOf(cadGeoData.getFacesNumber()));
        for (int i = 0; i < cadGeoData.getFacesNumber(); i++) {
            writer.writeLongInt(97, (Integer) cadGeoData.getFacePointIndexes1Items().get_Item(i));
            writer.writeLongInt(98, (Integer) cadGeoData.getFacePointIndexes2Items().get_Item(i));
            writer.writeLongInt(99, (Integer) cadGeoData.getFacePointIndexes3Items().get_Item(i));
        }
    }
}
