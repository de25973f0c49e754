package com.jalvono.plmapi.eci.ws;

import com.jalvono.eci.ConTypeEnum;
import com.jalvono.eci.ConnectionException;
import com.jalvono.eci.EciConParams;
import com.jalvono.eci.EciPacket;
import com.jalvono.eci.EciPar;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.eci.EciProtocolHandler;
import com.jalvono.eci.IpcConParams;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.StringArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.Base64;
import org.apache.axis.encoding.ser.VectorDeserializerFactory;
import org.apache.axis.encoding.ser.VectorSerializerFactory;
import org.w3c.dom.Element;

/**
 * A handler that implements the connection protocol <em>ws</em> which
 * transmits the call parameters to a web service and returns the result
 * from the web service.
 */
public class PlmApiWebServiceHandler implements EciProtocolHandler {

    private final static Logger LOG = Trace.getLogger(PlmApiWebServiceHandler.class);

    private EciPacket   mResult = null;

    private PlmApiWebServiceParams  mParams;
    
    private String connType = "";
    
    private static final String CONN_TYPE_PREFIX = "ConnType=";

    private String mEncoding = "";

    private Service mService;
    private Call mCall;
    private String mEndpoint;
    
    private static final String CONNECT_FUNCTION = "connect";

    private static final String DEFAULT_WS_PROVIDER = "PlmApiWebService";

    private static final QName QN_INPUT_PARAM = new QName("http://ecp.jalvono.com/EciInputParameter", "EciInputParameter");
    private static final QName QN_OUTPUT_PARAM = new QName("http://ecp.jalvono.com/EciResultParameter", "EciResultParameter");
    private static final QName QN_EXECUTE = new QName("http://ecp.jalvono.com/", "execute");

	private int count = 0;
	
	private static final int MAX_RECONNECTION_TIMES = 10;    

    /**
     * Create the webservice protocol handler.
     * @param params connection parameters.
     * @param timeout Timeout for communicating in milliseconds.
     * @throws ConnectionException if establishing connection fails
     * @throws IllegalStateException if connection is in illegal state.
     */
    public PlmApiWebServiceHandler(EciConParams params, int timeout)
            throws ConnectionException, IllegalStateException {

        mParams   = (PlmApiWebServiceParams) params;
        mEndpoint = mParams.getBaseURL() + "/" + DEFAULT_WS_PROVIDER;
        setConnType( mParams );
        init();
        setTimeout(timeout);
        connect();
    }

    private void setConnType( PlmApiWebServiceParams params )
    {
    	String options = mParams.getOptions();    	

    	if( options.indexOf( CONN_TYPE_PREFIX ) == 0 && options.indexOf( "," ) > 0 )
    	{
    		connType = options.substring( CONN_TYPE_PREFIX.length(), options.indexOf( "," ) );
    	}
    }
    
    
    
    /**
     * Create the service and the call, registering the vector type mappings.
     */
    private String init() throws ConnectionException {

        try {

            if (mService == null) {
                mService = new Service();
                mCall = (Call) mService.createCall();
                mCall.setMaintainSession(true);
                mCall.registerTypeMapping(Vector.class, QN_INPUT_PARAM, new VectorSerializerFactory(Vector.class, QN_INPUT_PARAM), new VectorDeserializerFactory(
                        Vector.class, QN_INPUT_PARAM), true);
                mCall.registerTypeMapping(Vector.class, QN_OUTPUT_PARAM, new VectorSerializerFactory(Vector.class, QN_OUTPUT_PARAM),
                        new VectorDeserializerFactory(Vector.class, QN_OUTPUT_PARAM), true);
                mCall.addParameter("EciInputParameter", QN_INPUT_PARAM, ParameterMode.IN);
                mCall.setReturnType(QN_OUTPUT_PARAM);
            }

            return "";
        }
        catch (Exception exp) {
            String errMsg = "Unable to initialize service";

            throw new ConnectionException(errMsg, exp);
        }

    }

