/*
 * Stand-in for the host platform's thread pools: the task center's pool is a plain executor of
 * daemon threads.
 */
package kd.swc.hsbp.business.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SWCThreadPoolFactory {

    private static final ExecutorService TASK_CENTER_EXECUTE_POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "task-center-execute");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getTaskCenterExecuteThreadPool() {
        return TASK_CENTER_EXECUTE_POOL;
    }
}
