// Stand-in for the maker's licence manager, which can't be had here. It always refuses: no key,
// setting, property, date or class makes it pass.
package com.jalvovex.common.utils;

import org.eclipse.swt.widgets.Display;

public class LicenseMgr
{
	public static void check(Display display)
	{
		throw new IllegalStateException("No licence is installed for the TreeListView grid.");
	}
}
