package com.jalvono.plmapi.connector.sdk;

/**
 * This class contains the mapping between tables (row > column) and the child entities. 
 *
 */
public class SdkConnectorTableMapping {
	/**
	 * Immutable once built. SdkConnectorConfig creates instances only when id, relation type and
	 * child entity are all non-null. The protected constructor limits creation to this package and
	 * subclasses.
	 */
	private Integer mId;
	private String mRelationType;
	private String mChildEntityName;
	
	/**
	 * Instantiates a SdkConnectorTableMapping object.
	 * @param id the table / row -> column location of the table
	 * @param relationType the relation type to be used for automatically creating a relationship
	 * @param childEntityName the child entity name affected if location is populated 
	 */
	protected SdkConnectorTableMapping(Integer id, String relationType, String childEntityName) {
		mId = id;
		mRelationType = relationType;
		mChildEntityName = childEntityName;
	}
	/**
	 * Gets the id associated with this table mapping
	 * @return the id
	 */
	public Integer getId() {
		return mId;
	}
	/**
	 * Gets the relation type associated with this table mapping
	 * @return the relationType
	 */
	public String getRelationType() {
		return mRelationType;
	}
	/**
	 * Gets the child entity name associated with this table mapping
	 * @return the childEntityName
	 */
	public String getChildEntityName() {
		return mChildEntityName;
	}
}