    private void connect() throws ConnectionException, IllegalStateException {

        // Builds parameter list
        EciParBuffer buffer = new EciParBuffer();
        // Adds partner Id.
        buffer.addNew(mParams.getPartnerId());
        //Adds user id
        buffer.addNew(mParams.getUser());
        //Adds user password, encrypted with the user's id and the application URL as key
        if (mParams.getPassword() != null && mParams.getUser() != null) {
            String encryptedPwd = encrypt(mParams.getPassword(),  mParams.getUser() + mParams.getApplicationURL() );
            buffer.addNew(encryptedPwd);
        }
        // Adds null if password or user is missing
        else {
            buffer.addNew((String)null);
        }
        //Adds node
        buffer.addNew(mParams.getNode());
        // Adds resource name (aka WebAPI Service name)
        buffer.addNew(mParams.getResource());
        //Adds application URL
        buffer.addNew(mParams.getApplicationURL());
        // Adds connection options, without a leading connection type
        String options = mParams.getOptions();
        if( options.indexOf( CONN_TYPE_PREFIX ) == 0 && options.indexOf( "," ) > 0 )
        {
        	buffer.addNew( options.substring( options.indexOf( "," ) + 1 ) );
        }
        else
        {
        	buffer.addNew( options );
        }
        
        // Make the invocation
        try {
            call(CONNECT_FUNCTION, new EciPar(buffer));
        }
        catch (IOException e) {
        	// Add cause to ConnectException
        	Throwable t = e.getCause();
        	if ( t == null ) {t = e;}
            throw new ConnectionException(e.getMessage(),t);
        }
    }

    /**
     * Invoke WebService function without parameters.
     * @param sFuncName name of the function.
     * @return Packet with Agile response.
     * @throws IOException if communication fails.
     * @throws IllegalStateException if connection is in illegal state.
     */

    public synchronized EciPacket call(String sFuncName) throws IOException,
            IllegalStateException {

        mResult = call(sFuncName, null);
        return mResult;
    }

