/*
 * Serves ECI calls of the PAC connection type by handing them to a PLM connector. The constructor
 * connects at once, so call() and close() depend on the connector it stores. call() answers the
 * two encoding functions itself. Every other function goes through PlmApiConnectorUtil.execute
 * with its parameters turned into a Vector of String arrays, and the response comes back as a
 * single packet parameter. close() disconnects the same connector.
 */
package com.jalvono.plmapi.eci.connector;

import com.jalvono.eci.CallException;
import com.jalvono.eci.ConTypeEnum;
import com.jalvono.eci.EciConParams;
import com.jalvono.eci.EciPacket;
import com.jalvono.eci.EciPar;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.eci.EciProtocolHandler;
import com.jalvono.eci.IpcConParams;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.connector.ConnectParameters;
import com.jalvono.plmapi.connector.PlmApiConnectorUtil;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.PlmConnectorFactory;
import com.jalvono.plmapi.connector.impl.AbstractPlmConnector;
import com.jalvono.plmapi.connector.impl.ConnectParametersImpl;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.StringArray;
import com.jalvono.share.xml.XmlException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.Map;
import java.util.Vector;

public class PlmApiConnectorHandler implements EciProtocolHandler {
	private final static Logger LOG = Trace.getLogger(PlmApiConnectorHandler.class);

	private PlmApiConnectorParams mParams;
	private AbstractPlmConnector mConnector;
	private String mEncoding;

	/**
	 * Creates the handler and connects to Agile PLM
	 * 
	 * @param params
	 * @param timeout
	 * @throws ConnectException
	 * @throws IOException
	 */
	public PlmApiConnectorHandler(EciConParams params, int timeout) throws ConnectException,
			IOException {
		// The parameters must be PlmApiConnectorParams. Any other EciConParams type fails this
		// cast with a ClassCastException.
		mParams = (PlmApiConnectorParams) params;
		init();
		// setTimeout only traces the value, so the timeout given here does not limit the
		// connection.
		setTimeout(timeout);
		connect();
	}

	/**
	 * Initialize class-wide data
	 */
	private void init() {
		//Nothing to do here, all arguments are passed in constructor
	}

	/**
	 * Create an instance of the PlmConnector and connect to Agile
	 * 
	 */
	private void connect() throws ConnectException, IOException {
		try {
			// The factory looks up the connector by partner id and user. A factory error becomes a
			// ConnectException that keeps only the message text.
			mConnector = (AbstractPlmConnector) PlmConnectorFactory.getInstance().getConnector(
					mParams.getPartnerId(), mParams.getUser());
		} catch (PlmConnectorException e) {
			throw new ConnectException(new StringBuffer().append(
					"Error creating connector: ").append(e.getMessage()).toString());
		}
		
		// The connect parameters hold only the application URL, user and password. No connector
		// options are passed.
		Map optionsMap = null; // no options are passed
		ConnectParameters connParams = new ConnectParametersImpl(mParams.getApplicationURL(), mParams.getUser(), 
		      mParams.getPassword(), optionsMap);
		
		try {
			mConnector.connect(connParams);
			return;
		} catch (PlmConnectorException e) {
			throw new ConnectException(new StringBuffer().append(
					"Error connecting to Agile PLM: ").append(e.getMessage()).toString());
		}
   }

	public EciPacket call(String function) throws IOException, IllegalStateException {
		return call(function, null);
	}

	public EciPacket call(String function, EciPar par) throws IOException, IllegalStateException {
		LOG.enter("call", new StringBuffer().append("method=").append(function).toString());
		EciPacket result = null;
		// For "eci_set_enc" the first value of par becomes the stored encoding, and an empty
		// packet is returned.
		if ("eci_set_enc".equals(function)) {
			setEncoding(par.get());

			return (new EciPacket(function, new EciPar(new EciParBuffer())));
		} else if ("eci_get_enc".equals(function)) {
			EciParBuffer resBuf = new EciParBuffer();
			resBuf.addNew(getEncoding());

			return (new EciPacket(function, new EciPar(resBuf)));
		} else {
			try {
				// Any other function name goes to the connector. For example, two ECI parameters
				// become a Vector of two String arrays in the same order, and the whole response
				// Vector is added as one entry of the result buffer.
				Vector req = convertEciToVector(par);
				Vector resp = PlmApiConnectorUtil.execute(null, function, req, 
						mConnector);

				EciParBuffer resBuf = new EciParBuffer();
				resBuf.addNew(resp);
				result = new EciPacket(function, new EciPar(resBuf));
			} catch(PlmException e) {
				String message = new StringBuffer().
					append("Error executing operation: ").append(function).toString();
				LOG.leave("call", message);
				throw new CallException(message,e);
			} catch (XmlException e) {
				String message = new StringBuffer().
					append("Invalid XML data format for operation: ").append(function).toString();
				LOG.leave("call", message);
				throw new CallException(message,e);
			}
		}
         // Only the pass-through branch reaches this point, since both encoding branches return
         // early.
         LOG.leave("call", "");
         return (result);
	}
	
	 /**
	  * ECI parameters are numbered from 1 to getParNum() inclusive. Each is read as a StringArray
	  * and copied into a String[], and only its first element is traced.
	  */
	 private Vector convertEciToVector(EciPar oInpar) {
		 Vector res = new Vector();
		 int numberOfParameters = oInpar.getParNum();
		 for (int ii = 1; ii <= numberOfParameters; ii++)
         {
            StringArray par = (StringArray) oInpar.getList(ii);
            String[] strArr = new String[0];
            strArr = (String[]) par.toArray(strArr);

            LOG.trace(new StringBuffer().append(
                  "par[").append(ii).append("]=").append(strArr[0]).toString());
            res.add(strArr);
         }
		 return res;
	 }

	/**
	 * Disconnects the connector.
	 */
	public void close() throws IOException, IllegalStateException {
		try {
			// A disconnect error is rethrown as a CallException that keeps only its message.
			mConnector.disconnect();
		} catch(PlmConnectorException e) {
			throw new CallException(e.getMessage());
		}
 	}

	/**
	 * Not supported; always returns -1.
	 */
	public int eciWin(String command) {
		return -1;
	}

	/**
	 * Returns the connection type
	 * 
	 * @return PAC
	 */
	public ConTypeEnum getConnType() {
		return ConTypeEnum.PAC;
	}

	public String getEncoding() {
		return mEncoding;
	}

	public IpcConParams getProtocolParameters() {
		throw new UnsupportedOperationException();
	}

	public boolean isThreadSafe() {
		return true;
	}

	/**
	 * The value is stored without any check and is only returned by getEncoding, so the
	 * UnsupportedEncodingException in the signature is never raised here.
	 */
	public void setEncoding(String enc) throws UnsupportedEncodingException {
		LOG.enter("setEncoding", new StringBuffer().append("encoding=").append(enc).toString());
		this.mEncoding = enc;
		LOG.leave("setEncoding", "");
	}

	/**
	 * Only traces the timeout; it is not used.
	 */
	public void setTimeout(int timeout) {
		LOG.enter("setTimeout", new StringBuffer().append("timeout=").append(timeout).toString());

		LOG.leave("setTimeout", "");

	}

}
