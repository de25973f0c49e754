package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.om.PlmDocumentType;
import com.jalvono.plmapi.api.om.PlmFactory;
import com.jalvono.plmapi.api.om.PlmPartDocumentRelation;
import com.jalvono.plmapi.api.om.PlmPartPartRelation;
import com.jalvono.plmapi.api.om.PlmPartRevision;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

/**
 * Part revision whose fields are kept as named attributes of the underlying entity. Each getter
 * and its setter must use the same key, e.g. "number" for the identifier.
 */
public class PlmPartRevisionImpl extends PlmExtendedObjectImpl
		implements
			PlmPartRevision {
	private static final long serialVersionUID = -8848003456794121172L;

	private final static Logger LOGGER = Trace.getLogger(PlmPartRevisionImpl.class);
	/**
	 * Constructor
	 * @param entity entity to create
	 */
	public PlmPartRevisionImpl(PlmEntity entity) {
		super(entity);
	}
	/**
	 * Constructor
	 * @param object object to create using
	 */
	public PlmPartRevisionImpl(PlmObject object) {
		// The new wrapper shares the given object's entity. The object must be a PlmChild or the
		// cast throws ClassCastException.
		super(object.getEntity());
		// Resolves and injects the concrete object, falling back to the given object itself.
		inject((PlmChild) object);
	}
	/**
	 * @return the part number.
	 * @throws PlmException General exception
	 */
	public String getIdentifier() throws PlmException {
		return (getAttributeValue("number"));
	}
	/**
	 * @return the part category.
	 * @throws PlmException General exception
	 */
	public String getCategory() throws PlmException {
		return (getAttributeValue("category"));
	}
	/**
	 * @return the description.
	 * @throws PlmException General exception
	 */
	public String getDescription() throws PlmException {
		return (getAttributeValue("description"));
	}
	/**
	 *
	 * @return the lifecycle state
	 * @throws PlmException General exception
	 */
	public String getLifecycleState() throws PlmException {
		return (getAttributeValue("lifecycle-phase"));
	}
	/**
	 * Specifies the product line to which the part is associated.
	 *
	 * @return product lines
	 * @throws PlmException General exception
	 */
	public String getProductLines() throws PlmException {
		return (getAttributeValue("product-lines"));
	}
	/**
	 * @return the part revision name
	 * @throws PlmException General exception
	 */
	public String getRevision() throws PlmException {
		return (getAttributeValue("revision"));
	}
	/**
	 *
	 * @return the type
	 * @throws PlmException General exception
	 */
	public String getType() throws PlmException {
		return (getAttributeValue("type"));
	}
	/**
	 *
	 * @return the revision incorporation date
	 * @throws PlmException General exception
	 */
	public String getRevisionIncorporateDate() throws PlmException {
		return (getAttributeValue("rev-incorporate-date"));
	}

	/**
	 *
	 * @return the revision release date
	 * @throws PlmException General exception
	 */
	public String getRevisionReleaseDate() throws PlmException {
		return (getAttributeValue("rev-release-date"));
	}
	/**
	 *
	 * @return the part size
	 * @throws PlmException General exception
	 */
	public String getSize() throws PlmException {
		return (getAttributeValue("size"));
	}
	/**
	 * @param ident set the part number
	 * @throws PlmException General exception
	 */
	public void setIdentifier(String ident) throws PlmException {
		setAttributeValue("number", ident);
	}
	/**
	 * @param category set the category
	 * @throws PlmException General exception
	 */
	public void setCategory(String category) throws PlmException {
		setAttributeValue("category", category);
	}
	/**
	 * @param description Set the description
	 * @throws PlmException General exception
	 */
	public void setDescription(String description) throws PlmException {
		setAttributeValue("description", description);
	}
	/**
	 * @param lifeCycle set the lifecycle
	 * @throws PlmException General exception
	 */
	public void setLifecycleState(String lifeCycle) throws PlmException {
		setAttributeValue("lifecycle-phase", lifeCycle);
	}
	/**
	 * @param product set the product lines
	 * @throws PlmException General exception
	 */
	public void setProductLines(String product) throws PlmException {
		setAttributeValue("product-lines", product);
	}
	/**
	 * @param revision set the revision
	 * @throws PlmException General exception
	 */
	public void setRevision(String revision) throws PlmException {
		setAttributeValue("revision", revision);
	}
	/**
	 * @param type set the type
	 * @throws PlmException General exception
	 */
	public void setType(String type) throws PlmException {
		setAttributeValue("type", type);
	}
	/**
	 * @param revisionIncorDate set the revision incorporation date
	 * @throws PlmException General exception
	 */
	public void setRevisionIncorporateDate(String revisionIncorDate) throws PlmException {
		setAttributeValue("rev-incorporate-date", revisionIncorDate);
	}
	/**
	 * @param revisionDate set the revision release date
	 * @throws PlmException General exception
	 */
	public void setRevisionReleaseDate(String revisionDate) throws PlmException {
		setAttributeValue("rev-release-date", revisionDate);
	}
	/**
	 * @param size set the size
	 * @throws PlmException General exception
	 */
	public void setSize(String size) throws PlmException {
		setAttributeValue("size", size);
	}
	/**
	 * Creates a link between a document and a part revision
	 *
	 * @param documentType relation type
	 * @return relation
	 * @throws PlmException General exception
	 */
	public PlmPartDocumentRelation createDocumentRelation(PlmDocumentType documentType)
			throws PlmException {
		// The factory builds the relation with this revision as its part. It is then added to this
		// revision's relations, so the caller gets it already attached.
		PlmPartDocumentRelation documentRelation = PlmFactory.createPartDocumentRelation(this,
				documentType);
		addRelation(documentRelation);
		return (documentRelation);
	}
	/**
	 * Creates a link between parts
	 *
	 * @param partRevision revision
	 * @return relation
	 * @throws PlmException General exception
	 */
	public PlmPartPartRelation createPartRelation(PlmPartRevision partRevision) throws PlmException {
		// This revision is passed first, so it is the owning side of the link. The relation is
		// registered here before it is returned.
		PlmPartPartRelation partRelation = PlmFactory.createPartPartRelation(this, partRevision);
		addRelation(partRelation);
		return (partRelation);
	}
	/**
	 * Injects the concrete object of the given object, or the object itself
	 * if it can't be resolved.
	 *
	 * @param child object to inject
	 */
	public void inject(final PlmObject child) {
		// Resolution failures are only logged, never rethrown. The caller always gets an injected
		// object: the concrete one if found, otherwise the one passed in.
		PlmObject object = null;
		try {
			object = PlmObjectMapHelper.getConcreteObject(child);
		} catch (PlmException ex) {
			LOGGER.error(ex);
			object = child;
		}
		// Runs after the fallback, so the parent inject always receives a non-null object whenever
		// child is non-null.
		super.inject(object);
	}
}
