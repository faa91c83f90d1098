package com.jalvovex.grid;

import com.jalvovex.grid.summary.SummarizerBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps, per column, the ordered summarizers fed with cells and then asked to calculate; the dirty
 * flag is only stored here.
 */
public class ColumnSummarizerCollection
{
	private HashMap<TreeListColumn, ArrayList<SummarizerBase>> summarizers;
	private boolean dirty;
	
	public ColumnSummarizerCollection()
	{
		summarizers = new HashMap<TreeListColumn, ArrayList<SummarizerBase>>();		
		dirty = false;
	}
	
	// add a summarizer for the column
	public void addSummarizers(TreeListColumn column, SummarizerBase summarizer)
	{
		// Duplicates are kept, so a summarizer added twice is called twice for each cell.
		ArrayList<SummarizerBase> list = new ArrayList<SummarizerBase>();
		
		// add key if not exists
		if (!summarizers.containsKey(column))
		{
			summarizers.put(column, list);
		}
				
		// get existing or reference empty list 
		list = summarizers.get(column);
		
		// add summarizer
		list.add(summarizer);
	}

	public HashMap<TreeListColumn, ArrayList<SummarizerBase>> getSummarizers()
	{
		// Returns the live map, so changes made through it affect this collection.
		return summarizers;
	}
	
	public void summarize(TreeListColumn column, TreeListCell cell)
	{
		// The column must have had a summarizer added; otherwise the lookup yields null and the
		// loop cannot run.
		ArrayList<SummarizerBase> listSummarizers = summarizers.get(column);
		
		for (SummarizerBase summarizer : listSummarizers)
		{
			summarizer.summarize(cell);
		}
	}
	
	public void calculate()
	{
		for (ArrayList<SummarizerBase> listSummarizers : summarizers.values())
		{
			for (SummarizerBase summarizer : listSummarizers)
			{
				summarizer.calculate();
			}			
		}
	}
	
	public ArrayList<SummarizerBase> getSummarizers(TreeListColumn column)
	{
		if (summarizers.containsKey(column))
		{
			return summarizers.get(column);
		}
		else
		{
			// An unknown column gets a fresh list that is not stored, so adding to it registers
			// nothing.
			return new ArrayList<SummarizerBase>();
		}
	}	
	
	public void setDirty(boolean bValue)
	{
		dirty = bValue;
	}
	
	public boolean isDirty()
	{
		return dirty;
	}
	
	public void reset()
	{
		// reset all the summarizers for the column
		for (ArrayList<SummarizerBase> listSummarizers : summarizers.values())
		{
			for (SummarizerBase summarizer : listSummarizers)
			{
				summarizer.reset();
			}			
		}		
	}	
}
