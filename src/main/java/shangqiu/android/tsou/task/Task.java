/*
 * Gives background work a fixed priority and a sequence number that a queue can order by; run()
 * only calls doTask().
 */
package shangqiu.android.tsou.task;

/**
 * 后台任务：子类在doTask()里做耗时工作(联网等)，交给TaskManager执行。
 * 优先级高的任务先从队列里取出执行，同优先级的按提交顺序执行。
 */
public abstract class Task implements Runnable, Comparable<Task> {

	public static final int TASK_PRIORITY_LOW = 1;
	public static final int TASK_PRIORITY_NORMAL = 5;
	public static final int TASK_PRIORITY_HEIGHT = 10;

	private final int priority;
	/** 提交顺序，由TaskManager设置 */
	long sequence;

	public Task(int priority) {
		this.priority = priority;
	}

	/** 在后台线程里执行 */
	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	@Override
	public int compareTo(Task another) {
		if (priority != another.priority) {
			// The larger priority returns -1, so HEIGHT (10) sorts before NORMAL (5).
			return priority > another.priority ? -1 : 1;
		}
		// Tasks whose sequence was never set both hold 0 and compare as equal.
		return sequence < another.sequence ? -1 : (sequence == another.sequence ? 0 : 1);
	}
}
