package com.belvovio.viewer.internal.crypto.internal;

/** 
 Matrix item.
*/
public final class MatrixItem extends ItemList<Item>
{
    private Matrix2 matrix;    
    private int type;    
    private int level;    
    private Content2 content;    
    private Node3 target;
    
    /**
     Initializes a new instance of the MatrixItem class with specified transformation matrix.

     @param matrix Transformation matrix.
     @param type Item type.
     @param level Nesting level.
     @param content Entry content.
     @param target Target markup item.
    */
    public MatrixItem(Matrix2 matrix, int type, int level, Content2 content, Node3 target)
    {
        // The matrix is stored by reference, so transform() also changes the Matrix2 object the
        // caller passed in.
        this.level = level;
        this.matrix = matrix;
        this.type = type;
        this.content = content;
        this.target = target;
    }
    
    // The type argument is ignored; type 1 is always used.
    public MatrixItem(int type, int level, Content2 content, Node3 target)
    {
        // Each instance made here gets its own new Matrix2(0.0, 0.0, 1.0), so transforms never
        // affect a shared matrix.
        this(new Matrix2(0.0, 0.0, 1.0), 1, level, content, target);
    }
    
    /**
     Initializes a new instance of the {@link MatrixItem} class with specified transformation matrix and 
     identifier. The type argument is ignored; type 2 is always used.
     
     @param matrix Transformation matrix.
     @param type Item type.
     @param level Nesting level.
     @param content Entry content.
     @param target Target markup item.
     @param id Item identifier.
    */
    public MatrixItem(Matrix2 matrix, int type, int level, Content2 content, Node3 target, int id) 
    {
        // setId must follow the delegated constructor, because this(...) has to be the first
        // statement.
        this(matrix, 2, level, content, target);
        setId(id);
    }

    /**
     Processes current object by path visitor.

     @param visitor Path visitor object.
    */
    @Override
    public void accept(PathVisitorBase visitor) throws Exception
    {
        // The start callback runs before the children are visited and the end callback after them,
        // so the visitor sees this item enclosing its children.
        visitor.visitStart(this);
        super.accept(visitor);
        visitor.visitEnd(this);
    }

    /**
     Transforms current object.

     @param converter Point converter.
    */
    public void transform(PointConverter converter)  
    {
        // Normalization runs after the conversion is applied, so the stored matrix is normalized
        // as of the latest transform.
        this.matrix.apply(converter);
        this.matrix.normalize();
    }

    public Matrix2 getMatrix()
    {
        return this.matrix;
    }
       
    public int getType()
    {
        return this.type;
    }

    public int getLevel()
    {
        return this.level;
    }
    
    public Content2 getContent()
    {
        return this.content;
    }

    public Node3 getTarget()
    {
        return this.target;
    }
    
    public void setTarget(Node3 target)
    {
        this.target = target;
    }
}
