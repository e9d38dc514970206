/*
 * Callback for a bottom bar click; the int argument tells which entry was clicked.
 */
package com.telnefen.bravolor.bottombar;

public interface BottomBarOnClickListener {
	public abstract void onClick(int which);
}
