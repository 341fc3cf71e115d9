/*
 * Root of an RSS document holding its channels and a version number, both given at construction
 * because there is no empty constructor.
 */
package com.altevel.restful.msg.rss;

import java.util.ArrayList;

public class RSSrss {

	private ArrayList<RSSChannel> channels;
	private int version;
	
	/**
	 * Stores the passed list itself, not a copy, so later changes the caller makes to it show up
	 * here.
	 */
	public RSSrss(ArrayList<RSSChannel> channels, int version) {
		this.channels = channels;
		this.version = version;
	}
	
	public ArrayList<RSSChannel> getChannels() {
		return channels;
	}
	
	public void setChannels(ArrayList<RSSChannel> channels) {
		this.channels = channels;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}

}
