package com.jalvono.plmapi.service.async.sdk;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmRequestHelper;
import com.jalvono.plmapi.api.impl.PlmResponseHelper;
import com.jalvono.plmapi.connector.PlmConnector;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.PlmConnectorFactory;
import com.jalvono.plmapi.connector.impl.ConnectParametersImpl;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.service.async.AsyncException;
import com.jalvono.plmapi.service.async.AsyncService;
import com.jalvono.plmapi.service.async.AsyncServiceFactory;
import com.jalvono.plmapi.service.async.Message;
import com.jalvono.plmapi.service.async.MessageKey;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class runs the queued requests, one per call, for the worker threads.
 */
public class AsyncHandler {

	private static final Log LOG = LogFactory.getLog(AsyncHandler.class);

	/**
	 * Private constructor to avoid creating instances of this class.
	 */
	private AsyncHandler() {
	}

	/**
	 * Claims the message, runs its request (the request XML stored with it) as the operation
	 * stored with it, through a connector of the stored connector name connected for the stored
	 * user, and stores the response XML with status done. A run that fails stores an error
	 * response instead. When the request asks for it (header "attrib-asynch-request-notify"), the
	 * response XML is then posted to its "attrib-asynch-request-notify-url". A message that
	 * cannot be claimed (processed already, or being processed by another worker) is left alone.
	 */
	public static void processMessage(MessageKey msgKey) throws AsyncException, XmlException {
		if (null == msgKey) {
			return;
		}
		AsyncService service = AsyncServiceFactory.getAsyncService();
		Message message = service.lockMessage(msgKey);
		if (null == message) {
			return;
		}
		PlmRequest request = PlmImplHelper.createRequest();
		PlmResponse response;
		try {
			request = PlmRequestHelper.unmarshal(new XmlDocument(message.getData()));
			response = execute(message, request);
		} catch (Exception ex) {
			LOG.error("Encounter exception when processing message " + msgKey.getId() + ".", ex);
			response = PlmImplHelper.createResponse(request);
			PlmSdkStatusHelper.addErrorStatus(null, response, null, "Error while processing the queued '" + message.getHandler()
				+ "' request: " + ex.getMessage(), null, ex.getClass().getName(), null, (Throwable) null);
		}
		String xml = PlmResponseHelper.marshal(response).toString();
		service.updateResponseData(msgKey, AsyncServiceDAO.STATUS_DONE, null, xml);
		if ("true".equals(request.getHeader().getParameterValue("attrib-asynch-request-notify"))) {
			notifyListener(request.getHeader().getParameterValue("attrib-asynch-request-notify-url"), xml);
		}
	}

	/**
	 * Posts the response XML to the client's listener; a listener that cannot be reached is only
	 * logged (the response stays stored for polling).
	 */
	private static void notifyListener(String url, String xml) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			try {
				out.write(xml.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			con.getResponseCode();
		} catch (IOException ex) {
			LOG.warn("Unable to notify the listener " + url + " of the processed request.", ex);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Runs the request with a connector made and connected for the message only.
	 */
	private static PlmResponse execute(Message message, PlmRequest request) throws PlmConnectorException {
		PlmConnector connector = PlmConnectorFactory.getInstance().getConnector(message.getConnector(), message.getUsername());
		connector.connect(new ConnectParametersImpl(null, message.getUsername(), null, null));
		PlmResponse response;
		try {
			response = connector.execute(message.getHandler(), request);
		} finally {
			try {
				connector.disconnect();
			} catch (PlmConnectorException ex) {
				LOG.warn("Encounter exception when disconnecting the connector of message " + message.getKey().getId() + ".", ex);
			}
		}
		return response;
	}
}
