package com.valrarix.hellevator.lib;

/**
 * An animation waiting in SpineEntity's queue, played once or looped.
 */
public class QueueAnimation {
	public String name;
	public boolean loop;
}
