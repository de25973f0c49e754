/*
 * Handles document requests for a PLM API by mapping named actions onto an Agile SDK session. It
 * looks up documents and their attachment files, checks files in and out, uploads files as new
 * attachments or as new versions of existing ones, and builds document-to-document structure rows
 * in the BOM or redline BOM table. Most request-level methods share one pattern: get the SDK
 * session from the context, walk the request's data objects, call a per-object overload, add its
 * result to the response data, and turn an APIException or PlmException into an error response.
 * Relations are told apart by the entity names "document-file-relation" and
 * "document-document-relation". Relation attribute names are turned into SDK attribute ids through
 * the context's source and target mappings.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.CommonConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IItem;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.api.ManufacturingSiteConstants;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.HandlerHelper;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Supplies the document-specific entity names, base class id and lookup to the inherited
 * ObjectHandler machinery, and adds the file and structure operations that dispatch through
 * execute.
 */
public class Document extends ObjectHandler implements PlmObjectHandler
{
  /**
   * One logger is shared by all instances, since the field is static.
   */
  private static final Logger LOGGER = Trace.getLogger( Document.class );
  public static final int SAVE_ONLY_IF_NOT_CHECKEDOUT       = 1;
  public static final int SAVE_ONLY_IF_UNCHANGED            = 2;
  public static final int SAVE_ONLY_IF_CHECKEDOUT_BY_USER   = 3;

  public Document() {}

  /**
   * Names the relation entity for document-to-document links, which is the same literal that
   * assignDocumentRelation and the find methods filter on.
   */
  @Override
  protected String getRelationEntityName()
  {
    return "document-document-relation";
  }

  /**
   * Names the relation entity for document-to-file links, which is the same literal that
   * locateFiles, fillAttachments and associateWithFile filter on.
   */
  @Override
  protected String getFileRelationEntityName()
  {
    return "document-file-relation";
  }

  @Override
  protected Integer getBaseClassId()
  {
    return ItemConstants.CLASS_DOCUMENTS_CLASS;
  }

  /**
   * Builds a new array on each call, so a caller that changes it cannot affect later searches.
   */
  @Override
  protected int[] getQuickSearchTypes()
  {
    return new int[] { 2 };
  }

  /**
   * Callers in this class treat a null result as "document not found on the server", so this
   * lookup must keep returning null rather than throwing in that case.
   */
  @Override
  protected IAgileObject getObjectFromPlmObject( IAgileSession session, PlmContext context, PlmObject object )
      throws PlmException, APIException
  {
    return SdkHelper.getObjectFromPlmObject( session, context, object );
  }

  @Override
  protected Logger getLogger()
  {
    return LOGGER;
  }
  
/**
 * Execute the given action and return the result
 */
    public PlmResponse execute( PlmContext context, String action, PlmRequest request )
    {
	    PlmResponse result = null;
	    if( "loadmetadata".equalsIgnoreCase( action ) )
	    {
	      result = loadMetaData( context, request );
	    }
      else if( "create".equalsIgnoreCase( action ) )
	    {
	      result = create( context, request );
	    }
      else if( "getstructure".equalsIgnoreCase( action ) )
	    {
	      result = getStructure( context, request, true );
	    }
      else if( "getcompletestructure".equalsIgnoreCase( action ) )
	    {
	      result = getCompleteStructure( context, request );
	    }
      else if( "delete".equalsIgnoreCase( action ) )
	    {
	      result = delete( context, request );
	    }
      else if( "update".equalsIgnoreCase( action ) )
	    {
	      result = update( context, request );
	    }
      else if( "createrelations".equalsIgnoreCase( action ) )
	    {
	      result = assignDocumentRelations( context, request );
      }
      else if( "assigndocument".equalsIgnoreCase( action ) )
	    {
	      // assigndocument is handled identically to createrelations.
	      result = assignDocumentRelations( context, request );
      }
      else if( "assignfiles".equalsIgnoreCase( action ) )
	    {
	      result = associateWithFile( context, request );
      }
      else if( "getdocument".equalsIgnoreCase( action ) )
	    {
	      result = getDocument( context, request );
      }
      else if( "getfiles".equalsIgnoreCase( action ) )
	    {
	      result = getDocumentFiles( context, request );
      }
      else if( "locateandcheckout".equalsIgnoreCase( action ) )
	    {
	      // Runs locateFiles first so that each file relation carries its lookup result before the
	      // checkout is attempted.
	      result = locateAndCheckOut( context, request );
      }
      else if( "updatecheckoutstatus".equalsIgnoreCase( action ) )
	    {
	      result = changeCheckOutStatus( context, request );
	    }
      else if( "getoptions".equalsIgnoreCase( action ) )
      {
			  result = getObjectOptions( context, request );
      }
      else if( "getproperties".equalsIgnoreCase( action ) )
	    {
			  // Chains three steps. The document is read first, and each later step takes the
			  // previous response as its request through createRequest. Only the response of the
			  // last step, which adds the configured tables, is returned.
			  result = getDocument( context, request );
			  result = getObjectOptions( context, PlmImplHelper.createRequest( result, "getproperties", true, true ) );
			  result = addConfiguredTables( context, PlmImplHelper.createRequest( result, "getproperties", true, true ), null );
      }
      else if( "addtorecentlyvisited".equalsIgnoreCase( action ) )
	    {
			  result = addToRecentlyVisited( context, request );
      }
      else if( "getnextautonumber".equalsIgnoreCase( action ) )
	    {
			  result = getNextAutoNumber( context, request );
      }
      else if( "getwhereused".equalsIgnoreCase( action ) )
	    {
			  result = getWhereUsed( context, request );
      }
      else if( "getcadassociation".equalsIgnoreCase( action ) )
	    {
			  result = getCADAssociation( context, request );
      }
      else if( "locatefiles".equalsIgnoreCase( action ) )
	    {
			  result = locateFiles( context, request );
      }
      else if( "quicksearch".equalsIgnoreCase( action ) )
	    {
			  result = quickSearch( context, request );
      }
      else if( "executequery".equalsIgnoreCase( action ) )
	    {
			  result = executeQuery( context, request );
		  }
      else if( "findObject".equalsIgnoreCase( action ) )
      {
        result = findObject( context, request );
      }
      else if( "createbaseline".equalsIgnoreCase( action ) )
	    {
	      result = createBaseline( context, request );
      }
      else if( "getassigneditem".equalsIgnoreCase( action ) )
      {
        result = getParentItemAssignment( context, request );
      }
      else if( "getrevisiontocad".equalsIgnoreCase( action ) )
      {
        result = getRevisionToCad( context, request );
      }
      else if( "getuserswithprivilege".equalsIgnoreCase( action ) )
      {
			  result = getUsersWithPrivilege( context, request );
      }
      else if( "sendtousers".equalsIgnoreCase( action ) )
      {
			  result = sendToUsers( context, request );
      }
      else
	    {
	      // The rejected action name is included in the message so the caller can see which action
	      // was not recognised.
	      result = PlmImplHelper.createErrorResponse( request, "The action " + action + " not supported" );
	    }
	    return result;
    }

    
   
