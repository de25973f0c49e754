package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.Map;

/**
 *    this class helpes to Marshal the PlmRelation Object into XmlElement and vice versa.
 *
 */
public final class PlmRelationHelper
{

    /**
     * Trace Logger
     */
    private static final Logger LOGGER = Trace.getLogger( PlmRelationHelper.class );

    /**
     * prevents the construction of this class
     */
    private PlmRelationHelper()
    {
        // no-op
    }

    /**
     * Marshals the given relation.
     * 
     * @param relation __BEGIN_GLOSS__ The relation to be marshalled __END_GLOSS__
     * 
     * @return The XML element
     */
    static XmlElement marshal( final PlmRelation relation )
    {
        //Begin Marshal relation        
        final Profiler prof = ProfilerFactory.getSimple("PlmRelation::marshal");
        prof.start();

        // The element and attribute names written here are the ones unmarshal reads back, so a
        // rename has to be made in both methods.
        final XmlElement result = new PlmXmlElement( "relation" );

        XmlAttribute name = new XmlAttribute( "name", relation.getEntity().getName() );
        result.setAttribute( name );

        XmlAttribute parentId = new XmlAttribute( "parent", relation.getParent().getId() );
        result.setAttribute( parentId );

        // A relation may have no child. In that case no "child" attribute is written, and the
        // child is passed to unmarshal separately anyway.
        if ( relation.getChild() != null )
        {
            XmlAttribute childId = new XmlAttribute( "child", relation.getChild().getId() );
            result.setAttribute( childId );
        }
        
        // The relation must also implement PlmInternalChild, or this cast throws
        // ClassCastException.
        XmlAttribute state = new XmlAttribute( "objectstate", String.valueOf( ( (PlmInternalChild) relation ).getObjectState() ));
        result.setAttribute( state );
        
        XmlAttribute ignore = new XmlAttribute( "ignore", String.valueOf( relation.isIgnore() ));
        result.setAttribute( ignore );
        
        XmlAttribute mapped = new XmlAttribute( "mapped", String.valueOf( relation.getMapped() ));
        result.setAttribute( mapped );
        
        // A null key is not written, so unmarshal reads the missing attribute back as null.
        // The same applies to "key-parent" and "source".
        if ( relation.getKeyChild() != null )
        {
            XmlAttribute keyChild = new XmlAttribute( "key-child", relation.getKeyChild());
            result.setAttribute( keyChild );
        }
        
        if ( relation.getKeyParent() != null )
        {
            XmlAttribute keyParent = new XmlAttribute( "key-parent", relation.getKeyParent());
            result.setAttribute( keyParent );
        }
        
        XmlAttribute isDirty = new XmlAttribute( "isdirty", Boolean.toString(relation.isDirty()));
        result.setAttribute( isDirty );
        
        if ( relation.getSource() != null )
        {
            XmlAttribute source = new XmlAttribute( "source", relation.getSource());
            result.setAttribute( source );
        }

        final Map attribs = relation.getAttributes();
        PlmImplHelper.attributesToXML( result, attribs );

        // marshal the options of the relation
        final Map options = relation.getOptions();
        PlmImplHelper.optionsToXML(result, options);        
        prof.stop();

        return result;
    }

    /**
     * Unmarshals the given XML element into a PlmRelation using the given parent and childa encapsulated
     * in PlmObject's.
     * 
     * @param relation __BEGIN_GLOSS__  The XML element holding the relation __END_GLOSS__
     * @param parent  __BEGIN_GLOSS__   The parent of the new relation __END_GLOSS__
     * @param child   __BEGIN_GLOSS__   The child of the new relation __END_GLOSS__
     * 
     * @return The resulting relation
     * 
     * @throws PlmException the PLM exception
     */
    static PlmRelation unmarshal( final XmlElement relation, final PlmObject parent, final PlmObject child )
                                                                                                                    throws PlmException
    {

        // Without a parent there is nothing to create the relation on, so null is returned and the
        // element is not read at all.
        if ( parent == null )
        {
            return null;
        }

        final Profiler prof = ProfilerFactory.getSimple("PlmRelation::unmarshal");
        prof.start();
        final String relName = relation.getAttributeValue( "name" );

        // The relation is created by the parent from the "name" attribute. The flags restored
        // below overwrite the values it was created with.
        final PlmRelation result = parent.createRelation( relName, child );

        PlmImplHelper.xmlToAttributes( result, relation );
        PlmImplHelper.xmlToOptions( result, relation );
        
        String ignore = relation.getAttributeValue( "ignore" );
        // Only the exact, case-sensitive text "true" sets the flag. A missing or different value
        // leaves the flag as created. The "mapped" flag below follows the same rule.
        if (String.valueOf( true ).equals( ignore ))
        {
            result.setIgnore( true );
        }
        
        String mapped = relation.getAttributeValue( "mapped" );
        if (String.valueOf( true ).equals( mapped ))
        {
            result.setMapped( true );
        }
        String objectState = relation.getAttributeValue( "objectstate" );

        // A missing or non-numeric "objectstate" makes parseInt throw. The error is only logged at
        // debug level, and the state stays as created.
        try
        {
            ((PlmInternalChild) result).setObjectState(Integer.parseInt( objectState ));
        }
        catch ( NumberFormatException exception )
        {
            LOGGER.debug( "The object state: " + objectState + " is not valid Integer " );
        }

        result.setKeyChild( relation.getAttributeValue( "key-child" ) );
        result.setKeyParent( relation.getAttributeValue( "key-parent" ) );
        
        final String isDirty = relation.getAttributeValue( "isdirty" );
        // Unlike ignore and mapped, the dirty flag is always set. Boolean.valueOf is
        // case-insensitive and gives false for null or any other text.
        result.setDirty(Boolean.valueOf(isDirty));
        
        result.setSource( relation.getAttributeValue( "source" ) );

        prof.stop();
        return result;

    }
}
