package com.jalvono.plmapi.eci;

import com.jalvono.eci.ConTypeEnum;
import com.jalvono.eci.ConnectionException;
import com.jalvono.eci.EciProtocolHandler;
import com.jalvono.eci.EciProtocolHandlerFactory;
import com.jalvono.share.lang.ClassHelper;

/**
 * Utility class that provides static methods for the registration of
 * Eci protocol handlers. The supported connector types are also defined here
 */
public final class PlmApiEciHelper {
	/** Class name of the handler for accessing the Agile PLM web-service */
	private static final String WS_HANDLER = "com.jalvono.plmapi.eci.ws.PlmApiWebServiceHandler";

   /** Protocol name of the web-service handler */
   public static final String WS_PROTOCOL = "WEB_SERVICE";

	/** Class name of the handler for accessing the Agile PLM connector */
	private static final String PAC_HANDLER = "com.jalvono.plmapi.eci.connector.PlmApiConnectorHandler";

   /** Protocol name of the connector handler */
   public static final String PAC_PROTOCOL = "DEBUG";

   /** TCP */
   public static final String TCP_PROTOCOL = "TCP_IP";

   /** Empty constructor as helper class */
   private PlmApiEciHelper() {
   }

   /** Register all protocols */
	public static void registerHandlers() throws ConnectionException {
		// Both classes are loaded before either is registered. If one fails to load, neither
		// handler is registered.
		Class<? extends EciProtocolHandler> wsClazz = loadHandlerClass(WS_HANDLER);
		Class<? extends EciProtocolHandler> pacClass = loadHandlerClass(PAC_HANDLER);

		EciProtocolHandlerFactory.registerHandler(ConTypeEnum.WEBSVC, wsClazz);
		EciProtocolHandlerFactory.registerHandler(ConTypeEnum.PAC, pacClass);
   }

   /** Register a protocol */
	public static void registerHandlers(String protocol) throws ConnectionException {
      // Matching ignores case. A null or unknown protocol registers nothing and raises no error.
      // TCP_PROTOCOL has no branch here.
      if (WS_PROTOCOL.equalsIgnoreCase(protocol)) {
         Class<? extends EciProtocolHandler> wsClazz =
            loadHandlerClass(WS_HANDLER);
         EciProtocolHandlerFactory.registerHandler(ConTypeEnum.WEBSVC, wsClazz);
      }

      // The PAC connector handler is selected by the protocol name "DEBUG".
      if (PAC_PROTOCOL.equalsIgnoreCase(protocol)) {
         Class<? extends EciProtocolHandler> pacClass =
            loadHandlerClass(PAC_HANDLER);
         EciProtocolHandlerFactory.registerHandler(ConTypeEnum.PAC, pacClass);
      }
	}

	private static Class<? extends EciProtocolHandler> loadHandlerClass(String className)
			throws ConnectionException {
		Class<? extends EciProtocolHandler> clazz = ClassHelper.loadClass(className);
		// A null class is treated as a load failure. The cause is taken from
		// ClassHelper.getTargetException and passed on with the message.
		if (null == clazz) {
			throw new ConnectionException("Unable to load handler class: " + className,
					ClassHelper.getTargetException());
		}
		return clazz;
	}

}