    /**
     * Checks out files only when the locate step reports status type "S". On any other status the
     * locate response is returned unchanged. The checkout goes through the inherited
     * three-argument toggleCheckOutStatus, which reaches the per-object override below.
     */
    protected PlmResponse locateAndCheckOut( PlmContext context, PlmRequest request )
    {
		  PlmResponse response = locateFiles( context, request );
		  if( "S".equals( response.getStatus().getType() ) )
		  {
			  PlmRequest newRequest = PlmImplHelper.createRequest( response, "document.updatecheckoutstatus", true, true );
			  response = toggleCheckOutStatus( context, newRequest, "CHECKOUT" );
		  }
		  return response;
   }
    
    
 /**
  * Looks up the files of the document-file relations within the attachments of
  * each given document and records on each relation whether the file was found
  * and whether (and by whom) it is checked out.
  */ 
  
  protected PlmResponse locateFiles( PlmContext context, PlmRequest request )
  {
    // Annotates the relations of the request's objects in place and then returns this response.
    // Nothing is checked out or changed on the server here.
    PlmInternalResponse response = PlmImplHelper.createResponse( request, true );
    IAgileSession session = SdkHelper.getSessionFromContext( context );
    if( null == session )
    {
      String msg = "Could not locate valid SDK session in context to execute 'document.getcadassociation'";
      return PlmImplHelper.createErrorResponse( response, msg );
    }
    try
    {
   	  PlmData data = request.getData();
   	  if(( null != data ) && ( null != data.getObjects() ))
   	  {
   	 	  Iterator objectIter = data.getObjects().iterator();
   		  while( objectIter.hasNext() )
   		  {
   		    PlmObject object = (PlmObject)objectIter.next();
   			  // Objects without relations are skipped without any server lookup, so a request of
   			  // only such objects succeeds with no annotations.
   			  if(( null != object.getRelations() ) && ( object.getRelations().size() > 0 ))
   		    {
   		      Iterator relIter = object.getRelations().iterator();
   		      // The document is looked up once per object, before its relations are walked. If one
   		      // object is missing, the whole request ends with an error for that object, even when
   		      // earlier objects were already annotated.
   		      IAgileObject agObject = SdkHelper.getObjectFromPlmObject( session, context, object );
   		      if( null == agObject )
   		      {
   		        String msg = "Could not locate corresponding data object.";
   		        return PlmImplHelper.createErrorResponse( response, object, msg );
   		      }
   		      while( relIter.hasNext() )
   		      {
   		        PlmRelation relation = (PlmRelation)relIter.next();
   		        // Relations of any other entity type are left untouched.
   		        if( "document-file-relation".equals( relation.getEntity().getName() ) )
   		        {
   		          // find the row corresponding to the file name (if any) within the Attachment table of the document
                String fileName = relation.getAttributeValue( "file-name" );
                // Rows are matched by the relation's "file-name". A null row means the document
                // has no attachment with that name.
                IRow row = (IRow)findFileInAttachment( context, session, (IDataObject)agObject, fileName, IRow.class );
                boolean found = ( null != row );
                // The found flag is always written, as "true" or "false", so callers can test it
                // without a null check. The other options are written only when a row is found.
                relation.setOptionValue( "internal.found", String.valueOf( found ));
                if( null != row )
                {
                  // The relation's id and name are overwritten with the server's values, so a
                  // caller that sent only a name gets back the real file id.
                  relation.setAttributeValue( "file-id", row.getObjectId().toString() );
                  Map values = row.getValues();
                  relation.setAttributeValue( "file-name", getProperty( values, FileFolderConstants.ATT_FILES_FILE_NAME ) );
                  // The timestamp field comes from configuration and may be absent. In that case,
                  // or when the row has no date, the view date is reported as "0". A date of 1500
                  // ms after the epoch is reported as "1500".
                  Integer timeStampField = SdkHelper.getTimestampField( context );
                  Date viewDate = (null == timeStampField) ? null : (Date)values.get( timeStampField );                                
                  Long longViewDate  = ( null == viewDate ) ? new Long( 0 ) : new Long( viewDate.getTime() );
                  relation.setAttributeValue( "cad-last-view-date", String.valueOf( longViewDate ));
                  IFileFolder ff = (IFileFolder)row.getReferent();
                  // The three checkout options are set only for checked-out folders. For folders
                  // that are not checked out they stay unset rather than being set to false.
                  if( ff.isCheckedOut() )
                  {
	                  relation.setOptionValue( "internal.checked-out", String.valueOf( true ) );
	                  // The checkout user is read from the first row of the folder's title block
	                  // table.
	                  ITable table = ff.getTable( FileFolderConstants.TABLE_TITLEBLOCK );
	                  Map ffValues = ((IRow)table.iterator().next()).getValues();
	                  String checkoutUser = getProperty( ffValues, FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER );
	                  relation.setOptionValue( "internal.check-out-user", checkoutUser );
	                  // The user is compared by exact string equality with the current session
	                  // user's toString value, so any difference in text form counts as another
	                  // user.
	                  boolean checkedOutByOtherUser = !checkoutUser.equals( session.getCurrentUser().toString() );
	                  relation.setOptionValue( "internal.checked-out-by-other-user", String.valueOf( checkedOutByOtherUser ) );
                  }
                }
              }
            }
          }
        }
      }
    }
    catch( APIException ex )
    {
      // Server errors are logged and then returned as an error response, not rethrown, so execute
      // never sees the exception.
      LOGGER.error( "APIException while trying to retrieve the CAD associated object.", ex );
      return SdkHelper.createErrorResponse( response, ex );
    }
    catch( PlmException ex )
    {
      LOGGER.error( "PlmException while trying to retrieve the CAD associated object.", ex );
      return PlmImplHelper.createErrorResponse( response, ex );
    }
    return response;
  }

