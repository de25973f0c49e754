/*
 * Looks up a part's CAD association by forwarding the context and request to an ItemService held
 * per handler instance and returning its response unchanged; the operation name is ignored.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartGetCadAssociationHandler extends SdkHandler {
	private ItemService itemService = new ItemService(PartGetCadAssociationHandler.class);

	public PartGetCadAssociationHandler() {
		super(PartGetCadAssociationHandler.class);
	}

    public String getRCSId() {
        return getClassRCSId();
    }

    /**
     * Fixed id string shared by the static and instance accessors.
     */
    public static String getClassRCSId() {
        return "$Id: PartGetCadAssociationHandler.java,v 34.4 2007/07/05 20:47:39 devuser Exp $";
    }

	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
	    return this.itemService.getCADAssociation(context, request);
	}
}
