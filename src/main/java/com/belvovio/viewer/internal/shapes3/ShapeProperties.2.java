/*
 * Shape property contract built on ShapeBase: ratio, count, numeric scale, offset, start, end,
 * spacing, distance, blur and rotation angle, integer depth, index, order, level, rank, size,
 * flags, position, weight, align and mode, long unique id, timestamp and seed, a name, and many
 * boolean flags, each readable and writable. Content, alternate content, header and footer flags,
 * path segment and fill node are read-only. resetProperties is the one operation that is not a
 * get, set or is accessor.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeProperties extends ShapeBase
{
    float getRatio();

    void setRatio(float arg0);

    int getCount();

    void setCount(int arg0);

    boolean isActive();

    void setActive(boolean arg0);

    double getScale();

    void setScale(double arg0);

    double getOffset();

    void setOffset(double arg0);

    boolean isAuto();

    void setAuto(boolean arg0);

    double getStart();

    void setStart(double arg0);

    boolean isReversed();

    void setReversed(boolean arg0);

    boolean isLinked();

    void setLinked(boolean arg0);

    double getEnd();

    void setEnd(double arg0);

    boolean isSmooth();

    void setSmooth(boolean arg0);

    double getSpacing();

    void setSpacing(double arg0);

    boolean isRounded();

    void setRounded(boolean arg0);

    boolean isVisible();

    void setVisible(boolean arg0);

    int getDepth();

    void setDepth(int arg0);

    int getIndex();

    void setIndex(int arg0);

    int getOrder();

    void setOrder(int arg0);

    int getLevel();

    void setLevel(int arg0);

    int getRank();

    void setRank(int arg0);

    int getSize();

    void setSize(int arg0);

    /**
     * From here through getFillNode no setter is declared, so these values can only be read
     * through this interface.
     */
    PageContent getContent();

    PageContent getAltContent();

    boolean isHeader();

    boolean isFooter();

    PathSegment2 getPathSegment();

    FillNode getFillNode();

    int getFlags();

    void setFlags(int arg0);

    int getPosition();

    void setPosition(int arg0);

    boolean isItemEnabled();

    void setItemEnabled(boolean arg0);

    String getName();

    void setName(String arg0);

    boolean isPrivate();

    void setPrivate(boolean arg0);

    long getUniqueId();

    void setUniqueId(long arg0);

    boolean isCompact();

    void setCompact(boolean arg0);

    long getTimestamp();

    void setTimestamp(long arg0);

    boolean isEditable();

    void setEditable(boolean arg0);

    int getWeight();

    void setWeight(int arg0);

    int getAlign();

    void setAlign(int arg0);

    void resetProperties();

    int getMode();

    void setMode(int arg0);

    double getRotationAngle();

    void setRotationAngle(double arg0);

    long getSeed();

    void setSeed(long arg0);

    boolean isDashed();

    void setDashed(boolean arg0);

    boolean isFilled();

    void setFilled(boolean arg0);

    double getDistance();

    void setDistance(double arg0);

    boolean isShadowed();

    void setShadowed(boolean arg0);

    boolean isGlowing();

    void setGlowing(boolean arg0);

    double getBlur();

    void setBlur(double arg0);
}