  /**
   * Resolves the session inline, preferring the connector context's own session and otherwise the
   * "SdkSessionMapKey" parameter. It then converts each request object independently.
   */
  private PlmResponse getDocument( PlmContext context, PlmRequest request )
  {
    PlmInternalResponse response = PlmImplHelper.createResponse( request, false );
    IAgileSession session = null;
    if( context instanceof SdkConnectorContext )
    {
      session = ((SdkConnectorContext)context).getSdkSession();
    }
    else
    {
      session = (IAgileSession)context.getParameterValue( "SdkSessionMapKey" );
    }
    if( null == session )
    {
      String msg = "Could not locate valid SDK session in context to execute 'Document.getdocument'";
      return PlmImplHelper.createErrorResponse( response, msg );
    }
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    try
    {
      Collection objects = data.getObjects();
      if( null != objects )
      {
        Iterator iter = objects.iterator();
        while( iter.hasNext() )
        {
          PlmObject object = (PlmObject)iter.next();
          // The first object that fails stops the loop and the method returns through the matching
          // catch block below.
          resultData.addObject( getDocument( context, session, object ));
        }
      }
    }
    catch( APIException e )
    {
      return SdkHelper.createErrorResponse( response, e );
    }
    catch( PlmException e )
    {
      return PlmImplHelper.createErrorResponse( response, e );
    }


    return response;
  }

  /**
   * Converts the server object found for the request object back into a PlmObject. The request
   * object is passed along to getPlmObject.
   */
  private PlmObject getDocument( PlmContext context, IAgileSession session, PlmObject object )
      throws APIException, PlmException
  {
    return getPlmObject( context, session, SdkHelper.getObjectFromPlmObject( session, context, object ), object );
  }

  /**
   * Same pattern as the getDocument request method, but each result also lists the document's
   * attachments as file relations.
   */
  private PlmResponse getDocumentFiles( PlmContext context, PlmRequest request )
  {
    PlmInternalResponse response = PlmImplHelper.createResponse( request, false );
    IAgileSession session = null;
    if( context instanceof SdkConnectorContext )
    {
      session = ((SdkConnectorContext)context).getSdkSession();
    }
    else
    {
      session = (IAgileSession)context.getParameterValue( "SdkSessionMapKey" );
    }
    if( null == session )
    {
      String msg = "Could not locate valid SDK session in context to execute 'Document.getdocument'";
      return PlmImplHelper.createErrorResponse( response, msg );
    }
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    try
    {
      Collection objects = data.getObjects();
      if( null != objects )
      {
        Iterator iter = objects.iterator();
        while( iter.hasNext() )
        {
          PlmObject object = (PlmObject)iter.next();
          resultData.addObject( getDocumentFiles( context, session, object ));
        }
      }
    }
    catch( APIException e )
    {
      return SdkHelper.createErrorResponse( response, e );
    }
    catch( PlmException e )
    {
      return PlmImplHelper.createErrorResponse( response, e );
    }


    return response;
  }

  /**
   * Re-reads the document by class id, number and revision after the first lookup. It builds a
   * fresh PlmObject with no template, then adds one file relation per attachment row.
   */
  private PlmObject getDocumentFiles( PlmContext context, IAgileSession session, PlmObject object )
      throws APIException, PlmException
  {
    IAgileObject agObject = SdkHelper.getObjectFromPlmObject( session, context, object );
    if( null == agObject )
    {
      // Unlike locateFiles, a missing document surfaces as a PlmException, which the request-level
      // method turns into an error response.
      throw new PlmException( "Could not locate corresponding data object." );
    }
    IDataObject document = (IDataObject)agObject;
    ITable attachments = document.getTable( ItemConstants.TABLE_ATTACHMENTS );
    Integer classId = (Integer)document.getAgileClass().getId();
    Object identifier = document.getValue( ItemConstants.ATT_TITLE_BLOCK_NUMBER );
    Object revision = document.getValue( ItemConstants.ATT_TITLE_BLOCK_REV );
    PlmObject result = getPlmObject( context,
                                     session,
                                     SdkHelper.getObject( session,
                                                          classId,
                                                          String.valueOf( identifier ),
                                                          String.valueOf( revision )),
                                     null );
    fillAttachments( context, attachments, result );
    return result;
  }

  /**
   * Applies the mode to each file relation of the object in turn. Other relation types are
   * ignored. The same object is returned, changed only by the checkout options set on its
   * relations.
   */
  @Override
  protected PlmObject toggleCheckOutStatus( PlmContext context, IAgileSession session, PlmObject object, String mode )
      throws APIException, PlmException
  {
    IDataObject document = (IDataObject)SdkHelper.getObjectFromPlmObject( session, context, object );
    if((object != null) && (object.getRelations() != null) && (object.getRelations().size() > 0))
    {
      Collection coll = object.getRelations();
      Iterator iterator = coll.iterator();
      while( iterator.hasNext() )
      {
        PlmRelation relation = (PlmRelation)iterator.next();
        if( "document-file-relation".equals( relation.getEntity().getName() ) )
        {
          toggleCheckOutStatus( session, document, relation, mode );
        }
      }
    }
    return object;
  }

