/*
 * Maps a renderer class to a new instance; Vista and Office2007 get theirs, any other class,
 * including null, gets XPTreeListRenderer.
 */
package com.jalvovex.grid.render;

public class RendererFactory {
	public static TreeListRendererBase getRenderer(Class clazz) {
		if (clazz == VistaTreeListRenderer.class)
			return new VistaTreeListRenderer();
		if (clazz == Office2007TreeListRenderer.class)
			return new Office2007TreeListRenderer();
		else
			return new XPTreeListRenderer();
	}
}
