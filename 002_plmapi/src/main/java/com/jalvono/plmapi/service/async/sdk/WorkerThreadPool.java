package com.jalvono.plmapi.service.async.sdk;

import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thread Pool Manager provides methods for creating and managering thread pools that maintains pools
 * of threads which are ready to be used by various async call handlers. 
 * The methods are thread safe by providing synchronized lock object.
 *
 * 
 */
public class WorkerThreadPool
{
	private static final Log	LOG			= LogFactory.getLog(WorkerThreadPool.class);

	/**
	 * The single instance is created when the class loads; init must run before any get or return
	 * call.
	 */
	private static WorkerThreadPool	instance	= new WorkerThreadPool();

	private LinkedList<WorkerThread>			pool;

	private Object				lock		= new Object();

	/**
	 * Private constructor to avoid creating the instance of this class.
	 */
	private WorkerThreadPool()
	{
		// Avoid constructing instance
	}

	/**
	 * Get the instance
	 **/
	public static WorkerThreadPool getInstance()
	{
		return instance;
	}

	/**
	 * Initialize the pool of threads with the defined number of threads.
	 * 
	 * @param poolSize
	 */
	public void init(int poolSize)
	{
		pool = new LinkedList<WorkerThread>();
		// The loop runs poolSize times with i going from 1 to poolSize, so the names are
		// AsyncServiceWorkerThread-1 through -N; a size of 0 or less creates no threads.
		for (int i = 0; i++ < poolSize;)
		{
			WorkerThread thread = new WorkerThread(this);
			// Daemon threads do not keep the JVM alive.
			thread.setDaemon(true);
			thread.setPriority(Thread.NORM_PRIORITY + 1);
			thread.setName("AsyncServiceWorkerThread-" + i);
			// A started thread blocks on its own signal and does not use the pool until service()
			// is called.
			thread.start();
			pool.add(thread);
		}
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Initialized thread pool with " + poolSize + " threads.");
		}
	}

	/**
	 * Get workthread from pool, will wait if there is no thread available in pool.
	 */
	WorkerThread getWorkerThread(long timeout)
	{
		WorkerThread worker = null;
		long beginTime = System.currentTimeMillis();
		synchronized (lock)
		{
			while (true)
			{
				if (pool.size() > 0)
				{
					int poolSize = pool.size();
					// Threads are taken from the head and returned at the tail, so the pool is
					// used in first-in, first-out order.
					worker = pool.removeFirst();
					worker.setInuse();
					if (LOG.isTraceEnabled())
					{
						LOG.trace("Take worker thread " + worker.getName() + " from pool " + "with " + poolSize + " worker threads, " + "time taken: "
								+ (System.currentTimeMillis() - beginTime) + " ms.");
					}
					return worker;
				}

				try
				{
					// A timeout of 0 or less has no time limit; only a returned thread or an interrupt ends the wait.
					if (timeout <= 0)
					{
						lock.wait();
					}
					else
					{
						// The remaining time is worked out again on every pass so that wake-ups
						// never extend the total wait; for example, a 5000 ms timeout with 3200 ms
						// gone waits 1800 ms more.
						long timeLeft = timeout - (System.currentTimeMillis() - beginTime);
						if (timeLeft > 0)
						{
							lock.wait(timeLeft);
						}
						else
						{
							break;
						}
					}
				}
				catch (InterruptedException iex)
				{
					// The interrupt status is kept and the wait ends without a worker.
					if (LOG.isTraceEnabled())
					{
						LOG.trace("Thread is interrupted.");
					}
					Thread.currentThread().interrupt();
					break;
				}
				catch(Exception ex)
				{
					LOG.error("Caught exception when waiting to get a workthread.", ex);
				}
			}
		}
		if (LOG.isDebugEnabled())
		{
			LOG.debug("No workerthread available after waiting for " + (System.currentTimeMillis() - beginTime) + " ms.");
		}
		// This is reached only when a positive timeout has run out or the wait was interrupted.
		return null;
	}

	/**
	 * Returns the workerthread to thread pool.
	 */
	void returnWorkerThread(WorkerThread worker)
	{
		synchronized (lock)
		{
			pool.addLast(worker);
			worker.clearInuse();
			// All waiters wake up, and each checks the size again, so only one of them takes the
			// returned thread.
			lock.notifyAll();
			if (LOG.isTraceEnabled())
			{
				LOG.trace("Return worker thread \"" + worker.getName() + "\" to pool.");
			}
		}
	}
}