  /**
   * Adds one "document-file-relation" per attachment row, in table order. SdkHelper copies the
   * row's values into each new relation.
   */
  private void fillAttachments( PlmContext context, ITable attachments, PlmObject plmObject )
      throws APIException, PlmException
  {
    Iterator iterator = attachments.getTableIterator();
    while( iterator.hasNext() )
    {
      IRow row = (IRow)iterator.next();
      PlmRelation rel = plmObject.createRelation( "document-file-relation", null );
      SdkHelper.addAttachementProperties( context, row, rel, "document-file-relation" );
    }
  }

  /**
   * Acts only when the folder's current state allows the mode. CHECKOUT applies only to a folder
   * that is not checked out; CHECKIN and CANCELCHECKOUT apply only to one that is. Any other mode,
   * or a mode that does not fit the state, changes nothing and sets no options.
   */
  private void toggleCheckOutStatus( IAgileSession session, IDataObject object, PlmRelation plmRelation, String mode )
      throws APIException, PlmException
  {
    // sanity check
    String fileName = plmRelation.getAttributeValue( "file-name" );
    IRow row = findFileInTable( object.getTable( ItemConstants.TABLE_ATTACHMENTS ),
                                ItemConstants.ATT_ATTACHMENTS_FILE_NAME,
                                fileName );
    if( null == row )
    {
      // A relation whose file name is not among the attachments fails the whole toggle, including
      // relations after it.
      throw new PlmException( "Could not find attachment with name '" + fileName + "'" );
    }
    IFileFolder fileFolder = (IFileFolder)row.getReferent();
    if( "CHECKOUT".equals( mode ) && !fileFolder.isCheckedOut() )
    {
      fileFolder.checkOutEx();
      // The server's checkout user and date are copied into the relation's options after checkout.
      // The date is formatted with the default locale's date-time format, or left empty when the
      // server gives none.
      Object checkOutUser = fileFolder.getValue( FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER );
      if( null != checkOutUser )
      {
        plmRelation.setOptionValue( "internal.check-out-user", checkOutUser.toString() );
        Date checkoutDate = (Date)fileFolder.getValue( FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE );
	    DateFormat dateFormat = DateFormat.getDateTimeInstance();
	    String strCheckoutDate = (null == checkoutDate) ? "" : dateFormat.format( checkoutDate );
        plmRelation.setOptionValue( "internal.check-out-date", strCheckoutDate );
      }
    }
    if( "CHECKIN".equals( mode ) && fileFolder.isCheckedOut() )
    {
      fileFolder.checkIn();
      // After a check-in, the attachment row is pointed at the first entry of getVersions(), the
      // same step associateWithFiles takes.
      row.setValue( CommonConstants.ATT_ATTACHMENTS_FOLDER_VERSION, fileFolder.getVersions()[0] );
    }
    if( "CANCELCHECKOUT".equals( mode ) && fileFolder.isCheckedOut() )
    {
      fileFolder.cancelCheckout();
    }
  }

  /**
 * Associate the given files with the specified object within the Agile server.
 * The full list of files is assigned as an attachment.
 */

  PlmResponse associateWithFile( PlmContext context, PlmRequest request )
  {
    PlmInternalResponse response = PlmImplHelper.createResponse( request, false );
    IAgileSession session = SdkHelper.getSessionFromContext( context );
    if( null == session )
    {
      String msg = "Could not locate valid SDK session in context to execute 'Document.create'";
      return PlmImplHelper.createErrorResponse( response, msg );
    }
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    try
    {
      Collection objects = data.getObjects();
      if( null != objects )
      {
        Iterator iter = objects.iterator();
        while( iter.hasNext() )
        {
          PlmObject object = (PlmObject)iter.next();
          if( "document".equalsIgnoreCase( object.getEntity().getName() ))
          {
            resultData.addObject( associateWithFile( context, session, object ));
          }
        }
      }
    }
    catch( APIException e )
    {
      return SdkHelper.createErrorResponse( response, e );
    }
    catch( PlmException e )
    {
      return PlmImplHelper.createErrorResponse( response, e );
    }
    catch( XmlException e )
    {
      return PlmImplHelper.createErrorResponse( response, e );
    }
    return response;
  }


  /**
   * Reads three object options. "selection" names the existing attachment to replace. "check-in"
   * and "check-out" count as set only when they equal "true" exactly.
   */
  PlmObject associateWithFile( PlmContext context, IAgileSession session, PlmObject object )
      throws APIException, PlmException, XmlException
  {
    IAgileObject agObject = SdkHelper.getObjectFromPlmObject( session, context, object );
    String selection = SdkHelper.getObjectOptionValue( object, "selection" );
    if( null != agObject )
    {
      boolean checkIn = String.valueOf( true ).equals( SdkHelper.getObjectOptionValue( object, "check-in" ));
      boolean keepCheckedOut = String.valueOf( true ).equals( SdkHelper.getObjectOptionValue( object, "check-out" ));
      Collection fileRelations = HandlerHelper.getRelationTypes( object.getRelations(), "document-file-relation" );
      object = associateWithFiles( context, session, agObject, fileRelations, selection, checkIn, keepCheckedOut );
    }
    else
    {
      // The given document could not be located within the Agile server.
      String numberAttr = context.getSourceAttribute( object.getEntity().getName(),
                                                      String.valueOf( ItemConstants.ATT_TITLE_BLOCK_NUMBER ));
      if( null == numberAttr )
      {
        throw new PlmException( "Could not find mapping to the TitleBlock.Number attribute. Cannot locate object to associate with file." );
      }
      else
      {
        String identifier = object.getAttributeValue( numberAttr );
        LOGGER.error( "Could not find document with number = '" + identifier + "' in the Agile server." );
        throw new PlmException( "Could not find document with number = '" + identifier + "' in the Agile server." );
      }
    }
    return object;
  }

