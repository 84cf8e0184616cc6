/*
 * Holds the wired settings as plain strings behind getters and setters. Nothing here checks their
 * format, and each field stays null until its setter runs.
 */
package com.ralvivan.support.openapi;

/**
 * Wired network settings: address, netmask, gateway and two DNS servers.
 */
public class StNetCfgInfo {
	/**
	 * Each value is kept exactly as set, so callers must agree on its text format.
	 */
	private String ip;
	private String netmask;
	private String gateway;
	private String dns1;
	private String dns2;

	public String getIP() {
		return ip;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDNS1() {
		return dns1;
	}

	public void setDNS1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDNS2() {
		return dns2;
	}

	public void setDNS2(String dns2) {
		this.dns2 = dns2;
	}
}
