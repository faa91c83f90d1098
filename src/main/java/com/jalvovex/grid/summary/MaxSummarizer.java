package com.jalvovex.grid.summary;

import com.jalvovex.grid.TreeListCell;

public class MaxSummarizer extends SummarizerBase {

	public MaxSummarizer() {
		reset();

	}

	@Override
	public void summarize(TreeListCell cell) {
		super.summarize(cell);

		try {
			// Non-numeric text is skipped. The comparison uses the stored value, which starts at
			// the lowest double, so any number beats it.
			double dValue = Double.parseDouble(cell.getValue().toString());
			if (dValue > value) {
				setValue(dValue);
			}

		} catch (NumberFormatException e) {

		}
	}

	@Override
	public void calculate() {

	}

	@Override
	public double getValue() {
		return value == -Double.MAX_VALUE ? 0D : value;
	}

	@Override
	public void reset() {
		value = -Double.MAX_VALUE;
	}

	@Override
	public String getText() {
		return String.valueOf(value);
	}

}