  /**
   * Uploads each file relation onto the document. If an attachment matching the selection or file
   * name exists, the file is added as a new file in a new folder version and the old file is
   * removed. Otherwise a new attachment row is created. The content, name and size mappings must
   * all exist, otherwise the method throws before any file is touched.
   */
  PlmObject associateWithFiles( PlmContext context,
                 IAgileSession session,
                 IAgileObject object,
                 Collection fileRelations,
                 String selection,
                 boolean checkIn,
                 boolean keepCheckedOut) throws PlmException,APIException, XmlException
  {
      String fileIdAttr = context.getSourceAttribute
      ("document-file-relation",
              CommonConstants.ATT_ATTACHMENTS_CONTENT.toString());
      String fileSizeAttr = context.getSourceAttribute
      ("document-file-relation", CommonConstants.ATT_ATTACHMENTS_FILE_SIZE.toString());
      String fileNameAttr = context.getSourceAttribute
      ("document-file-relation", CommonConstants.ATT_ATTACHMENTS_FILE_NAME.toString());    
      // file content, name and size are set explicitly below and are excluded from the generic mapping
      if( (null != fileIdAttr) && (null != fileSizeAttr) && (null != fileNameAttr ))
      {
            // These ids are set explicitly in the maps below, so setRowProperties must not
            // overwrite them from the relation's generic attributes.
            List ignoredFields = new ArrayList();
            ignoredFields.add(FileFolderConstants.ATT_ATTACHMENTS_CONTENT);
            ignoredFields.add(FileFolderConstants.ATT_FILES_FILE_NAME);
            ignoredFields.add(FileFolderConstants.ATT_FILES_FILE_SIZE); 
            ignoredFields.add(CommonConstants.ATT_ATTACHMENTS_FILE_NAME);
            ignoredFields.add(CommonConstants.ATT_ATTACHMENTS_FILE_SIZE);
            if( fileRelations != null )
            {
                Iterator iterator = fileRelations.iterator();
                while( iterator.hasNext() )
               {
                   PlmRelation fileRelation = (PlmRelation)iterator.next();
                   String fileId = fileRelation.getAttributeValue(fileIdAttr);
                   String fileName = fileRelation.getAttributeValue(fileNameAttr);
                   String fileSize = fileRelation.getAttributeValue(fileSizeAttr);
                   // The size is parsed as a Double and truncated, so "2048.9" becomes 2048. A
                   // value that is not numeric raises NumberFormatException here.
                   Double dSize = new Double(fileSize);
                   Long lSize = new Long(dSize.longValue());
                   IDataObject dataObject = (IDataObject)object;
                   ITable attachments = dataObject.getTable(ItemConstants.TABLE_ATTACHMENTS);
                   HashMap map = new HashMap();
                   // A selection, when given, names the attachment to replace for every file
                   // relation of this object. For example, selection "a.dwg" with file name
                   // "b.dwg" puts b.dwg in place of a.dwg.
                   String fileSelection = (null == selection) ? fileName : selection;
                   IRow row = findFileInTable( ((IDataObject)object).getTable( ItemConstants.TABLE_ATTACHMENTS ),
                                               ItemConstants.ATT_ATTACHMENTS_FILE_NAME,
                                               fileSelection );
                   // override existing file(s), i.e. create new version.
                   IRow newRow = null;	
                   IFileFolder fFolder = null;
                   boolean isCheckedOut = false;
                   Object[] versions = null;
                   // Existing attachment: the folder is checked out if needed and positioned on
                   // the first version. The new file row is then created before the old one is
                   // removed, so the folder never has neither file.
                   if( row != null )
                   {
                       setRowProperties( context, fileRelation, row, null, ignoredFields );
                       IFileFolder ff = (IFileFolder)row.getReferent();
                       fFolder = ff;
                       // Remembers whether the folder was already checked out, so that on failure,
                       // and later for the check-in decision, only a checkout made by this method
                       // is undone.
                       isCheckedOut = ff.isCheckedOut();
                       if( !isCheckedOut )
                       {
                           ff.checkOutEx();
                       }  
                       versions = ff.getVersions();
                       ff.setCurrentVersion( versions[0] );
                       ITable filesTable = ff.getTable( FileFolderConstants.TABLE_FILES );
                       IRow oldRow = null;
                       // With an empty file name no old row is searched for, so the new file is
                       // added and nothing is removed.
                       if( (null != fileName) && !("".equals( fileName )) )
                       {
                           oldRow = findFileInTable( filesTable, FileFolderConstants.ATT_FILES_FILE_NAME, fileSelection );
                       }
                       map.put(FileFolderConstants.ATT_ATTACHMENTS_CONTENT, new Integer(fileId));
                       map.put(FileFolderConstants.ATT_FILES_FILE_NAME, fileName);
                       map.put(FileFolderConstants.ATT_FILES_FILE_SIZE, lSize);
                       try
                       {
                           newRow = filesTable.createRow( map );
                           if( null != oldRow )
                           {
                              filesTable.removeRow( oldRow );
                           }
                       }
                       catch( APIException ex )
                       {
                           // Cancels the checkout only if this method made it, which leaves a
                           // user's own checkout in place when the server rejects the new row.
                           if( !isCheckedOut )
                           {
                               ff.cancelCheckout();
                           }
                           throw ex;
                       }
                   }
                   else
                   {
                       // New attachment: the content, name and size are set under the
                       // attachment-table ids rather than the file-folder ids used in the branch
                       // above.
                       map.put(CommonConstants.ATT_ATTACHMENTS_CONTENT, new Integer(fileId));
                       map.put(CommonConstants.ATT_ATTACHMENTS_FILE_NAME, fileName);
                       map.put(CommonConstants.ATT_ATTACHMENTS_FILE_SIZE, lSize);
                       // set the file-folder subclass if provided
                       String ffSubclass = SdkHelper.getObjectOptionValue( fileRelation, "file-folder-subclass" );
                       if( null != ffSubclass )
                       {
                           try
                           {
                               // try using a subclass id
                               Integer subclassId = Integer.parseInt( ffSubclass );
                               // A numeric subclass option is stored as an Integer id, so "2500"
                               // becomes 2500. Any other text is stored as given, as a subclass
                               // name.
                               map.put( CommonConstants.ATT_ATTACHMENTS_FOLDERCLASS, subclassId );
                           }
                           catch( NumberFormatException ex )
                           {
                               // subclass id conversion failed => use provided value anyway (assume subclass name is used)
                               map.put( CommonConstants.ATT_ATTACHMENTS_FOLDERCLASS, ffSubclass );
                           }
                       }
                       newRow = attachments.createRow(map);    
                       // The generic relation attributes are applied only after the row exists,
                       // because setRowProperties needs a row to write to.
                       setRowProperties( context, fileRelation, newRow, null, ignoredFields );
                   }
                   // finally assign additional data not configured to be specified in the relation row
                   if( null == row )
                   {
                       fFolder = (IFileFolder)newRow.getReferent();
                   }
                   // The file row is looked up by the new file's name.
                   IRow ffRow = findFileInTable( fFolder.getTable( FileFolderConstants.TABLE_FILES ), FileFolderConstants.ATT_FILES_FILE_NAME, fileName );
                   if( ffRow != null )
                   {
                       HashMap customFields = new HashMap();
                       // add the file description if one is given
                       String fileDescription = SdkHelper.getObjectAttributeValue( fileRelation, "file-description" );
                       if( !StringHelper.isEmpty( fileDescription ))
                       {
                           customFields.put( FileFolderConstants.ATT_FILES_FILE_DESCRIPTION, fileDescription );
                       }
                       
                       // The description is passed as a pre-filled value, so a mapped relation
                       // attribute with the same target id would replace it.
                       setRowProperties( context, fileRelation, ffRow, customFields, ignoredFields );
                   }		 
                   // Only replaced attachments are checked in, and only when check-in was asked or
                   // the folder was not checked out before. A folder the user already had checked
                   // out therefore stays checked out unless "check-in" is "true".
                   if( (null != row) && ( checkIn || !isCheckedOut ) )
                   {
                       fFolder.checkIn();
                       // The attachment row points to the newest version, the one just checked in.
                       row.setValue( CommonConstants.ATT_ATTACHMENTS_FOLDER_VERSION, fFolder.getVersions()[0] );
                       if( keepCheckedOut )
                       {
                           fFolder.checkOutEx();
                       }
                   }
                   // This covers new attachments and folders skipped by the check-in above, so
                   // "check-out" always ends with the folder checked out.
                   if( keepCheckedOut && !fFolder.isCheckedOut() )
                   {
                       fFolder.checkOutEx();
                   }
               }
           }
          // The result is built from a new "document" object filled from the server object, not
          // from the request object.
          PlmObject plmObject = PlmFactory.createObject("document"); 
          return getPlmObject(context, session, object, plmObject);     
      }
      throw new PlmException("Attributes for document file relationship are not properly mapped");
  }
 

