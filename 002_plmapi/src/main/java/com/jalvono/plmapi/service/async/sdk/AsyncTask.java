package com.jalvono.plmapi.service.async.sdk;

import com.jalvono.plmapi.service.async.AsyncException;
import com.jalvono.plmapi.service.async.AsyncService;
import com.jalvono.plmapi.service.async.AsyncServiceFactory;
import com.jalvono.plmapi.service.async.Config;
import com.jalvono.plmapi.service.async.MessageKey;

import java.util.List;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class schedules the worker thread to handle each message.
 * 
 * 
 */
public class AsyncTask extends TimerTask {

	private static final int SEC_TO_MILLISEC = 1000;

	private static final Log	LOG = LogFactory.getLog(AsyncTask.class);

	/**
	 * Main process of this task.
	 */
	public void run() {
		// This is declared outside the try so the catch block can return a worker it still holds.
		WorkerThread worker = null;
		try {
			//Get one available worker thread from pool
			worker = getWorkerThread();
			// No worker came free within thread.get.timeout, so this run ends and the Timer tries
			// again at the next interval.
			if (worker == null) {
				if (LOG.isTraceEnabled()) {
					LOG.trace("No worker thread available, go to sleep.");
				}
				return;
			}
			
			//Get a list of message to process.
			List msgs = getMessages();
			int msgNum = msgs == null ? 0 : msgs.size();
			if(LOG.isTraceEnabled()){
				LOG.trace("Retrieved " + msgNum + " messages from message queue.");
			}
			// The worker was taken before it was known whether there was work, so it must go back
			// if no message came.
			if(msgNum > 0){
				//Assign the 1st message to the worker.
				MessageKey msgKey = (MessageKey) msgs.get(0);
				worker.service(msgKey);
			}
			else{
				//Release the worker.
				WorkerThreadPool.getInstance().returnWorkerThread(worker);
			}

			// Each further message needs its own worker; if none comes free in time, the remaining
			// keys are not assigned in this run.
			for (int i = 1; i < msgNum; i++) {
				worker = getWorkerThread();
				if (worker == null) {
					return;
				}
				worker.service((MessageKey) msgs.get(i));
			}
		} catch (Throwable t) {//catch all throwable
			//Log all exception.
			LOG.error("Encounter error in AsyncTask.", t);
			//Return the worker thread to the pool if it is still marked in use.
			try{
				// Only a worker still marked in use is returned, so a worker that is already back
				// is not added to the pool twice.
				if(worker.isInuse()){
					WorkerThreadPool.getInstance().returnWorkerThread(worker);
				}
			}catch(Throwable tr){
				LOG.error("Encounter error when returning worker thread to thread pool.");
			}
		}
	}

	/**
	 * Get or wait on a WorkerThread from WorkerThreadPool.
	 */
	private WorkerThread getWorkerThread() {
		Config config = Config.getConfig();
		// The timeout is configured in seconds, for example 5 becomes 5000 ms; a value of 0 or
		// less makes the pool wait with no limit.
		return WorkerThreadPool.getInstance().getWorkerThread(SEC_TO_MILLISEC * config.getPropertyInt("thread.get.timeout"));
	}

	/**
	 * Get message list from message queue.
	 */
	private List getMessages() throws AsyncException {
		Config config = Config.getConfig();
		AsyncService service = AsyncServiceFactory.getAsyncService();
		int count = config.getPropertyInt("message.process.count");
		// This is converted from seconds to milliseconds, for example 30 becomes 30000.
		int timeout = SEC_TO_MILLISEC * config.getPropertyInt("message.process.timeout");
		int retry = config.getPropertyInt("message.retry.count");
		//Need to consider when message status are set to "5", but process itself died. Need a timeout logic to re-pick the message.
		return service.getPendingMessageKeys(count, timeout, retry);
	}
}
