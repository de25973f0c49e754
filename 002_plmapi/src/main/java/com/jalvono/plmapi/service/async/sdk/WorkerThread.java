package com.jalvono.plmapi.service.async.sdk;

import com.jalvono.plmapi.service.async.MessageKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class acts as worker thread to process the messages assigned to it.
 * 
 * 
 */
public class WorkerThread extends Thread {

	private static final Log	LOG = LogFactory.getLog(WorkerThread.class);

	private WorkerThreadPool	pool;
	private boolean				terminate = false;
	private boolean		inuse = false;
	private MessageKey msgKey = null;
	private Object				signal = new Object();
	/**
	 * Constructor
	 */
	public WorkerThread(WorkerThreadPool poolPar) {
		super();
		pool = poolPar;
	}
	
	/**
	 * Wakeup the worker thread by assigning message key to it.
	 * 
	 * @param msgKeyPar
	 */
	public void service(MessageKey msgKeyPar){
		// run holds signal except while waiting, so this call blocks until the worker is back in
		// wait().
		synchronized(this.signal){
			this.msgKey = msgKeyPar;
			this.signal.notify();
		}
	}
	
	/**
	 * Terminate the thread.
	 *
	 */
	public void terminate(){
		// The loop checks this flag only after the next wake-up (and its message, if one was assigned).
		terminate = true;
	}

	public boolean isInuse() {
		return this.inuse;
	}
	
	public void setInuse(){
		this.inuse = true;
	}
	
	public void clearInuse(){
		this.inuse = false;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		synchronized(signal){
			while (!terminate) {
				try {
					// After wait returns, whether from notify or an interrupt, an assigned msgKey
					// is processed; without one the worker goes back to waiting.
					this.signal.wait();
				} catch (InterruptedException iex) {
					if (LOG.isTraceEnabled()) {
						LOG.trace("Thread <" + this.getName()
								+ "> got a task assigned.");
					}
					// This clears the thread's interrupt status.
					interrupted();
				} catch (Throwable t) {
					LOG.error("Caught exception when waiting for signal.", t);
				}

				if (msgKey == null) {
					continue;
				}

				try {
					AsyncHandler.processMessage(msgKey);
				} catch (Throwable t) {
					LOG.error("Caught exception when processing request.", t);
				}
				msgKey = null;

				try {
					// The worker returns itself after every message, even a failed one, so it
					// becomes available again.
					pool.returnWorkerThread(this);
				} catch (Throwable t) {
					LOG.error("Encounter error when returning workthread to pool.");
				}
			}
		}
		if(LOG.isInfoEnabled()) {
			LOG.info("Thread \"" + this.getName() + "\" was terminated.");
		}
	}
}