    /**
     * Maps each relation attribute to an SDK attribute id through the context's target mapping.
     * Ids in ignoredFields are skipped. Values already in the given map stay unless a relation
     * attribute maps to the same id.
     */
    private void setRowProperties(PlmContext context, PlmRelation relation, IRow row, Map values, List ignoredFields)
    {
        if( null == values )
        {
            values = new HashMap();
        }
        Map attributes = relation.getAttributes();
        if( null != attributes )
        {
            Iterator attribIter = attributes.keySet().iterator();
            while( attribIter.hasNext() )
            {
                String attribName = String.valueOf( attribIter.next() );
                String strAttribute = context.getTargetAttribute( relation.getEntity().getName(),
                                                                  attribName );
                try
                {
                    // A missing or non-numeric mapping makes this constructor throw
                    // NumberFormatException. That attribute is then skipped with the warning
                    // below.
                    Integer targetAttribute = new Integer( strAttribute );
                    if( !ignoredFields.contains( targetAttribute ))
                    {
                        values.put( targetAttribute, ((PlmAttribute)attributes.get( attribName )).getValue() );
                    }
                }
                catch( NumberFormatException e )
                {
                    // not a real problem, just log a warning and continue
                    LOGGER.warn( "Attribute '" + attribName + "' is not correctly mapped to an SDK attribute and will be ignored." );
                }
            }
        }
        // The server is not called when nothing is left to set.
        if( values.size() > 0 )
        {
            try
            {
                setProperties( row, values );
            }
            catch( APIException e )
            {
                // A failure is only logged, so an upload still goes on when setting the extra
                // properties fails.
                LOGGER.error( "Error while trying to set PLM API attributes for the new file relation. Error is: " + e.getMessage(), e );
            }
        }
    }

    

