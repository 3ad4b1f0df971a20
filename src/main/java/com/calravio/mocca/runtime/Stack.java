/*
 * Keeps an int stack in an array that doubles when full, and exposes indexed reads and an in-place
 * replacement of the top.
 */
package com.calravio.mocca.runtime;

public class Stack implements IStack
{
	int mArray[] = new int[1024];
	int mSize = 0;
	
	public final boolean IsEmpty()
	{
		if (mSize == 0)
			return true;
		else
			return false;
	}
	
	public final void PopAndPush(int aValue) {mArray[mSize-1] = aValue;}
	public final int GetSize() {return mSize;}
	public final int Get(int aIndex) {return mArray[aIndex];}
	
	private final void IncrementArray()
	{
		int[] lArray = new int[2 * mArray.length];
		System.arraycopy(mArray, 0, lArray, 0, mSize);
		mArray = lArray;
	}

	public void Push(int aValue)
	{
		if (mSize == mArray.length)
			IncrementArray();
		mArray[mSize] = aValue;
		mSize++;
	}
	
	public void Push(int[] aValues)
	{
		int lLength = aValues.length;
		int lSize = mSize + lLength;
		// Doubles until the values fit, e.g. 1000 entries in 1024 slots plus 100 values grows once
		// to 2048.
		while (mArray.length < lSize)
			IncrementArray();
		System.arraycopy(aValues, 0, mArray, mSize, lLength);
		mSize = lSize;
	}
	
	public int Pop()
	{
		mSize--;
		return mArray[mSize];
	}

	/**
	 * Returns the deepest removed value: for [a, b, c], Pop(2) leaves [a] and returns b.
	 */
	public int Pop(int aPopCount)
	{
		mSize = mSize - aPopCount;
		return mArray[mSize];
	}
	
	public int Peek()
	{
		return mArray[mSize-1];
	}
	public int Peek(int aOffset)
	{
		return mArray[mSize-aOffset-1];
	}
}
