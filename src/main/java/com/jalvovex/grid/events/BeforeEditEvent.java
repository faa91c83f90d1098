/*
 * Marks the point before an edit; it adds no state beyond EditEvent's editor and cancel flag.
 */
package com.jalvovex.grid.events;

import com.jalvovex.grid.editors.TreeListEditorBase;

public class BeforeEditEvent extends EditEvent
{
	public BeforeEditEvent(final TreeListEditorBase editor)
	{
		super(editor);
	}

	private static final long serialVersionUID = -6385212261847681813L;
}