	/**
	 * Assign the given document relations to the given Agile object
	 */
	PlmResponse assignDocumentRelations(PlmContext context, PlmRequest request)
	{ PlmInternalResponse response = PlmImplHelper.createResponse( request, false );
    IAgileSession session = null;
    if( context instanceof SdkConnectorContext )
    {
      session = ((SdkConnectorContext)context).getSdkSession();
    }
    else
    {
      session = (IAgileSession)context.getParameterValue( "SdkSessionMapKey" );
    }
    if( null == session )
  	{
  			    String msg = "Could not locate valid SDK session in context to execute 'Document.create'";
            return PlmImplHelper.createErrorResponse( response, msg ); 
    }
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    boolean deleteRows = true; // by default, previous relations not contained in the request are deleted
    if( String.valueOf( false ).equals( request.getHeader().getParameterValue( "delete-rows" )) )
    {
        deleteRows = false;
    }
    try
    {
	    Collection objects = data.getObjects();
	    if(null != objects )
	    {
		    Iterator iter = objects.iterator();
		    while(iter.hasNext())
		    {
			    PlmObject document = (PlmObject)iter.next();
			    document = assignDocumentRelations(context,session, document, deleteRows);
			    resultData.addObject(document);	
	    	}
      }
    }
    catch( APIException e )
    {
      return SdkHelper.createErrorResponse( response, e );
    }
    catch( PlmException e )
    {
      return PlmImplHelper.createErrorResponse( response, e );
    }
	    
	return response;
}
    /**
	 * Assign the given document relations to the given PlmObject
	 */
    PlmObject assignDocumentRelations(PlmContext context, IAgileSession session, PlmObject parentDocument, boolean deleteRows) 
		throws PlmException,APIException
		{
			if(parentDocument == null) 
      {
        LOGGER.error("The Given relation has no parent Described");
				throw new PlmException("The parent Document is null for the given");
		}
    Map objAttributes = parentDocument.getAttributes();
    String entityName = parentDocument.getEntity().getName();
    IAgileObject agParentObject = SdkHelper.getObjectFromPlmObject(session, context, parentDocument);
    if( agParentObject == null)
    {
     // A missing parent gets the default subclass for its entity. A "subclass" option overrides it
     // only when it parses as an id. If the name lookup then fails, the option's id is kept with
     // the default name.
     String subclassName = SdkHelper.getDefaultSubclassName( context, entityName );
     Integer classId = SdkHelper.getSubClassId( session, subclassName );
      try
      {
     String optionClassId = SdkHelper.getObjectOptionValue( parentDocument, "subclass" );
     classId = new Integer( optionClassId );
     subclassName = SdkHelper.getSubclassName( session, classId );
     }
      catch( Exception ex )
      {
              // in case of error, do nothing and consider the default classId
      }
      Map fields = new HashMap();
       // Only attributes configured for the "create" action are copied into the new object's
       // fields.
       extractTargetFieldValue( context, entityName, subclassName, objAttributes, fields, "create" );
				agParentObject= session.createObject(classId, fields);
    }
     IDataObject agParentDocument = (IDataObject)agParentObject;
     if(agParentObject == null)
		 {
			throw new PlmException("The Document not found in PLM server");
		 }

    Collection relations = parentDocument.getRelations();
    relations = HandlerHelper.getRelationTypes( relations, "document-document-relation" );
    // The returned PlmObject is read from the server before any relation rows are added, so it
    // reflects the parent as it was before this call's structure changes.
    parentDocument = getPlmObject(context, session, agParentObject, parentDocument);
		if(null != relations)
		{
    Iterator iter = relations.iterator();
    while (iter.hasNext())
    {
			PlmRelation relation = (PlmRelation)iter.next();
			assignDocumentRelation( context, session, agParentDocument, relation, deleteRows );
        }
		}
    if( deleteRows )
    {
        // Runs after all relations are applied, so it can compare the server table against the
        // full list of relations just assigned.
        deletePreviousRelations(context, session, agParentDocument, relations, "CAX_BOM" ); // delegate to ObjectHandler
    }
     return parentDocument;
    }


    /**
	 * Remove an existing relation
	 */
    void removeRelation(PlmContext context, IAgileSession session, IDataObject agileObject, PlmRelation relation) throws APIException, PlmException
    { 
      if( null == relation )
      {
        return;
      }
	    ITable bomTable = agileObject.getTable( ItemConstants.TABLE_BOM );
	    if (bomTable != null && !bomTable.isEmpty()) 
	    {		
		    String childDocuNumber = relation.getAttributeValue( "child-number" );
		    Iterator documentStructure = bomTable.iterator();
		    while(documentStructure != null && documentStructure.hasNext()) 
		    {
			    IRow element = (IRow)documentStructure.next();
			    String strAttribute = context.getTargetAttribute( "document-document-relation", "child-number" );
			    if (element.getCell(new Integer(strAttribute)) != null) 
			    {				
				    String childNumber = (String)element.getCell(new Integer(strAttribute)).getValue();
				    if(childNumber != null && childNumber.equals(childDocuNumber)) 
				    {
					    bomTable.remove(element);
				    }
			    }
		    }
	    }
    }