    /**
     * Invoke the <code>service</code> function.
     * @param sFuncName name of the function.
     * @param oInPar Packet with parameters.
     * @return Packet with Agile response.
     * @throws IOException if communication fails.
     * @throws IllegalStateException if connection is in illegal state.
     * @throws ConnectionException
     */
    public synchronized EciPacket call(String sFuncName, EciPar oInPar)
            throws IOException, IllegalStateException {

        LOG.enter("call", "method=" + sFuncName );
        URL urlEndPoint = null;
        
        try {
            // Builds parameters list

            Vector param = null;

            if (oInPar == null) {
                param = new Vector(0);
            }
            else {
                param = convertEciPar(oInPar);
            }

            // Adds method name as first parameter
            String[] methodName = { sFuncName };
            param.add(0, methodName);

            urlEndPoint = new URL(mEndpoint);
            mCall.setTargetEndpointAddress(urlEndPoint);
            // sets the operation qualified name
            mCall.setOperationName(QN_EXECUTE);
            // makes the call
            Vector resultVec = null;

            Object[] soapPar = { param };
            
            try {
	            if (mParams != null) {
	            	String userName = mParams.getUser();
	            	String password = mParams.getPassword();
	            	if ( ! StringHelper.isEmpty( userName ) ) {
	            		mCall.setUsername(userName);
	            	}
	            	if ( ! StringHelper.isEmpty( password ) ) {
	            		mCall.setPassword(password);
	            	}
	            }
	            
            } catch ( ClassCastException cce ) {
            	
            } catch ( NullPointerException npe ) {
            	
            } catch ( IndexOutOfBoundsException ioobe ) {
            	
            }
                    
            resultVec = (Vector) mCall.invoke(soapPar);

            // builds result
            EciParBuffer resBuf = new EciParBuffer();

            resBuf.addNew(resultVec);
            mResult = new EciPacket(sFuncName, new EciPar(resBuf));
            count = 0;

        }
        catch (MalformedURLException mfue) {

            String errMsg = "Service endpoint Url(" + mEndpoint + ") not valid";
            throw new IOException(errMsg);
        }
        catch (AxisFault af) {
        	String message = af.getFaultString();
        	if (    	
        			"java.lang.NullPointerException".equals(message) &&
        			CONNECT_FUNCTION.equals(sFuncName)
        	) {
        		message = "Could not reach the endpoint WS URL.";
        		LOG.leave("call", message + " : " + af.getFaultReason() + " : " + af.getLocalizedMessage());
        		IOException ioe = new IOException(message);
        		fillStkTrcFromAxisFault(ioe, af);
        		throw ioe;
        	}
        	
        	// connection types other than eci pass the fault on
        	if ( ! connType.equalsIgnoreCase("eci") ) {
        		LOG.leave("call", message + " : " + af.getFaultReason() + " : " + af.getLocalizedMessage());
                IOException io = new IOException(message);
                fillStkTrcFromAxisFault(io, af);
        		throw io;
        	}

        	// eci connection type: map the fault and retry if possible
        	int errCode = 0;
        	boolean isInited = false; // used in internal retry loop.
        	
        	if (message.indexOf("ConnectionException") >= 0) {
        		LOG.leave("call", message + " : " + af.getFaultReason() + " : " + af.getLocalizedMessage());
        		throw getConnectionException(af);
        	}

	        if ( message.indexOf("ConnectException") >= 0) {
	         	errCode = 400;
	         } else if ( message.indexOf("SocketTimeoutException") >= 0) {
	         	// retried below, up to MAX_RECONNECTION_TIMES
	         } else {
	         	// Unknown failure: no further retry
	         	if ( sFuncName.equalsIgnoreCase(CONNECT_FUNCTION) ) {
	         		errCode = 400;
	         	}
	         	count = MAX_RECONNECTION_TIMES;
	         }	   
        	
        	if ( ! isInited && count < MAX_RECONNECTION_TIMES) { 
        		// try reconnect 

        		count++;		
	    		if ( sFuncName.equalsIgnoreCase("close") ) {
	    			count = MAX_RECONNECTION_TIMES; // If it is close function, should finish the reconnection  			
	    		}
        		
				try {
					init();
					isInited = true;        			
					return call( sFuncName, oInPar );
				} catch (ConnectionException cnxException) {
					throw cnxException;
				}
        	}

        	if ( ! isInited) {
	            count = 0;

	            LOG.leave("call", message + " : " + af.getFaultReason() + " : " + af.getLocalizedMessage());

	            if ( errCode != 0 ) {

	            	// fill this ConnectionException with the stack trace of the AxisFault
	                ConnectionException ce = new ConnectionException( "", message, errCode );
	                fillStkTrcFromAxisFault(ce, af);
	                throw ce;

	            }
	            
	            // fill this ConnectionException with the stack trace of the AxisFault
            	ConnectionException ce = new ConnectionException(message);
            	fillStkTrcFromAxisFault(ce, af);
	            throw ce;
        	}
        }

        LOG.leave("call", "");
        return mResult;
    }

    private ConnectionException getConnectionException( AxisFault axisFault )
    {
    	String reason = null;
    	String SDetails = null;
    	int irc = Integer.MIN_VALUE;
    	
    	Element[] exceptionDetails = axisFault.getFaultDetails();
    	if ( exceptionDetails != null )
    	{
    		for( int i = 0; i < exceptionDetails.length; i++ )
    		{
    			if ( exceptionDetails[ i ].getTagName().equalsIgnoreCase( "reason" ) )
    			{
    				reason = exceptionDetails[ i ].getTextContent();
    			}
    			else if ( exceptionDetails[ i ].getTagName().equalsIgnoreCase( "IRC" ) )
    			{
    				irc = new Integer( exceptionDetails[ i ].getTextContent() );
    			}
				else if( exceptionDetails[ i ].getTagName().equalsIgnoreCase( "SDetails" ) )
				{
					SDetails = exceptionDetails[ i ].getTextContent();
				}
    		}
    	}
    	
    	ConnectionException ce = new ConnectionException( reason, SDetails, irc );
    	fillStkTrcFromAxisFault(ce, axisFault);
    	return ce;
    }
    
    /**
     * Fill the stack trace of the given exception with the one of the AxisFault
     * 
     * @param e Exception to fill up
     * @param af AxisFault
     */
    private void fillStkTrcFromAxisFault(Exception e, AxisFault af) {
    	StackTraceElement[] stkElements = af.getStackTrace();
    	if (null != stkElements) {
    		e.setStackTrace(stkElements);
    	}
    }
    
