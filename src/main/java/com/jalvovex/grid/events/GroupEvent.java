package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListGroup;

import java.util.EventObject;

/**
 * The Class GroupEvent.
 */
public class GroupEvent extends EventObject
{
	private TreeListGroup group;

	/**
	 * True when the click landed on the group's expansion indicator rather than elsewhere on the
	 * group.
	 */
	private boolean inExpansionIndicator;

	/**
	 * Instantiates a new group event.
	 *
	 * @param group
	 *            the group
	 * @param clickInExpansionIndicator
	 *            the click in expansion indicator
	 */
	public GroupEvent(final TreeListGroup group, final boolean clickInExpansionIndicator)
	{
		// The group is the event source and is also kept as a typed field.
		super(group);
		this.group = group;
		this.inExpansionIndicator = clickInExpansionIndicator;
	}

	/**
	 * Gets the group.
	 *
	 * @return the group
	 */
	public TreeListGroup getGroup()
	{
		return group;
	}

	/**
	 * Checks if is in expansion indicator.
	 *
	 * @return true, if is in expansion indicator
	 */
	public boolean isInExpansionIndicator()
	{
		return inExpansionIndicator;
	}

	private static final long serialVersionUID = -6385612261847682813L;
}
