// Stand-in for the maker's Windows XP visual-style detection. GTK has no XP visual style, so it
// always answers the XP renderer's default palette (1).
package com.jalvovex.common.render;

public class XPThemeHelper
{
	public static int getCurrent()
	{
		return 1;
	}
}
