/*
 * Wraps a PLM entity as a document whose CAD and lifecycle fields are named string attributes,
 * read through getAttributeValue and written through setAttributeValue on the inherited base
 * object. The single-value setters catch PlmException and only log it, while setRevision and
 * setProperties pass it on. The timestamp and validity dates are also kept in fields and written
 * to attributes as local date-time strings. Each getApproval call copies the validity dates and
 * the detail level into one cached approval object. The relation builders create typed relations
 * through PlmFactory and attach them here, and inject converts a generic object to its concrete
 * type before copying it in.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.om.PlmApproval;
import com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation;
import com.jalvono.plmapi.api.om.PlmDocumentFileRelation;
import com.jalvono.plmapi.api.om.PlmDocumentType;
import com.jalvono.plmapi.api.om.PlmFactory;
import com.jalvono.plmapi.api.om.PlmFile;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.DateTime;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public class PlmDocumentTypeImpl extends PlmExtendedObjectImpl implements PlmDocumentType {
	private static final long serialVersionUID = -2634505124912195522L;

	/**
	 * Built through PlmFactory from an entity name and an action, unlike the download action next
	 * to it, which is a fixed string.
	 */
	public static final String ACTION_ASSIGN_FILES = PlmFactory.getActionName("document", "assignfiles"); 

	public static final String ACTION_DOWNLOAD_FILES = "downloadFiles"; 

	private static final Logger LOGGER = Trace.getLogger(PlmDocumentTypeImpl.class);
	
	/**
	 * These date fields are set only by setValidFromDate and setValidUntilDate. getApproval reads
	 * them, not the stored attributes.
	 */
	private Date mValidFromDate;
	private Date mValidUntilDate;
	/**
	 * Set only after the timestamp attribute is written without error; getCadTimestamp returns
	 * this field, not the stored attribute.
	 */
	private Timestamp mCadTimestamp;
	/**
	 * Cached approval, created on the first getApproval call and refilled on every call after
	 * that.
	 */
	private PlmApproval mApproval;
	
	public PlmDocumentTypeImpl(PlmEntity entityPar) {
		super(entityPar);
	}

	/**
	 * Accepts only an entity named document, ignoring case, so "Document" also passes; any other
	 * name throws before anything is copied. The argument must also implement PlmChild, or the
	 * cast throws ClassCastException.
	 */
	public PlmDocumentTypeImpl(PlmObject plmObjectPar) throws PlmException {
		super(plmObjectPar.getEntity());
		//Verify if entity name is of a Document type
		if (!"document".equalsIgnoreCase(plmObjectPar.getEntity().getName())){
			throw new PlmException("The object is not of type Part");
		}
		inject((PlmChild)plmObjectPar);
	}

	public String getCadDrawingName() throws PlmException {
		return getAttributeValue( "drawing-name");
	}

	public String getCadFamily() throws PlmException {
		return getAttributeValue( "cad-family");
	}

	public String getCadFilePath() throws PlmException {
		return getAttributeValue( "file-path");
	}

	public String getCadFrameId() throws PlmException {
		return getAttributeValue( "frame-id");
	}

	public String getCadLocalFlag() throws PlmException {
		return getAttributeValue( "local-flag");
	}

	public String getCadName() throws PlmException {
		return getAttributeValue( "cad-name");
	}

	public String getOldCadFilePath() throws PlmException {
		return getAttributeValue( "old-file-path");
	}

	public String getCadProjectName() throws PlmException {
		return getAttributeValue( "project-name");
	}

	public String getCadSubType() throws PlmException {
		return getAttributeValue( "cad-sub-type");
	}

	public Timestamp getCadTimestamp() {
		return mCadTimestamp;
	}

	public String getCadType() throws PlmException {
		return getAttributeValue( "cad-type");
	}

	public String getCadVariant() throws PlmException {
		return getAttributeValue( "variant");
	}

	public String getDetailLevel() throws PlmException {
		return getAttributeValue( "detail-level");
	}

	public String getGeometryType() throws PlmException {
		return getAttributeValue( "geometry-type");
	}

	/**
	 * Returns the entity name rather than an attribute, so for an object built by the PlmObject
	 * constructor it is document in whatever case the entity uses.
	 */
	public String getDocumentType() throws PlmException {
		return this.getEntity().getName();
	}

	public String getCreatingSystem() throws PlmException {
		return getAttributeValue( "creating-system");
	}

	public String getCadFileName() throws PlmException {
		return getAttributeValue( "file-name");
	}

	public String getOldCadFileName() throws PlmException {
		return getAttributeValue( "old-file-name");
	}

	/**
	 * Private and read only by getApproval. It returns the cached field, which stays null until
	 * the matching protected setter receives a non-null date.
	 */
	private Date getValidFromDate()  throws PlmException{
		return mValidFromDate; 
	}

	private Date getValidUntilDate()  throws PlmException{
		return mValidUntilDate;
	}

	/**
	 * Reuses one cached approval and on each call overwrites its name with null, its status with
	 * the detail-level attribute and its dates with the cached fields. Values set on the returned
	 * object, or on one passed to setApproval, are replaced by the next call, and every caller
	 * gets the same instance.
	 */
	public PlmApproval getApproval() throws PlmException {
		if (mApproval == null) {
			mApproval = new PlmApprovalImpl();
		}
		mApproval.setName(null);
		mApproval.setStatus(getDetailLevel());
		mApproval.setValidFromDate(getValidFromDate());
		mApproval.setValidUntilDate(getValidUntilDate());
		return mApproval;
	}

	public String getRevision() throws PlmException {
		return getAttributeValue( "revision");
	}
	
	// Set operations
	public void setCadDrawingName(String cadDrawingNamePar) {
		// Unlike the other setters, this one also prints the stack trace as well as logging it.
		// Like them, it swallows PlmException, so the caller cannot tell that the write failed.
		try {
			setAttributeValue( "drawing-name", cadDrawingNamePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadDrawingName", exc);
			exc.printStackTrace();
		}
		
	}

	public void setCadFamily(String cadFamilyPar) {
		try {
			setAttributeValue( "cad-family", cadFamilyPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadFamily", exc);
		}		
	}

	public void setCadFilePath(String cadFilePathPar) {
		try {
			setAttributeValue( "file-path", cadFilePathPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadFilePath", exc);
		}	
	}

	public void setCadFrameId(String cadFrameIdPar) {
		try {
			setAttributeValue( "frame-id", cadFrameIdPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadFrameId", exc);
		}		
	}


	public void setCadLocalFlag(String cadLocalFlagPar) {
		try {
			setAttributeValue( "local-flag", cadLocalFlagPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadLocalFlag", exc);
		}		
	}

	public void setCadName(String cadNamePar) {
		try {
			setAttributeValue( "cad-name", cadNamePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadName", exc);
		}
	}

	public void setOldCadFilePath(String cadOldFilePathPar) {
		try {
			setAttributeValue( "old-file-path", cadOldFilePathPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadOldFilePath", exc);
		}		
	}

	public void setCadProjectName(String cadProjectNamePar) {
		try {
			setAttributeValue( "project-name", cadProjectNamePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadProjectName", exc);
		}		
	}

	public void setCadSubType(String cadSubTypePar) {
		try {
			setAttributeValue( "cad-sub-type", cadSubTypePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadSubType", exc);
		}		
	}

	public void setCadTimestamp(Timestamp cadTimestampPar) {
		// DateTime formats the timestamp as a local date-time string before it is stored under
		// timestamp. The field is assigned after the write, so on PlmException it keeps its
		// earlier value.
		try {
			DateTime dateTimePar = new DateTime(cadTimestampPar);
			setAttributeValue( "timestamp", dateTimePar.formatLocalDateTime());		
			mCadTimestamp = cadTimestampPar;
		}catch (PlmException exc){
			LOGGER.error("Error setting CadTimestamp", exc);
		}		
	}

	public void setCadType(String cadTypePar) {
		try {
			setAttributeValue( "cad-type", cadTypePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadType", exc);
		}			
	}

	public void setCadVariant(String cadVariantPar) {
		try {
			setAttributeValue( "variant", cadVariantPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadVariant", exc);
		}			
	}

	public void setDetailLevel(String detailLevelPar) {
		try {
			setAttributeValue( "detail-level", detailLevelPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting DetailLevel", exc);
		}			
	}

	public void setGeometryType(String geometryTypePar) {
		try {
			setAttributeValue( "geometry-type", geometryTypePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting GeometryType", exc);
		}			
	}

	public void setCreatingSystem(String creatingSystemPar) {
		try {
			setAttributeValue( "creating-system", creatingSystemPar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CreatingSystem", exc);
		}			
	}

	public void setCadFileName(String cadFileName) {
		try {
			setAttributeValue( "file-name", cadFileName);
		} catch (PlmException exc){
			LOGGER.error("Error setting FileName", exc);
		}			
	}

	public void setOldCadFileName(String oldFileNamePar) {
		try {
			setAttributeValue( "old-file-name", oldFileNamePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting CadDrawingName", exc);
		}			
	}

	protected void setValidFromDate(Date validFromDatePar) {
		// A null date is ignored, so the earlier field and attribute stay in place. The field is
		// assigned before the attribute write, so after a failed write the field, and therefore
		// getApproval, can hold a date the attribute does not.
		if(validFromDatePar == null) return;
		mValidFromDate = validFromDatePar;
		try {
			DateTime dateTimePar = new DateTime(validFromDatePar);
			setAttributeValue( "valid-from-date", dateTimePar.formatLocalDateTime());		
		}catch (PlmException exc){
			LOGGER.error("Error setting Valid From Date ", exc);
		}
	}

	protected void setValidUntilDate(Date validUntilDatePar) {
		// Follows the same rules as setValidFromDate, but stores under valid-to-date, which is the
		// key setProperties reads for this date.
		if(validUntilDatePar == null) return;
		mValidUntilDate = validUntilDatePar;
		DateTime dateTime = new DateTime(mValidUntilDate);
		try {
			setAttributeValue( "valid-to-date", dateTime.formatLocalDateTime());
		} catch (PlmException exc){
			LOGGER.error("Error setting Valid Until Date", exc);
		}
	}

	public void setApproval(PlmApproval approvalPar) {
		// Replaces the cached approval, but getApproval still overwrites its name, status and
		// dates on the next call.
		mApproval = approvalPar;
	}

	/**
	 * Unlike the single-value setters, this one lets PlmException reach the caller.
	 */
	public void setRevision(String docRevision) throws PlmException {
		setAttributeValue( "revision", docRevision);
	}

	/**
	 * Throws for a null or empty map. Every key is written whether present or not, so absent keys
	 * write null. A non-String value throws ClassCastException. The first PlmException stops the
	 * remaining writes and is logged, then thrown. "description" is set here although this class
	 * has no accessor for it.
	 */
	public void setProperties(Map mapPar) throws PlmException {
		if (mapPar == null || mapPar.size() <= 0) throw new PlmException("The parametere is null or has no values");
		try {
			setAttributeValue("drawing-name", (String)mapPar.get("drawing-name"));
			setAttributeValue("cad-family", (String)mapPar.get("cad-family"));
			setAttributeValue("file-path", (String)mapPar.get("file-path"));
			setAttributeValue("frame-id", (String)mapPar.get("frame-id"));
			setAttributeValue("local-flag", (String)mapPar.get("local-flag"));
			setAttributeValue("cad-name", (String)mapPar.get("cad-name"));
			setAttributeValue("old-file-path", (String)mapPar.get("old-file-path"));
			setAttributeValue("project-name", (String)mapPar.get("project-name"));
			setAttributeValue("cad-sub-type", (String)mapPar.get("cad-sub-type"));
			setAttributeValue("cad-type", (String)mapPar.get("cad-type"));
			setAttributeValue("variant", (String)mapPar.get("variant"));
			setAttributeValue("creating-system", (String)mapPar.get("creating-system"));
			setAttributeValue("detail-level", (String)mapPar.get("detail-level"));
			setAttributeValue("description", (String)mapPar.get("description"));
			setAttributeValue("revision", (String)mapPar.get("revision"));
			setAttributeValue("file-name", (String)mapPar.get("file-name"));
			setAttributeValue("geometry-type", (String)mapPar.get("geometry-type"));
			setAttributeValue("old-file-name", (String)mapPar.get("old-file-name"));
			// The three date entries must be Timestamp and Date objects, not strings, or the casts
			// throw ClassCastException. They go through the setters, so a PlmException from them
			// is only logged and never reaches the catch below, and a null validity date leaves
			// the earlier value in place.
			setCadTimestamp((Timestamp)mapPar.get("timestamp"));
			setValidFromDate(((Date)mapPar.get("valid-from-date")));
			setValidUntilDate(((Date)mapPar.get("valid-to-date")));
		}catch (PlmException exc){ LOGGER.error("Error setting attribute", exc); throw exc; }
	}
	
	/**
	 * The factory receives this document first and the file second. addRelation attaches the
	 * relation here, and the same instance is returned so the caller can set its attributes.
	 */
	public PlmDocumentFileRelation createFileRelation(PlmFile plmFile) throws PlmException {
		PlmDocumentFileRelation documentFileRelation =
											PlmFactory.createDocumentFileRelation(this, plmFile);
		addRelation(documentFileRelation);
		return documentFileRelation;
	}	

	/**
	 * Same pattern as createFileRelation, with another document as the second argument.
	 */
	public PlmDocumentDocumentRelation createDocumentRelation(PlmDocumentType plmDocument) throws PlmException {
		PlmDocumentDocumentRelation documentRelation =
											PlmFactory.createDocumentDocumentRelation(this, plmDocument);
		addRelation(documentRelation);
		return documentRelation;
	}

	/**
	 * Copies the general state through the superclass, then takes the argument's approval through
	 * its getApproval. When the argument is a PlmDocumentTypeImpl, that returns its cached
	 * instance, so the two objects then share one approval.
	 */
	protected void inject(PlmDocumentType plmDocument) throws PlmException {
		//Use the super class method for general initialization
		super.inject(plmDocument);
    	mApproval = plmDocument.getApproval();
    }	

	/**
	 * Converts the input to its concrete type, rebuilding its relations, before the general copy.
	 * If conversion throws PlmException, the error is logged and the original object is copied
	 * instead, so no PlmException leaves this method.
	 */
	public void inject(PlmObject plmObject) {
    	PlmObject concreteObject = null;
		try { 
			concreteObject = PlmObjectMapHelper.getConcreteObject(plmObject);
		} catch (PlmException exc){
			LOGGER.error(exc);
			concreteObject = plmObject;
		}
		//Use the super class method for general initialization
		super.inject(concreteObject);
    }		

}
