package com.jalvono.plmapi.service.async;

import com.jalvono.plmapi.service.async.sdk.AsyncServiceImpl;

/**
 * Gives the asynchronous service of the SDK connector.
 */
public final class AsyncServiceFactory {

	private static final AsyncService SERVICE = new AsyncServiceImpl();

	private AsyncServiceFactory() {
	}

	/**
	 * @return the single AsyncServiceImpl of this JVM
	 */
	public static AsyncService getAsyncService() {
		return SERVICE;
	}
}
