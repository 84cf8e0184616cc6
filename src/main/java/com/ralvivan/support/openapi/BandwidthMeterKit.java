package com.ralvivan.support.openapi;

/**
 * Speeds of one bandwidth test, in bytes per second; -1 is unset.
 */
public class BandwidthMeterKit {
	private float current = -1;
	private float average = -1;
	private float maximum = -1;
	private float evaluation = -1;

	public void reset() {
		current = -1;
		average = -1;
		maximum = -1;
		evaluation = -1;
	}

	public float getCurrent() {
		return current;
	}

	public void setCurrent(float current) {
		this.current = current;
	}

	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public float getMaximum() {
		return maximum;
	}

	public void setMaximum(float maximum) {
		this.maximum = maximum;
	}

	public float getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}

	/**
	 * An unset evaluation, or one below the average, takes the average.
	 */
	public void recheckEva() {
		if (evaluation < 0 || evaluation < average)
			evaluation = average;
	}
}