    /* (non-Javadoc)
     * @see com.jalvono.eci.EciCon#close()
     */
    public void close() throws IOException, IllegalStateException {

        EciParBuffer buffer = new EciParBuffer();
        String option = mParams.getOptions();
        // Pass the options after a leading ';', or the whole options if they contain a ';'
        if(option.indexOf(";") == 0){
        	buffer.addNew(option.substring(option.indexOf(";")+1));
        } else if( option.indexOf( ";" ) > 0 ) {
        	buffer.addNew( option );
        }
        try {
            call("close", new EciPar(buffer));
        }
        catch (IOException e) {
            throw new ConnectionException(
                    "Unable to connect to service endpoint", e);
        }
    }

    /**
     * Converts an Eci par into a vector of arrays.
     * @param oInpar
     * @return The vector of arrays
     */
    private static Vector convertEciPar(EciPar oInpar) {

        Vector res = new Vector();
        int parNumber = oInpar.getParNum();

        for (int ii = 1; ii <= parNumber; ii++) {
            StringArray par = (StringArray) oInpar.getList(ii);
            String[] strArr = new String[0];

            strArr = (String[]) par.toArray(strArr);
            LOG.trace("par[" + ii + "]=" + strArr[0]);
            res.add(strArr);
        }
        return res;
    }

    /**
     * Get the connection type.
     * @return connection Type
     */
    public ConTypeEnum getConnType() {

        return ConTypeEnum.WEBSVC;
    }

    /**
     * Sets the Encoding.
     * @param sEnc Parameter encoding
     */
    public void setEncoding(String sEnc) throws UnsupportedEncodingException {

        LOG.enter("setEncoding", "encoding=" + sEnc);
        mEncoding = sEnc;
        LOG.leave("setEncoding", "");
    }

    /**
     * Gets encoding.
     * @return Encoding of the encoding (ISO-8859-1,...)
     */
    public String getEncoding() {

        return mEncoding;
    }

    /**
     * Sets the timeout for the web service call.
     * @param iTimeout the timeout in milliseconds.
     */
    public void setTimeout(int iTimeout) {

        LOG.enter("setTimeout", "timeout=" + iTimeout);
        // timeout in milliseconds.
        mCall.setTimeout(new Integer(iTimeout));
        LOG.leave("setTimeout", "");
    }

    /**
     * Whether the handler is thread safe.
     * @return always true
     */
    public boolean isThreadSafe() {

        return true;
    }

    /**
     * Not supported by the web service handler.
     * @param sCommand command
     * @return always -1
     */
    public int eciWin(String sCommand) {
        return -1;
    }

    /**
     * Cannot handle PCS parameters.
     * @throws UnsupportedOperationException
     */
    public IpcConParams getProtocolParameters() {

        throw new UnsupportedOperationException();
    }

    /**
     * Encrypt a string using DES
     * @param text
     * @param key
     * @return A Base 64 encoded string
     */
    private String encrypt(String text, String key)
    {
        try
        {
            // Get a cypher object
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Retrieve the byte version of the key
            byte[] bytes = key.getBytes();
            // Create the secret key from the first 8 bytes of the key
            SecretKeySpec skforDes = new SecretKeySpec(bytes, 0, 8, "DES");
            // Initialize the cypher to use a des cryption algorithm
            cipher.init(cipher.ENCRYPT_MODE, skforDes);
            // Compute the result
            byte[] encryptedBytes = cipher.doFinal(text.getBytes());
            // Encode the array of byte in BASE 64 and return the result
            return Base64.encode(encryptedBytes);
        }
        catch(NoSuchAlgorithmException exc)
        {
            exc.printStackTrace();
        }
        catch(NoSuchPaddingException exc)
        {
            exc.printStackTrace();
        }
        catch(InvalidKeyException exc)
        {
            exc.printStackTrace();
        }
        catch(IllegalBlockSizeException exc)
        {
            exc.printStackTrace();
        }
        catch(BadPaddingException exc)
        {
            exc.printStackTrace();
        }
        
        return text;
    }
}
