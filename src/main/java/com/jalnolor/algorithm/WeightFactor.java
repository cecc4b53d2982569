package com.jalnolor.algorithm;

/**
 * The two weights that AlgorithmSummary gives the recorded and the forecast cycle.
 */
public class WeightFactor {

	private float factor1;
	private float factor2;

	public float getFactor1() {
		return factor1;
	}

	public void setFactor1(float factor1) {
		this.factor1 = factor1;
	}

	public float getFactor2() {
		return factor2;
	}

	public void setFactor2(float factor2) {
		this.factor2 = factor2;
	}
}
