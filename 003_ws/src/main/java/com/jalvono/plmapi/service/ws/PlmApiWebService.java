package com.jalvono.plmapi.service.ws;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.PlmApiConnectorUtil;
import com.jalvono.plmapi.connector.PlmConnector;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.PlmConnectorFactory;
import com.jalvono.plmapi.connector.impl.ConnectParametersImpl;
import com.jalvono.share.prof.JavaProfiler;
import com.jalvono.share.prof.JavaProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlTransformer;

import java.io.InputStream;
import java.io.Serializable;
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
 * This class represents the implementation of WebService. <br>
 * It implements a method invocation of PLM-API.
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public class PlmApiWebService
    implements Serializable
{
		
    private static final long serialVersionUID = 5377433845842455260L;
    
    /** Logs important outputs to the logger */
	private static final Logger LOGGER = Trace.getLogger( PlmApiWebService.class );

	private static final String NAME = PlmApiWebService.class.getName();
	
	
	/** Connector instance */
	private PlmConnector connector;

	/** Connect parameters */
	private ConnectParametersImpl connParams;	
	/** object containing data from client */
	private PlmRequest plmRequest;
	/** Object containing the data which are returned at the end of the request. */
	private PlmResponse plmResponse;
	
    private JavaProfiler mProfiler = JavaProfilerFactory.getInstance( NAME );
    
    private String mEncoding = "";
 

	/**
	 * Web services implemeted in PLMAPI is created.
	 * 
	 */
	public PlmApiWebService() {
        init();
	}

	private void init()
	{
		Properties prop = new Properties();
		InputStream propertiesIn = null;
		try {
			propertiesIn = PlmApiWebService.class.getResourceAsStream("/plm-api-log.properties");
			prop.load(propertiesIn);
			Trace.loadState(prop);
		} catch (Exception e) {
			// Do nothing, use default log levels
		} finally {
			if (propertiesIn != null) {
				try {
					propertiesIn.close();
				} catch (Exception e) {
					// Do nothing
				}
			}
		}

		// Set the flag to remove illegal characters from XML
		XmlTransformer.setRemoveIllegalBytes( true );
		trcMsg(NAME + " created");
	}

	/**
	 * Execute the plm-api method with the input parameters.
	 * 
	 * @param inputParameter
	 *            An vector with an arbitrary set and an arbitrary number of
	 *            parameters. For ECI web services the first parameter defines
	 *            always the method and follows the input parameters.
	 * @return A vector with an arbitrary set and an arbitrary number of output
	 *         parameters.
	 * @throws Throwable
	 *             A RemoteException if the method cannot be executed
	 */
	public Vector execute(Vector inputParameter) throws Throwable {
		
		enter("execute", "par=Vector");

		Vector result = new Vector();
		String function = "";

		try {
			
		    String[] functionA = (String[]) inputParameter.get(0); 
			function = functionA[0];
			trcMsg("method=" + function);

			// remove the first parameter
			inputParameter.remove(0);

			if ("connect".equals( function))
			{
				connect( inputParameter );
			}
			else if ("close".equals( function))
			{
				disconnect();
			}
			else if ("eci_set_enc".equals( function))
			{
				setEciEncoding( inputParameter );
			}
			else if ("eci_get_enc".equals( function))
			{
				result =getEciEncoding();
			}
			else
			{
				// execute the remaining PLM-API methods 

				result = PlmApiConnectorUtil.execute( function, inputParameter, connector );
			}
		} catch (PlmException ce) {

			LOGGER.error( ce.getClass().toString(), ce );
			
			if ( !LOGGER.isTraceEnabled() )
			{
			    logStackTrace( ce );
			}

			throw new RemoteException(
					("Cannot execute method >" + function) + "<", ce);
		} catch ( Throwable e )
		{
			LOGGER.error( e.getClass().toString(), e );
			
	        if ( !LOGGER.isTraceEnabled() )
	        {
	            logStackTrace( e );
	        }

			// end procedure
			throw new RemoteException(
					("Cannot execute method >" + function) + "<", e);
		}

		leave("execute", "result=" + result.toString());

		return result;
	}

    private void logStackTrace( Throwable t )
    {
        try
        {
            StackTraceElement[] stack = t.getStackTrace();
            for ( int i = 0; i < stack.length; i++ )
            {
                LOGGER.error( stack[i].toString() );
            }
        } catch ( Exception e )
        {
            // Do nothing
        }
    }
	
	/**
	 * Invalidates the Axis session of the current message context.
	 */
	private void axisSessionInvalidate()
	{
        MessageContext msgCtx = AxisEngine.getCurrentMessageContext();
        Session axisSession = msgCtx.getSession();
        axisSession.invalidate();
	}
	

	
	private void setEciEncoding(Vector inputParameter)
	{
		enter("setEncoding", "");
		mEncoding = ((String[]) inputParameter.get(0))[0];
	}


	private Vector getEciEncoding()
	{
		enter("getEncoding", "");
		String[] strArrRes = new String[1];
		strArrRes[0] = mEncoding;
		Vector result = new Vector();
		result.add(strArrRes);
		leave("getEncoding", "encoding:" + mEncoding);
		return result;
	}


	/**
	 * Disconnect connector and invalidate session.
	 */
	private void disconnect()
	{
		enter("disconnect", "");

		try {
		    if ( connector != null ) {
		        connector.disconnect();
		    }
		} catch (PlmConnectorException e) {
			throw new IllegalStateException("Cannot disconnect connector", e);
		} finally {
            this.mProfiler.capture();
		    this.axisSessionInvalidate();
		}
		leave("disconnect", "");
	}



	/**
	 * Connect to the plm server with parameters which are handed over to the connector.
	 * <p>The connect parameters are: connector name, user, password, host, daemon port,
	 * server url and optionally the options
	 *
	 * @param connectParameter An vector which contains the connect parameters.
	 * @throws PlmConnectorException
	 *             If the connection can not be stablished
	 */
	private void connect(Vector connectParameter) throws PlmConnectorException {
 
        this.mProfiler.start();

		enter("connect", "");
		

		if ( (null == connectParameter) || (connectParameter.size() < 6) )
		{
		    errMsg("To less connect arguments !");
			throw new IllegalArgumentException("Invalid connect arguments!");
		}
		
		
		String[] partnerId=(String []) (String []) connectParameter.get(0);
		String connectorName = partnerId[0];
		String[] user=(String []) (String []) connectParameter.get(1);
		
		if (connector==null)
		{
			connector = PlmConnectorFactory.getInstance().getConnector(connectorName, user[0]);
		}
		
		String[] pwd=(String []) (String []) connectParameter.get(2);
		String[] plmHost=(String []) (String []) connectParameter.get(3);
		String[] daemonPort=(String []) (String []) connectParameter.get(4);
		String[] serverUrl=(String []) (String []) connectParameter.get(5);

		Map optionsMap = new HashMap();

		if (connectParameter.size()>6)
		{
			String[] options=(String []) (String []) connectParameter.get(6);
			if (options!=null && options.length>0)
			{
			     StringTokenizer strToken = new StringTokenizer(options[0],"',");
			     while (strToken.hasMoreTokens()) {
			        String token=strToken.nextToken();
			        if (token!=null && token.indexOf("=")>=0)
			        	optionsMap.put(token.substring(0, token.indexOf("=")) , token.substring(token.indexOf("=")+1));
			        
			     }	
			}			
		}
		
		String decryptedPwd = decrypt(pwd[0],user[0]+serverUrl[0]);
		
		connParams =  new ConnectParametersImpl ( serverUrl[0],user[0],decryptedPwd,optionsMap);

		
		connector.connect(connParams); 
		trcMsg("Is connected?" + connector.isConnected());
		
		leave("connect", "");
		
				
	}
	
	private String decrypt(String text,String key) {
		
	    try {
	    	byte[] textBytes = Base64.decode(text);
	        Cipher cipher=Cipher.getInstance("DES/ECB/PKCS5Padding");
	        // DES key from the first 8 bytes of the key string
	        byte[] bytes = key.getBytes();
	        SecretKeySpec secretKey = new SecretKeySpec(bytes, 0, 8, "DES");
	        cipher.init(Cipher.DECRYPT_MODE, secretKey);
	        // decrypt the text; on failure the text is returned unchanged
	        byte[] deText = cipher.doFinal(textBytes);
	        return new String(deText);
	    }
	    catch(NoSuchAlgorithmException exc) {
	        exc.printStackTrace();
	    }
	    catch(NoSuchPaddingException exc) {
	        exc.printStackTrace();
	    }
	    catch(InvalidKeyException exc) {
	        exc.printStackTrace();
	    }
	    catch(IllegalBlockSizeException exc) {
	        exc.printStackTrace();
	    }
	    catch(BadPaddingException exc) {
	        exc.printStackTrace();
	    }
	    catch ( Throwable exc ) {
	    	exc.printStackTrace();
	    }
	    return text;
	}
	
	/**
	 * Write an error message to the trace.
	 *
	 * @param sMsg	The message
	 */
	protected void errMsg(String sMsg) {

		Trace.errMsg(this, sMsg);
	}

	/**
	 * Write a debug message to the trace.
	 *
	 * @param sMsg	The messgae
	 */
	protected void dbgMsg(String sMsg) {

		Trace.dbgMsg(this, sMsg);
	}

	/**
	 * Write a trace message.
	 *
	 * @param sMsg	The messgae
	 */
	protected void trcMsg(String sMsg) {

		Trace.trcMsg(this, sMsg);
	}
	
	/**
	 * Write a trace message for this class.
	 *
	 * @param sMsg	The messgae
	 */
	protected static void stTrcMsg(String sMsg) {

		Trace.trcMsg(PlmApiWebService.class, sMsg);
	}
	

	/**
	 * Trace the entry of a method of this object.
	 *
	 * @param sMethod	The calle method
	 * @param sParams	The parameters to be traced
	 */
	protected void enter(String sMethod, String sParams) {

		Trace.enter(this, sMethod, sParams);
	}
	
	/**
	 * Trace the entry of a method of this class.
	 *
	 * @param sMethod	The calle method
	 * @param sParams	The parameters to be traced
	 */
	protected static void stEnter(String sMethod, String sParams) {

		Trace.enter(PlmApiWebService.class, sMethod, sParams);
	}

	/**
	 * Trace the leaving of a method of this object.
	 *
	 * @param sMethod	The calle method
	 * @param sMsg	The message to be traced
	 */
	protected void leave(String sMethod, String sMsg) {

		Trace.leave(this, sMethod, sMsg);
	}
	
	/**
	 * Trace the leaving of a method of this class.
	 *
	 * @param sMethod	The calle method
	 * @param sMsg	The message to be traced
	 */
	protected static void stLeave(String sMethod, String sMsg) {

		Trace.leave(PlmApiWebService.class, sMethod, sMsg);
	}

	protected void leave(String sMethod, Exception e) {

		Trace.leave(this, sMethod, e);
	}

	/**
	 * Invoked when no more references to this object remain.
	 *
	 */
	@Override
	protected void finalize() throws Throwable {
        LOGGER.debug( "Start finalizing " + NAME + " instance" );

		super.finalize();
        LOGGER.debug( "End finalizing " + NAME + " instance" );
	}
	
}
