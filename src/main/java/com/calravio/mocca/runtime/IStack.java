/*
 * Declares the int stack operations that Stack implements and Parser uses for continuations.
 */
package com.calravio.mocca.runtime;

public interface IStack
{
	public abstract void Push(int aValue);
	public abstract void Push(int[] aValues);
	public abstract int Pop();
	public abstract int Pop(int aPopCount);
	public abstract int Peek();
}
