/*
 * Runs a CPU stress test: Start fills a fixed-size thread pool with one endless busy loop per
 * worker, and Stop ends every loop through a shared volatile flag and shuts the pool down. Start
 * has to come before Stop, because a shut-down pool accepts no new tasks.
 */
package me.caldetor.android.utilities.benchmarks;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.caldetor.android.utilities.generalUtilities.MathUtils;
import me.caldetor.android.utilities.loggerUtility.Logger;

public class CPU
{
    private final ThreadPoolExecutor threadPoolExecutor;
    /**
     * Volatile so each worker thread sees Stop's write on its next loop check instead of a cached
     * true.
     */
    private volatile boolean Run = true;

    /***************************************************************************************************************************************************
     * Constructor.
     **************************************************************************************************************************************************/
    public CPU(int workerThreads) { threadPoolExecutor = new ThreadPoolExecutor(workerThreads, workerThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()); }

    /***************************************************************************************************************************************************
     * Methods
     **************************************************************************************************************************************************/
    public void Start()
    {
        Logger.LogInfo("Starting CPU Stress Test.");
        // Core and maximum size are both workerThreads, so this submits exactly one task per
        // worker and each task gets its own thread; for example, CPU(4) starts four loops.
        for (int ThreadCounter = 0; ThreadCounter < threadPoolExecutor.getMaximumPoolSize(); ThreadCounter++)
        {
            // Copied into a final local so the anonymous Runnable can capture it. It is one-based
            // for logging, so the first thread logs #1/4.
            final int threadNumber = ThreadCounter + 1;

            threadPoolExecutor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.LogDebug(String.format(Locale.getDefault(), "Launching Thread #%d/%d", threadNumber, threadPoolExecutor.getMaximumPoolSize()));

                    // Busy work: test even numbers for primality until stopped.
                    for (long i = 0; Run; i += 2)
                        MathUtils.isPrime(i);

                    Logger.LogDebug(String.format(Locale.getDefault(), "Terminating Thread #%d/%d", threadNumber, threadPoolExecutor.getMaximumPoolSize()));
                }
            });
        }
    }

    public void Stop()
    {
        Logger.LogInfo("Stopping CPU Stress Test.");
        Run = false;
        // shutdown() does not interrupt running tasks; they end only because Run is now false.
        threadPoolExecutor.shutdown();
    }
}
