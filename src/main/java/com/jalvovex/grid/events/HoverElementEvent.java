/*
 * Event raised from a view that carries the hovered element in a public field, also returned by
 * getElement.
 */
package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListElement;
import com.jalvovex.grid.TreeListView;

import java.util.EventObject;

public class HoverElementEvent extends EventObject
{
	/**
	 * Public and assignable, so getElement returns whatever was last stored here.
	 */
	public TreeListElement element;

	public HoverElementEvent(final TreeListView tree, final TreeListElement element)
	{
		super(tree);
		this.element = element;
	}

	public TreeListElement getElement()
	{
		return element;
	}

	private static final long serialVersionUID = -7276560667537821692L;
}
