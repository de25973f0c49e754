package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.share.util.UUID;

import java.io.Serializable;

/**
 * The implementation of PlmRelation.
 *
 */
public class PlmRelationImpl extends PlmChildImpl implements PlmRelation, Serializable
{
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5193247233337622139L;

    /** The unique id. */
    private String mId;

    /** The parent. */
    private PlmObject mParent;

    /** The child. */
    private PlmObject mChild;
    
    /** The child key. */
    private String mkeyChild;
    
    /** The parent key. */
    private String mkeyParent;

    /**
     * Default constructor beginning.
     *
     * @param entity the entity
     * @param parent the parent
     * @param child the child
     */
    protected PlmRelationImpl( final PlmEntity entity, final PlmObject parent, final PlmObject child )
    {

        super( entity );
        mParent = parent;
        mChild = child;

        // Every new relation gets a fresh random id. equals and hashCode depend only on this id.
        mId = UUID.getString();
    }

    /**
     * Copy constructor.
     *
     * @param relation the relation
     */
    protected PlmRelationImpl( final PlmRelation relation )
    {
        super( relation );
        // inject copies the id as well, so the copy is equal to the original.
        inject( relation );
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRelation#getId
     */
    public String getId()
    {
        return mId;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRelation#getParent
     */
    public PlmObject getParent()
    {
        return mParent;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRelation#getChild
     */
    public PlmObject getChild()
    {
        return mChild;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer( 128 );
        // Parent or child may be null; String.valueOf prints "null" for them.
        result.append( "parent=[" ).append( String.valueOf( mParent ) ).append( "]" );
        result.append( ", child=[" ).append( String.valueOf( mChild ) ).append( "]" );
        return result.toString();
    }

    /**
     * Injects the copy values of the given relation.
     *
     * @param relation the relation
     */
    protected void inject( final PlmRelation relation )
    {
        // The inherited state is copied first, then this class's own fields, including the keys.
        super.inject( relation );
        mId = relation.getId();
        mParent = relation.getParent();
        mChild = relation.getChild();
        mkeyChild = relation.getKeyChild();
        mkeyParent = relation.getKeyParent();
    }

    /**
     * Test the <code>obj</code> for equality with this object.
     * <p>
     * Two relations are equal if they have the same unique id.
     * </p>
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj )
    {
        if ( null == obj || !(obj instanceof PlmRelationImpl) )
        {
            return false;
        }
        PlmRelationImpl other = (PlmRelationImpl) obj;
        // Only the id counts for equality. Parent, child and keys are ignored, so two relations
        // with the same id but different ends are equal.
        return mId.equals( other.mId );
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // This matches equals, since both use only the id.
        return mId.hashCode();
    }
    
    /**
     * @see com.jalvono.plmapi.api.PlmRelation#getKeyChild().
     */
    public String getKeyChild()
    {
        return mkeyChild;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRelation#setKeyChild().
     */
    public void setKeyChild(String keyChild)
    {
        mkeyChild = keyChild;
    }
    
    /**
     * @see com.jalvono.plmapi.api.PlmRelation#getKeyParent().
     */
    public String getKeyParent()
    {
        return mkeyParent;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRelation#setKeyParent().
     */
    public void setKeyParent(String keyParent)
    {
        mkeyParent = keyParent;
    }
}
