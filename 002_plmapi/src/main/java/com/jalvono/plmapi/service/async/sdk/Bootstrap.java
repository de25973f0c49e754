package com.jalvono.plmapi.service.async.sdk;

import com.jalvono.plmapi.service.async.Config;

import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides methods of launching and checking status for asynchronous service.
 * 
 * 
 */
public class Bootstrap {

	private static final int SEC_MILLISEC = 1000;
	
	private static final Log LOG = LogFactory.getLog(Bootstrap.class);
	
	private static boolean isLaunched = false;
	
	private static Object lock = new Object();
	
	/**
	 * Private constructor to avoid creating instances of this class.
	 */
	private Bootstrap(){
		//do nothing
	}
	
	/**
	 * Launch asynchronous service.
	 * 
	 *
	 */
	public static void launch(){
		
		// This check runs without the lock, so calls after a launch return at once; it is repeated
		// inside the lock because another thread may have launched in between.
		if(isLaunched){
			if(LOG.isDebugEnabled()){
				LOG.debug("Trying to start async service though it's already started.");
			}
			return;
		}
		
		//make sure to have only one thread going in to initialize.
		synchronized(lock){
			if(isLaunched){
				return;
			}
			try{
				Config conf = new Config();
				//Init WorkerPool
				int poolSize = conf.getPropertyInt("thread.pool.minsize");
				WorkerThreadPool.getInstance().init(poolSize);
				
				//Schedule the async task to run periodically after an initial delay.
				new Timer().schedule(new AsyncTask(), 10000, SEC_MILLISEC * conf.getPropertyInt("thread.wakeup.interval"));
				// This is set only after the pool and the timer are both set up; if either fails
				// it stays false, and a later launch call tries again.
				isLaunched = true;
				if(LOG.isDebugEnabled()){
					LOG.debug("Launched async service.");
				}
			}catch(Exception ex){
				LOG.error("Encounter error when launching async service.", ex);
			}
		}
	}
	
	/**
	 * Return whether the service has been launched.
	 */
	public static boolean isLaunched(){
		return isLaunched;
	}
}
