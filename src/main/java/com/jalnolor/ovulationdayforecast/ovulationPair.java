/*
 * Holds two ovulationTime values in named slots, both null until their setters run; nothing links
 * or checks the pair.
 */
package com.jalnolor.ovulationdayforecast;

public class ovulationPair {

	private ovulationTime time1 = null;
	private ovulationTime time2 = null;
	
	public ovulationTime getTime1() {
		return time1;
	}
	public void setTime1(ovulationTime time1) {
		this.time1 = time1;
	}
	public ovulationTime getTime2() {
		return time2;
	}
	public void setTime2(ovulationTime time2) {
		this.time2 = time2;
	}
}
