/*
 * Serves a SOAP entry point that takes a Vector whose first element names a PLM function and whose
 * remaining elements are that function's parameters. execute strips the name and routes "connect",
 * "close", "eci_set_enc" and "eci_get_enc" to private handlers here, and sends every other name
 * through PlmApiConnectorUtil with a connector looked up for the caller. Connectors are kept per
 * session and connection id in the Axis server session adapter that init obtains, so connect must
 * run before calls that need that connector. Most failures come back as a response Vector carrying
 * a fatal status rather than as a thrown exception.
 */
package com.jalvono.plmapi.service.ws;

import com.jalvono.eci.EciPar;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmEciHelper;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.PlmApiConnectorUtil;
import com.jalvono.plmapi.connector.PlmConnector;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.PlmConnectorFactory;
import com.jalvono.plmapi.connector.impl.ConnectParametersImpl;
import com.jalvono.plmapi.session.adapter.PlmApiServerSessionAdapter;
import com.jalvono.plmapi.session.adapter.PlmApiServerSessionFactory;
import com.jalvono.share.prof.JavaProfiler;
import com.jalvono.share.prof.JavaProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlException;
import com.jalvono.share.xml.XmlTransformer;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.axis.AxisEngine;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.Base64;
import org.apache.axis.session.Session;

/**
 * This class is of using in Web Services environment.
 * 
 */
public class PlmApiWebService implements Serializable
{
	private static final long serialVersionUID = 5377433845842455260L;
	private static final Logger LOGGER = Trace.getLogger(PlmApiWebService.class);
	private static final String NAME = PlmApiWebService.class.getName();
	/**
	 * Holds the parameters of the most recent successful call to connect on this instance and is
	 * replaced on each connect.
	 */
	private ConnectParametersImpl connParams;
	/**
	 * Started at the beginning of connect and captured in the finally block of disconnect, so one
	 * connect/close pair spans one profiling interval.
	 */
	private JavaProfiler mProfiler = JavaProfilerFactory.getInstance(NAME);
	/*
	 * Server session type of the Axis web service
	 */
	private static final String  WEB_SERVICE_TYPE_AXIS = "axis";
	/*
	 * Current ServerSession based on the Connector Type
	 */
	private PlmApiServerSessionAdapter sessionAdapter;
  /**
   * Constructor for PlmApiWebService.
   */
  public PlmApiWebService()
  {
    super();
    // Tracing has to be configured before the first trcMsg call below, which is why init runs from
    // the constructor.
    init();
  }
  
  /**
   * Initialize function. Required to
   * configure tracing <br>
   *  <br>
   */
  private void init()
  {
	// If the resource is missing, propertiesIn is null and Properties.load throws a
	// NullPointerException; the empty catch swallows it and Trace.loadState is skipped.
	Properties prop = new Properties();
  	try
  	{
  		InputStream propertiesIn = PlmApiWebService.class
  		.getResourceAsStream("/plm-api-log.properties");
  		//load a properties file
  		try
  		{
  			prop.load(propertiesIn);
  		}
  		finally
  		{
  			if (propertiesIn != null)
  				propertiesIn.close();
  		}
  		Trace.loadState(prop);
  	}
  	catch (Exception e) {}    
  	// Every connector lookup, session attribute and disconnect in this class goes through this
  	// adapter for the "axis" server session type.
  	sessionAdapter = PlmApiServerSessionFactory.getInstance().getServerSession(WEB_SERVICE_TYPE_AXIS);
    XmlTransformer.setRemoveIllegalBytes(true);
    trcMsg(NAME + " created");
  }

