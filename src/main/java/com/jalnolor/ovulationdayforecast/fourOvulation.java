/*
 * Holds up to four ovulationTime values in fixed slots, each null until set through its setter or
 * the four-argument constructor. No checks or ordering are applied between the slots.
 */
package com.jalnolor.ovulationdayforecast;

public class fourOvulation {

	public fourOvulation(){
		
	}
	
	public fourOvulation(ovulationTime time1,ovulationTime time2,ovulationTime time3, ovulationTime time4){
		this.time1 = time1;
		this.time2 = time2;
		this.time3 = time3;
		this.time4 = time4;
	}
	
	/**
	 * Field initializers run before any constructor body regardless of where they appear, so these
	 * nulls never overwrite the constructor's values.
	 */
	private ovulationTime time1 = null,time2 = null,time3 = null,time4 = null;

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

	public ovulationTime getTime3() {
		return time3;
	}

	public void setTime3(ovulationTime time3) {
		this.time3 = time3;
	}

	public ovulationTime getTime4() {
		return time4;
	}

	public void setTime4(ovulationTime time4) {
		this.time4 = time4;
	}
}
