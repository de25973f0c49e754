/*
 * Stand-in for the maker's shared library (com.jalvono.share): runs tasks one after another, in the
 * order given, on a background (daemon) thread that ends when the queue is empty.
 */
package com.jalvono.share.concurrent;

import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.LinkedList;

public class QueuedExecutor
{
    private static final Logger LOGGER = Trace.getLogger(QueuedExecutor.class);

    private final LinkedList<Runnable> mQueue = new LinkedList<Runnable>();
    private Thread mWorker;

    /** Queues the task, starting a worker thread if none is running. */
    public synchronized void execute(Runnable r) throws InterruptedException
    {
        mQueue.add(r);
        if (null == mWorker)
        {
            mWorker = new Thread("QueuedExecutor")
            {
                public void run()
                {
                    while (true)
                    {
                        Runnable next;
                        synchronized (QueuedExecutor.this)
                        {
                            next = mQueue.poll();
                            if (null == next)
                            {
                                mWorker = null;
                                return;
                            }
                        }
                        try
                        {
                            next.run();
                        }
                        catch (RuntimeException e)
                        {
                            // the next tasks still run
                            LOGGER.error("Task failed", e);
                        }
                    }
                }
            };
            mWorker.setDaemon(true);
            mWorker.start();
        }
    }
}
