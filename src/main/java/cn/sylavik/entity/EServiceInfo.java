/*
 * Three public String fields for a service's begin time, end time and tip; no accessors.
 */
package cn.sylavik.entity;

import java.io.Serializable;

public class EServiceInfo implements Serializable {
	public String service_begin_time;
	public String service_end_time;
	public String service_tip;
}
