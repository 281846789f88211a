package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import java.util.Objects;

/// <summary>
/// Stores information about which scene nodes are connected to each other.
/// </summary>
public class Connection extends TypedBase implements Cloneable {
    public String name;
    public SceneNode target;

    /// <summary>
    /// Initializes a new instance of the <see cref="Connection"/> class.
    /// </summary>
    public Connection() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Connection"/> class.
    /// </summary>
    /// <param name="name">
    /// The name of the connection.
    /// </param>
    /// <param name="target">
    /// The node for the connection.
    /// </param>
    public Connection(String name, SceneNode target) {
        this.name = name;
        this.target = target;
    }

    public void copyTo(Connection other) {
        other.name = this.name;
        other.target = this.target;
    }

    public Connection copy() {
        Connection result = new Connection();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(Connection other) {
        return DelegateUtils.areEqual(other.name, this.name) && DelegateUtils.areEqual(other.target, this.target);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof Connection) ? false : this.isEqualTo((Connection) obj);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.target);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((Connection) obj);
    }
}