     /**
	 * Assign the given document relation to/from the given Agile object
	 */
    void assignDocumentRelation( PlmContext context,
                                 IAgileSession session,
                                 IDataObject agileObject,
                                 PlmRelation relation,
                                 boolean deleteRows ) throws PlmException, APIException
    { Map relationFieldMap = new HashMap();
        Map objAttributesLcl = relation.getAttributes();
        PlmObject plmChildObject =  relation.getChild();
        HashMap fieldLcl = new HashMap();
	    IItem item = (IItem)agileObject;
	    ITable bomTable = null;
	    // Forces the common manufacturing site before the table is read, so the structure rows are
	    // not site-specific.
	    item.setManufacturingSite(ManufacturingSiteConstants.COMMON_SITE);
	    // While the item has a change that is not flagged as released, edits go to the redline
	    // BOM. Otherwise they go to the BOM.
	    if(item.getChange() != null && !item.getChange().isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)) 
	    {
	      bomTable = item.getTable( ItemConstants.TABLE_REDLINEBOM );
	    } 
	    else 
	    {
	      bomTable = item.getTable( ItemConstants.TABLE_BOM );
	    }
	    boolean isInBOM = false;
	    IRow relationRow = null;
        try
        {
          IAgileObject agChildObject = SdkHelper.getObjectFromPlmObject(session, context, plmChildObject);
          PlmObject child = null;
          // The child is created when it is not on the server, and also when its number is
          // "#AUTO_NUMBER", even if a lookup found something.
          if((agChildObject != null) && (!"#AUTO_NUMBER".equals(plmChildObject.getAttributeValue( "number" ))))
		        {
                child = plmChildObject;
            }
          else
          {
              child = create(context, session, plmChildObject);
          }
          String childNumber = relation.getAttributeValue("child-number");
          // When the relation gives no child number, the number of the found or created child is
          // used and written back onto the relation, so the row search below can match on it.
          if(StringHelper.isEmpty(childNumber))
          {
              childNumber = child.getAttributeValue("number");
              relation.setAttributeValue("child-number", childNumber);
          }
          // Recurses into the child with the same deleteRows setting. A parent without
          // document-document relations ends the recursion.
          assignDocumentRelations(context,  session, child, deleteRows);
        }
        catch( PlmException e )
        {
            LOGGER.error("The object creation for the ID : " + plmChildObject.getAttributeValue("number"), e);
            throw e;
        }
        catch(Exception e)
        {
            LOGGER.error( "Error in creating child object "+e.getMessage(), e);
            throw new PlmException( "Error in creating child object " + e.getMessage() );
        }
      //check for the child object in the existing bom table
        if (bomTable != null && !bomTable.isEmpty())
        {	String childDocuNumber = relation.getAttributeValue( "child-number" );
            Iterator structureIter = bomTable.iterator();
            while(structureIter != null && structureIter.hasNext()) 
			{		
				
				IRow element = (IRow)structureIter.next();
                String strAttribute = context.getTargetAttribute("document-document-relation", "child-number");
				if (element.getCell(new Integer(strAttribute)) != null)
                {
					String childNumber = (String)element.getCell(new Integer(strAttribute)).getValue();
					if(childNumber != null && childNumber.equals(childDocuNumber))
					{
						isInBOM = true;
					    relationRow = element;
					}
                }
            }
        }
	    // Builds the field map. Numeric target mappings become Integer ids, and anything else is
	    // kept as a string key. A missing mapping makes the key null, and that attribute is
	    // skipped.
	    if(null != objAttributesLcl)
	    {
		    Iterator iterLcl = objAttributesLcl.keySet().iterator();
		    while(iterLcl.hasNext())
		    {
			    Object key = iterLcl.next();
			    PlmAttribute attribute = (PlmAttribute)objAttributesLcl.get( key );
          String attribName = String.valueOf( key );
          String strAttribute = context.getTargetAttribute( "document-document-relation", attribName );
          relationFieldMap.put( attribName, strAttribute );
			    Object targetAttribute;
          try
          {
            targetAttribute = new Integer(strAttribute);
          }
          catch(NumberFormatException e)
          {
            targetAttribute = strAttribute;
          }
				//the configured condition tells whether the attribute is to be set for the create or update action
			    String condition = "";
			    // The configured condition is read for "create" when the row is new and for
			    // "update" when it exists. It stays empty when the table is read-only or absent.
			    if (!isInBOM && bomTable != null && !bomTable.isReadOnly())
			    {
                    condition = context.getAttributeValueForSource("document-document-relation", attribName, "create");
				}
				else if(isInBOM && bomTable != null && !bomTable.isReadOnly()) 
				{
					condition = context.getAttributeValueForSource("document-document-relation", attribName, "update");
				}
			    // New rows take every mapped attribute as it is. Existing rows skip the BOM item
			    // number, attributes whose condition is not empty or "true", and empty values. For
			    // example, on update an attribute with condition "false" or value "" is left
			    // unchanged.
			    if(null != targetAttribute && (!isInBOM || (!targetAttribute.equals(ItemConstants.ATT_BOM_ITEM_NUMBER)
			       && (condition == null || condition.length() == 0 || "true".equalsIgnoreCase(condition)) && attribute.getValue() != null && attribute.getValue().length() > 0))) 
			      { 
				      fieldLcl.put(targetAttribute, attribute.getValue());
			      }
		      }
	      }
        //if the bom table does not have the row yet, create a row with the values, otherwise update it
		if (!isInBOM && bomTable != null && !bomTable.isReadOnly()) 
		{			  
			relationRow = bomTable.createRow(fieldLcl);
			
		} else if(bomTable.isReadOnly()){
			throw new PlmException( "The BOM table is readonly may be other user has locked it" );
		} else if(isInBOM && bomTable != null && !bomTable.isReadOnly()) {
			relationRow.setValues(fieldLcl);
		}
    }

  /**
   * Deletes the server document found for the object and returns the request object. The "number"
   * attribute is read only to name the document in the not-found message.
   */
  @Override
  protected PlmObject delete(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException
  {
		if( object == null ) 
    {
      LOGGER.error("The given object is null");
      throw new PlmException("The given object is null");
		}
		
		PlmAttribute attribute = object.getAttribute("number");
    String docNr = attribute.getValue();
		
		IAgileObject agObject = SdkHelper.getObjectFromPlmObject(session, context, object);
		if ((agObject == null)) 
    {
      throw new PlmException("The document for the given identity = " + docNr + " does not exist");
    }
		IDataObject document = (IDataObject)agObject;		
		
		document.delete();
		return object;
	  }
  
  /**
	 * Search the given document relation(s) within  the given agile object
	 */
    Collection findDocumentRelations(PlmContext context, IAgileObject agileObject, PlmObject plmObject) throws APIException, PlmException
	{
    IAgileSession session = SdkHelper.getSessionFromContext( context );
    ITable bomTable = ((IDataObject)agileObject).getTable( ItemConstants.TABLE_BOM );
    return getRelations4Type(context, plmObject, session, bomTable, ItemConstants.CLASS_DOCUMENTS_CLASS, "document-document-relation");
	}
  
  /**
	 * Search the given document attachment relation(s) within  the given agile object
	 */
    Collection findDocumentAttachementRelations(PlmContext context, IAgileObject agileObject, PlmObject plmObject) throws APIException, PlmException
	{
    IAgileSession session = SdkHelper.getSessionFromContext( context );
    ITable attachments = ((IDataObject)agileObject).getTable( ItemConstants.TABLE_ATTACHMENTS );
    return getRelations4Type(context, plmObject, session, attachments, null, "document-file-relation");
	}

    /**
	 * Search the given document relation within  the given agile object
	 */
    PlmRelation findDocumentRelation(PlmContext context, IAgileObject agileObject, PlmRelation plmRelation) throws APIException, PlmException
	{
    IAgileSession session = SdkHelper.getSessionFromContext( context );
    ITable relationsTable = ((IDataObject)agileObject).getTable( ItemConstants.TABLE_BOM );
    return getRelation4Type(context, plmRelation, session, relationsTable, null, "document-document-relation");
	}
    /**
	 * Search the given document attachment relation within  the given agile object
	 */
    PlmRelation findDocumentAttachementRelation(PlmContext context, IAgileObject agileObject, PlmRelation plmRelation) throws APIException, PlmException
	{
    IAgileSession session = SdkHelper.getSessionFromContext( context );
    ITable relationsTable = ((IDataObject)agileObject).getTable( ItemConstants.TABLE_ATTACHMENTS );
   
    return getRelation4Type(context, plmRelation, session, relationsTable, null, "document-file-relation");
	}
   
}
