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
			// Non-numeric text is skipped. The comparison uses getValue, so until a number is
			// stored the bar is 0.
			double dValue = Double.parseDouble(cell.getValue().toString());
			if (dValue > getValue()) {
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
		return value == Double.MIN_VALUE ? 0D : value;
	}

	@Override
	public void reset() {
		value = Double.MIN_VALUE;
	}

	@Override
	public String getText() {
		return String.valueOf(value);
	}

}