	/**
	 * Receives the requested plm function and its parameters.<br>
	 * Calls the requested plm function and returns the result to the client. <br>
	 * <br>
	 * If an error occurs, the exception will also be caught. For all serious SOAP
	 * problems, such as, un managed exceptions, RemoteException is used.
	 *</br>
	 */
  public Vector execute(Vector inputParameter)
	throws Throwable 
	{
		// Returns a response Vector on success and on most errors; only PlmConnectorException and
		// a failure to build the error response reach the client as exceptions.
		enter("execute", "par=Vector");
		Vector result = new Vector();
		String function = "";
		try 
		{
			String[] functionA = (String[]) inputParameter.get(0);

			function = functionA[0];
			
			trcMsg("method=" + function);
			// The function name is removed so the handlers and PlmApiConnectorUtil get only the
			// function's own parameters. For example, [["connect"], [name], [user], ...] becomes
			// [[name], [user], ...].
			inputParameter.remove(0);
			
			if ("connect".equals(function))
			{
				connect(inputParameter);
			}
			else if ("close".equals(function))
			{
				disconnect(inputParameter);
			}
			else if ("eci_set_enc".equals(function))
				setEciEncoding(inputParameter);
			else if ("eci_get_enc".equals(function))
				result = getEciEncoding(inputParameter);
			else 
			{
				// For any other name, the connector stored for the caller's ids is fetched first
				// and passed to the generic dispatcher along with the adapter, function name and
				// parameters.
				result = PlmApiConnectorUtil.execute(sessionAdapter, function, inputParameter, PlmApiConnectorUtil.getConnector(sessionAdapter, inputParameter));
			}
	    } 
		catch (PlmException ce) 
		{
			/*
			 * This is a serious exception, we must handle it
			 * into the dataobject for Client's.
			 */
			result = handleError(inputParameter, ce);
	    }
	    catch (XmlException xe)
	    {
	      result = handleError(inputParameter, xe);
	    }
		catch (UnsupportedEncodingException ue)
		{
			result = handleError(inputParameter, ue);
		}
		catch (PlmConnectorException ce)
		{
			// The wrapped cause is rethrown when one is present, so the client sees the underlying
			// failure instead of the connector wrapper.
			throw ce.getCause() != null ? ce.getCause() : ce; //No error handling here
		}
	    catch (Throwable e) 
	    {
	    	/** Collect status information */
	      	result = handleError(inputParameter, e);
	    }

		leave("execute", "result=" + result.toString());
		return result;
	}	  

	
	/**
	 * Builds a failed response for t. If the request cannot be read from inputParameter, for
	 * instance because the Vector is malformed, a new empty request is used so a response can
	 * still be formed.
	 */
	private Vector handleError(Vector inputParameter, Throwable t) throws RemoteException
	{
		PlmRequest plmRequest = null;

		try
		{
			
			plmRequest = PlmApiConnectorUtil.extractRequest(inputParameter);
		}
		catch (Throwable e)
		{
			plmRequest =PlmImplHelper.createRequest(); 
		}
		
		PlmResponse response = PlmImplHelper.createResponse(plmRequest, false);
		PlmStatusHelper.addFatalStatus(LOGGER, response, null, null, PlmApiWebService.class.getName(), null,null, t);
		
		try
		{
			return PlmApiConnectorUtil.createVector4Response(response);
		}
		catch (XmlException e)
		{
			// Only a failure to serialize the error response becomes a RemoteException; the
			// original error t is then reported only as the cause chain of that XmlException.
			throw new RemoteException("Unable to create response", e);
		}

	}	  
	
	private void axisSessionInvalidate()
	{
    	// AxisEngine returns the context of the request being processed, so this works only when
    	// called on an Axis request thread.
    	MessageContext msgCtx = AxisEngine.getCurrentMessageContext();
    	Session axisSession = msgCtx.getSession();
    	axisSession.invalidate();
	}
	
//------------ internal encoding handling functions as special functions --------------------

	/**
	 * Sets the server encoding as a web service internal function.
	 * <br>
	 * <br>
	 */
	private void setEciEncoding(Vector inputParameter)
		throws
		PlmException,
		XmlException,
		PlmConnectorException,
		UnsupportedEncodingException 
	{
		enter("setEncoding", "par = vector");
    String encoding = null;

		PlmConnector theConnector = PlmApiConnectorUtil.getConnector(sessionAdapter ,inputParameter);
		PlmRequest request = PlmApiConnectorUtil.extractRequest(inputParameter);
  	EciPar thePar = PlmApiConnectorUtil.getEciPar(request);
  	// With exactly one ECI parameter, that value is taken as the encoding name directly.
  	if (thePar.getParNum() == 1)
  	{
  	  encoding = thePar.get();
    }
  	else
  	{
      // With several parameters, the loop starts at index 1 and stops once an encoding is found.
      // The compared value comes from get() without an index, so if it equals "Java" (ignoring
      // case) the entry at index 1 is chosen; otherwise the encoding stays null.
      for (int i=1; encoding == null && i < thePar.getParNum(); i++)
      {
        String enc = thePar.get(i);
        String stdName = thePar.get();
        if ("Java".equalsIgnoreCase(stdName))
        {
          encoding = enc;
        }
      }
    }
    // A null encoding leaves the connector's current encoding unchanged, and no error is reported.
    if (encoding != null)
    {
		  theConnector.setEncoding(encoding);
    }
		leave("setEciEncoding", "Encoding = "+ encoding);
	}
	
