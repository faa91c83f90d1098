/*
 * Keeps the smallest number among summarized cells, parsing each cell's text as a double and
 * skipping text that fails to parse.
 */
package com.jalvovex.grid.summary;

import com.jalvovex.grid.TreeListCell;

public class MinSummarizer extends SummarizerBase {

	@Override
	public void summarize(TreeListCell cell) {
		super.summarize(cell);

		try {
			double dValue = Double.parseDouble(cell.getValue().toString());
			// The stored value changes only when the parsed number is below it.
			if (dValue < getValue()) {
				setValue(dValue);
			}

		} catch (NumberFormatException e) {

		}

	}

	@Override
	public void calculate() {

	}

	@Override
	public String getText() {
		return String.valueOf(value);
	}

}
