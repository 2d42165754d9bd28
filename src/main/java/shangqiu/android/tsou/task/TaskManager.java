/*
 * Keeps one lazily created pool of three daemon threads whose waiting queue is a
 * PriorityBlockingQueue, so queued Tasks come out in their compareTo order. Priority only matters
 * once all three threads are busy; until then ThreadPoolExecutor hands each task straight to a
 * thread.
 */
package shangqiu.android.tsou.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理：用几个后台线程执行提交的Task，等待中的任务按优先级高的先执行。
 */
public class TaskManager {
	private static final int THREAD_COUNT = 3;

	private static TaskManager instance;

	private final ThreadPoolExecutor executor;
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private long sequence = 0;

	private TaskManager() {
		executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 60L, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "TaskManager-" + threadNumber.getAndIncrement());
						// Daemon threads do not keep the process alive.
						t.setDaemon(true);
						return t;
					}
				});
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/** 提交任务，由后台线程执行它的doTask() */
	public void submit(Task task) {
		synchronized (this) {
			// Numbered under the lock so two callers never get the same sequence, and numbered
			// before execute so the queue can order the task.
			task.sequence = sequence++;
		}
		executor.execute(task);
	}
}
