/*
 * Lazily creates one shared instance under the class lock. Any caller may read or overwrite its
 * two public strings.
 */
package com.g2.thread;

/**
 * 保存版本检测得到的升级信息：新版本安装包名和升级说明，供检测任务和升级对话框共用。
 */
public class MyThread {

	private static MyThread myThread;

	/** 新版本的升级说明 */
	public String apk_update_desc;
	/** 新版本安装包的名字(下载路径) */
	public String g2UpdateName;

	private MyThread() {
	}

	public static synchronized MyThread getMyThread() {
		if (myThread == null) {
			myThread = new MyThread();
		}
		return myThread;
	}
}