	/**
	 * Gets the server encoding as a web service internal function.
	 * <br>
	 * <br>
	 */
	private Vector getEciEncoding(Vector inputParameter)
		throws
		PlmException,
		XmlException,
		PlmConnectorException
	{
		enter("getEncoding", "" );
		PlmConnector theConnector = PlmApiConnectorUtil.getConnector(sessionAdapter ,inputParameter);
		String encoding = theConnector.getEncoding();
		
		PlmRequest request = PlmApiConnectorUtil.extractRequest(inputParameter);
		PlmResponse plmResponse = PlmImplHelper.createResponse(request);
		EciParBuffer buffer = new EciParBuffer();
		// The reply carries the connector's encoding as a single ECI parameter inside one data
		// object, so a client reads it the same way it reads other ECI results.
		buffer.addNew(encoding);
		PlmData data = plmResponse.getData();
		PlmObject reqObject = null;
		reqObject = PlmEciHelper.createObjectEci(new EciPar(buffer));
		data.addObject(reqObject);
		
		Vector result = PlmApiConnectorUtil.createVector4Response(plmResponse);
		leave("getEncoding", "Encoding = "+ encoding);
		return result;
	}
	
	/**
	 * Disconnects the connection to the server.
	 * <br>
	 * <br>
	 */
	private void disconnect(Vector inputParameter)
		throws  XmlException, 
				PlmException
	{
		enter("disconnect", "Vector");
		// The ids are the session id and connection id; when there are not exactly two, nothing is
		// disconnected and the call returns normally.
		String[] ids = PlmApiConnectorUtil.getID(inputParameter);
		if ((ids != null) && (ids.length == 2))
		{
			try
			{
				PlmApiConnectorUtil.disconnect(sessionAdapter, ids[0],ids[1],true);
			}

			catch (PlmConnectorException e)
			{
				// Connector errors during disconnect are only printed and logged, so "close" still
				// answers the client normally.
				e.printStackTrace();
				errMsg(e.toString());
			}
			finally
			{
				mProfiler.capture();
			}
			
		}
		leave("disconnect", "Vector");
	}
	
