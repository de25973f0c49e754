package com.jalvono.plmapi.fm;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.VersionNumber;

import java.util.HashMap;
import java.util.Map;

public final class FmClientFactory
{
    /** logger */
    private static final Logger LOGGER = Trace.getLogger(FmClient.class);

    /** instances */
    private static Map<PlmSession, FmClient> sInstances = new HashMap<PlmSession, FmClient>();
    
    /** the version when dfm client was supported */
    private static final VersionNumber VN_DFM_CLIENT = new VersionNumber("9.2.2.1");
    
    /**
     * no instances
     */
    private FmClientFactory()
    {}
    
    /**
     * get fm client
     * 
     * @param session the plm session
     * @return the fm client
     */
    public static synchronized FmClient getInstance(PlmSession session)
        throws PlmException
    {
        FmClient result = sInstances.get(session);
        if(null == result)
        {
            String version = session.getServerData().getServerVersion();
            VersionNumber vn = new VersionNumber(version);
            if(vn.isGreaterEqualPatch(VN_DFM_CLIENT))
            {
                result = new IfsFmClient(session, LOGGER);
            }
            else
            {
                result = new WebFmClient(session, LOGGER);
            }
            // Stored only after construction succeeds, so a client whose constructor throws is not
            // cached and the next call tries again.
            sInstances.put(session, result);
        }
        return result;
    }
}
