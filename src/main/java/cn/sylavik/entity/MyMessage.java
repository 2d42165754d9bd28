/*
 * Four public String fields for a pushed message's id, title, content and creation time; no
 * accessors.
 */
package cn.sylavik.entity;

public class MyMessage {
	public String id;
	public String push_content;
	public String push_title;
	public String create_time;

}
