/*
 * Registers a fixed table of named integer ids once, when ChunkIds is first initialized. The
 * nested registry's constructor pairs each name with a hexadecimal value, and the static block
 * passes one registry instance to b_2.register. No two names in the table share a value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ii;

import com.belvovio.viewer.internal.delegates.b_2;

public final class ChunkIds extends b_2 {

    /**
     * Built only once, in the static block below. Its constructor body is the whole table, so
     * adding an id means adding an addConstant call here.
     */
    private static final class Registry extends b_2.e {
        Registry() {
            // Passes the owning class and Integer as the value type, although each value below is
            // written as a long literal. Every value fits in 16 bits; the largest, 0xB030 (45104),
            // is above Short.MAX_VALUE (32767) but stays positive as an int.
            super(ChunkIds.class, Integer.class);

            // The root id stands alone. The groups below follow by area rather than by value; for
            // instance MAPPING_COORDINATES_LIST 0x4140 comes before FACES_LIST 0x4120, so nothing
            // should assume the calls are sorted.
            addConstant("MAIN_CHUNK", 0x4D4DL);

            // MATERIAL_BLOCK 0xAFFF, the highest value in the 0xA range, is listed before the
            // entries from 0xA000 to 0xA368.
            addConstant("M3D_VERSION", 0x0002L);
            addConstant("EDITOR_CHUNK", 0x3D3DL);
            addConstant("MESH_VERSION", 0x3D3EL);
            addConstant("VIEWPORT", 0x7001L);
            addConstant("MATERIAL_BLOCK", 0xAFFFL);
            addConstant("MATERIAL_NAME", 0xA000L);
            addConstant("AMBIENT_COLOR", 0xA010L);
            addConstant("DIFFUSE_COLOR", 0xA020L);
            addConstant("SPECULAR_COLOR", 0xA030L);
            addConstant("SHININESS_PERCENT", 0xA040L);
            addConstant("SHIN2PCT_PERCENT", 0xA041L);
            addConstant("SHIN3PCT_PERCENT", 0xA042L);
            addConstant("TRANSPARENCY_PERCENT", 0xA050L);
            addConstant("TRANSP_FALLOF_PERCENT", 0xA052L);
            addConstant("REFLECTION_BLUR_PERCENT", 0xA053L);
            addConstant("SELF_ILLUM", 0xA080L);
            addConstant("TWO_SIDE", 0xA081L);
            addConstant("ADDITIVE", 0xA083L);
            addConstant("WIREFRAME", 0xA085L);
            addConstant("WIRESIZE", 0xA087L);
            addConstant("SHADING", 0xA100L);
            addConstant("TEXTURE_MAP_1", 0xA200L);
            addConstant("SPECULAR_MAP", 0xA204L);
            addConstant("OPACITY_MAP", 0xA210L);
            addConstant("REFLECTION_MAP", 0xA220L);
            addConstant("BUMP_MAP", 0xA230L);
            addConstant("TEXTURE_MAP_2", 0xA33AL);
            addConstant("SHININESS_MAP", 0xA33CL);
            addConstant("TEXTURE_1_MASK", 0xA33EL);
            addConstant("TEXTURE_2_MASK", 0xA340L);
            addConstant("OPACITY_MASK", 0xA342L);
            addConstant("BUMP_MASK", 0xA344L);
            addConstant("SHININESS_MASK", 0xA346L);
            addConstant("SPECULAR_MASK", 0xA348L);
            addConstant("REFLECTION_MASK", 0xA34CL);
            // 0xA252 sits among the 0xA3xx entries, another place where the listing order differs
            // from numeric order.
            addConstant("MAT_BUMP_PERCENT", 0xA252L);
            addConstant("MAPPING_FILENAME", 0xA300L);
            addConstant("MAP_TILING", 0xA351L);
            addConstant("MAP_TEXBLUR", 0xA353L);
            addConstant("MAP_U_SCALE", 0xA354L);
            addConstant("MAP_V_SCALE", 0xA356L);
            addConstant("MAP_U_OFFSET", 0xA358L);
            addConstant("MAP_V_OFFSET", 0xA35AL);
            addConstant("MAP_ANGLE", 0xA35CL);
            addConstant("MAP_COL1", 0xA360L);
            addConstant("MAP_COL2", 0xA362L);
            addConstant("MAP_R_COL", 0xA364L);
            addConstant("MAP_G_COL", 0xA366L);
            addConstant("MAP_B_COL", 0xA368L);
            addConstant("MASTER_SCALE", 0x0100L);
            addConstant("AMBIENT_LIGHT", 0x2100L);
            // The mesh ids span 0x4000 to 0x4190, and 0x4140 is listed ahead of 0x4120 and 0x4130.
            addConstant("MESH", 0x4000L);
            addConstant("MESH_DATA", 0x4100L);
            addConstant("VERTICES_LIST", 0x4110L);
            addConstant("MAPPING_COORDINATES_LIST", 0x4140L);
            addConstant("FACES_LIST", 0x4120L);
            addConstant("MESH_MATERIAL_GROUP", 0x4130L);
            addConstant("SMOOTHING_GROUP_LIST", 0x4150L);
            addConstant("LOCAL_COORDINATES_SYSTEM", 0x4160L);
            addConstant("MESH_COLOR", 0x4165L);
            addConstant("MESH_TEXTURE_INFO", 0x4170L);
            addConstant("BOX_MAP", 0x4190L);
            // The light ids run from 0x4600 to 0x465B in an unsorted sequence; for example ROLLOFF
            // 0x4656 comes before SEE_CONE 0x4650.
            addConstant("LIGHT", 0x4600L);
            addConstant("SPOTLIGHT", 0x4610L);
            addConstant("ROLLOFF", 0x4656L);
            addConstant("ASPECTRATIO", 0x4657L);
            addConstant("SEE_CONE", 0x4650L);
            addConstant("SHADOWED", 0x4630L);
            addConstant("LOCAL_SHADOW2", 0x4641L);
            addConstant("RAY_BIAS", 0x4658L);
            addConstant("RAYSHAD", 0x4627L);
            addConstant("LIGHT_OFF", 0x4620L);
            addConstant("LIGHT_ATTENUATION", 0x4625L);
            addConstant("INNER_RANGE", 0x4659L);
            addConstant("OUTER_RANGE", 0x465AL);
            addConstant("MULTIPLIER", 0x465BL);
            addConstant("EXCLUDE", 0x4654L);
            addConstant("CAMERA", 0x4700L);
            addConstant("CAM_SEE_CONE", 0x4710L);
            addConstant("CAM_RANGE", 0x4720L);
            // The keyframe ids occupy 0xB000 to 0xB030, and NODE_ID holds the largest value in the
            // table.
            addConstant("KEYFRAME_CHUNK", 0xB000L);
            addConstant("AMBIENT_NODE_TAG", 0xB001L);
            addConstant("OBJECT_NODE_TAG", 0xB002L);
            addConstant("CAMERA_NODE_TAG", 0xB003L);
            addConstant("TARGET_NODE_TAG", 0xB004L);
            addConstant("LIGHT_NODE_TAG", 0xB005L);
            addConstant("LIGHT_TARGET_NODE_TAG", 0xB006L);
            addConstant("SPOTLIGHT_NODE_TAG", 0xB007L);
            addConstant("KEYFRAME_SEGMENT", 0xB008L);
            addConstant("CURRENT_TIME", 0xB009L);
            addConstant("KEYFRAME_HEADER", 0xB00AL);
            addConstant("NODE_HEADER", 0xB010L);
            addConstant("INSTANCE_NAME", 0xB011L);
            addConstant("OBJECT_PIVOT_POINT", 0xB013L);
            addConstant("BOUNDING_BOX", 0xB014L);
            addConstant("MORPH_SMOOTH", 0xB015L);
            addConstant("POSITION_TRACK", 0xB020L);
            addConstant("ROTATION_TRACK", 0xB021L);
            addConstant("SCALE_TRACK", 0xB022L);
            addConstant("FOV_TRACK_TAG", 0xB023L);
            addConstant("ROLL_TRACK_TAG", 0xB024L);
            addConstant("COLOR_TRACK_TAG", 0xB025L);
            addConstant("MORPH_TRACK_TAG", 0xB026L);
            addConstant("HOTSPOT_TRACK_TAG", 0xB027L);
            addConstant("FALLOFF_TRACK_TAG", 0xB028L);
            addConstant("NODE_ID", 0xB030L);

            // The color and percentage ids, 0x0010 to 0x0031, are registered last even though they
            // are among the lowest values.
            addConstant("COLOR_F", 0x0010L);
            addConstant("COLOR_24", 0x0011L);
            addConstant("LIN_COLOR_24", 0x0012L);
            addConstant("LIN_COLOR_F", 0x0013L);
            addConstant("INT_PERCENTAGE", 0x0030L);
            addConstant("FLOAT_PERCENTAGE", 0x0031L);

        }
    }

    static {
        // Runs once, when ChunkIds is initialized. Registry is private to ChunkIds and is
        // constructed only here, so without this line the table is never built.
        b_2.register(new ChunkIds.Registry());
    }

    /**
     * Private and empty, so ChunkIds is never instantiated; its ids exist only through the static
     * registration.
     */
    private ChunkIds() {
    }
}