	/**
	 * Establish the connection to the server 
	 * and store the connection in the servers session.
	 * <br>
	 * <br>
	 * @param connectParameter
	 */
	private void connect(Vector connectParameter)
		throws
		PlmConnectorException
	{

		mProfiler.start();
		enter("connect", "");
		// Expected parameter order: 0 connector name, 1 user, 2 Base64 encrypted password, 3 host,
		// 4 daemon port, 5 server URL, 6 optional option string; each entry is a String array
		// whose first element is used.
		if ((connectParameter != null) && (connectParameter.size() >= 5))
		{
			String [] ids = PlmApiConnectorUtil.getID(connectParameter);
			PlmConnector connector = null;
			String sessionID = null;
			String connectionID = null;
			
			if ((ids != null)&&(ids.length == 2)&&(ids[0]!=null)&&(ids[1]!=null))
			{
				sessionID = ids[0];
				connectionID = ids[1];
				// A connector already stored for this session and connection id is reused, so
				// repeating connect with the same ids reconnects the same connector instead of
				// creating a new one.
				Object value = PlmApiConnectorUtil.getSessionAttribute(sessionAdapter, ids[0],ids[1]);

				if (value instanceof PlmConnector)
					connector = (PlmConnector)value;
			}
			
//			Connector Name
			String[] partnerId = (String[]) connectParameter.get(0);
			String connectorName = partnerId[0];
			
			String[] user = (String[]) connectParameter.get(1);
			
			if (connector == null)
			{
				// When no connector is stored, or ids are absent, the factory creates one by name;
				// without ids it is never stored, so later calls cannot find it.
				connector = PlmConnectorFactory.getInstance().getConnector(connectorName, sessionID);
			}
			
			String[] pwd = (String[]) connectParameter.get(2);
			String[] plmHost = (String[]) connectParameter.get(3);
			String[] daemonPort = (String[]) connectParameter.get(4);
			String[] serverUrl = (String[]) connectParameter.get(5);
			
			/*
			 * Prepare the option map from the connectParameter options
			 */
			Map<String,Object> optionsMap = new HashMap<String,Object>();
			if (connectParameter.size() > 6)
			{
				String[] options = (String[]) connectParameter.get(6);
				if ( null != options && 0 < options.length)
				{
					// The option string is split on both apostrophes and commas, so quoted pairs
					// such as 'Lang=EN','Mode=ro' become the tokens Lang=EN and Mode=ro; tokens
					// without "=" are ignored.
					StringTokenizer strToken = new StringTokenizer(options[0], "',");
					while (strToken.hasMoreTokens())
					{
						String token = strToken.nextToken();
						if (null != token && token.indexOf("=") >= 0)
							/* A token carrying ";SessionID" holds further
							 * comma separated options before that marker
							 */
							if (token.trim().indexOf("SessionID")>0)
							{
								String opts = token.substring(0, token.indexOf(";SessionID"));
								while (opts.indexOf(",") > 0)
								{
									String temp = opts.substring(0, opts.indexOf(","));
									opts = opts.substring(opts.indexOf(",")+1);
									if (temp.indexOf("=")>0)
										optionsMap.put(
											temp.substring(0, temp.indexOf("=")),
											temp.substring(temp.indexOf("=")+1)); 
								}
								// For a token like Lang=EN;SessionID=42, the key is "Lang" and the
								// value is "EN", cut at ";SessionID".
								optionsMap.put(
										token.substring(0, token.indexOf("=")),
										token.substring(token.indexOf("=")+1,token.indexOf(";SessionID"))); 
							}
							else if ( 0 != token.indexOf("SessionID"))
								optionsMap.put(
										token.substring(0, token.indexOf("=")),
										token.substring(token.indexOf("=")+1)); 
					}
				}
			}
						
			String decryptedPwd = decrypt(pwd[0], user[0]+serverUrl[0]);
			connParams = new ConnectParametersImpl(serverUrl[0], user[0], decryptedPwd, optionsMap);
			connector.connect(connParams);

			if ((sessionID != null) && (connectionID != null))
			{
				// The connector is stored only after connect succeeds; if connect throws, no
				// session attribute is written.
				PlmApiConnectorUtil.setSessionAttribute(sessionAdapter, sessionID, connectionID, connector);
			}
			trcMsg("Is connected?" + connector.isConnected());
		}
		else
		{
			errMsg("To less connect arguments !");
			throw new IllegalArgumentException("Invalid connect arguments!");
		}
		leave("connect", "");
	}
	/**
	 * Decodes text from Base64 and decrypts it with DES/ECB/PKCS5Padding, using the first eight
	 * bytes of key in the platform default charset as the DES key.
	 */
	private  String decrypt(String text, String key) {


    // Any failure leaves this initial value, so the caller gets the input text back unchanged
    // instead of an exception. A key shorter than eight bytes makes SecretKeySpec throw
    // IllegalArgumentException, which the Throwable catch handles in the same way.
    String decrypted = text;

    // decode the base64 encoded string
    
	try {
		byte[] encryptedBytes = Base64.decode(text);
		
		//init the encryption engine....
		Cipher cipher = null;
		     cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		
	         byte[] keyBytes = key.getBytes();  
	         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, 0, 8, "DES");
	         
	         cipher.init(Cipher.DECRYPT_MODE, secretKey);
	         
	         byte[] deText = cipher.doFinal(encryptedBytes);
	        
	         // The plaintext bytes are turned into a String using the platform default charset.
	         decrypted = new String(deText);
			 
	} catch (NoSuchAlgorithmException exc) {
		exc.printStackTrace();
	} catch (NoSuchPaddingException exc) {
		exc.printStackTrace();
	} catch (InvalidKeyException exc) {
		exc.printStackTrace();
	} catch (IllegalBlockSizeException exc) {
		exc.printStackTrace();
	} catch (BadPaddingException exc) {
		exc.printStackTrace();
	} catch (Throwable exc) {
		exc.printStackTrace();
	}
         
      return decrypted;
    }	

	/*
	 * **********************************************************************
	 *	LOGGING  GLOBAL HELPER METHODS
	 * **********************************************************************
	 */

	protected void errMsg(String sMsg)
	{
		// The helpers below pass this instance, or the class for the static variants, to Trace so
		// that each message is tagged with its source.
		Trace.errMsg(this, sMsg);
	}

	protected void dbgMsg(String sMsg)
	{
		Trace.dbgMsg(this, sMsg);
	}

	protected void trcMsg(String sMsg)
	{
		Trace.trcMsg(this, sMsg);
	}

	protected static void stTrcMsg(String sMsg)
	{
		Trace.trcMsg(PlmApiWebService.class, sMsg);
	}

	protected void enter(String sMethod, String sParams)
	{
		Trace.enter(this, sMethod, sParams);
	}

	protected static void stEnter(String sMethod, String sParams)
	{
		Trace.enter(PlmApiWebService.class, sMethod, sParams);
	}

	protected void leave(String sMethod, String sMsg)
	{
		Trace.leave(this, sMethod, sMsg);
	}

	protected static void stLeave(String sMethod, String sMsg)
	{
		Trace.leave(PlmApiWebService.class, sMethod, sMsg);
	}

	protected void leave(String sMethod, Exception e)
	{
		Trace.leave(this, sMethod, e);
	}
	
	/**
	 * Only logs around the superclass finalizer; no connector or session is released here.
	 */
	protected void finalize() 
	throws Throwable 
	{
		LOGGER.debug("Start finalizing " + NAME + " instance");
		super.finalize();
		LOGGER.debug("End finalizing " + NAME + " instance");
	}
}
