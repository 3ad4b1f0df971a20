package com.calravio.mocca.runtime;

/**
 * Entries at or below the frozen index are never removed. Popping into them adds a negative
 * reference entry, an offset to the index holding the logical top. mTopOfStack caches the logical
 * top value.
 */
public class StackTree extends Stack
{
	/**
	 * Entries at or above this are skipped terminals, which Pop(n) removes without counting.
	 */
	public static final int cSkipLimit = 0x40000000;
	private int mFrozenIndex, mTopOfStack;
	
	public StackTree()
	{
		// A bottom entry of 0, so the frozen index and mTopOfStack start valid.
		super.Push(0);
		mTopOfStack = 0;
		mFrozenIndex = 0;
	}
	
	public int Freeze()
	{
		// Pops that reach this index add a reference entry instead of removing it.
		mFrozenIndex = GetSize()-1;
		return mFrozenIndex;
	}
	
	private final void PushTopOfStackOffset(int aSuperTopIndex)
	{
		aSuperTopIndex--; //second source value
		int lSuperTop = Get(aSuperTopIndex); //Note: it will never be the other negety
		if (lSuperTop < 0)
		{		
			aSuperTopIndex += lSuperTop; //negative for array offset, go there and get value for mTopOfStack
			lSuperTop = Get(aSuperTopIndex);
		}
		mTopOfStack = lSuperTop;

		// The offset is relative to the slot about to be filled. With size 10 and target 6, -4 is
		// stored at index 10.
		lSuperTop = aSuperTopIndex - GetSize(); //negative offset is index from top of stack
		super.Push(lSuperTop); //top of stack is > original top of stack due to previous peek
	}
	
	public final void Push(int aValue)
	{
		mTopOfStack = aValue;
		super.Push(aValue);
	}

	public final void Push(int[] aValues)
	{
		mTopOfStack = aValues[aValues.length-1];
		super.Push(aValues);
	}

	public final int Pop()
	{
		int lSuperTopIndex = GetSize()-1; //second source value is top of stack, but it could become negative
		int lTop = mTopOfStack; //push or pop based on mTopOfStack, but return popped

		// Nothing is removed here. One reference entry is pushed, so the physical size grows while
		// the logical stack shrinks.
		if (lSuperTopIndex == mFrozenIndex)
		{
			int lSuperTop = super.Peek();
			if (lSuperTop < 0)
				lSuperTopIndex += lSuperTop; //add top of stack reference to lSuperTopIndex
			PushTopOfStackOffset(lSuperTopIndex);
		}
		else
		{
			int lSuperTop = super.Pop(); //top of stack target and second source value
			if (lSuperTop < 0)
			{
				lSuperTopIndex += lSuperTop; //add top of stack reference to lSuperTopIndex
				PushTopOfStackOffset(lSuperTopIndex);
			}
			else
			{
				lSuperTopIndex--; //second source value, always self previous one
				mTopOfStack = Get(lSuperTopIndex); //Note: it will never be the other negety
				if (mTopOfStack < 0)
				{		
					lSuperTopIndex += mTopOfStack; //negative for array offset, go there and get value for mTopOfStack
					mTopOfStack = Get(lSuperTopIndex);
				}
			}
		}
		return lTop;
	}
	
	public int Pop(int aPopCount)
	{
		int lSuperTopIndex = GetSize()-1; //second source value is top of stack, but it could become negative
		int lSuperTop = super.Peek(); //top of stack target and source
		int lTop = 0;
		
		// Counts only entries below cSkipLimit, so skipped terminals are removed for free. Returns
		// the last value removed.
		while (aPopCount != 0)
		{
			lTop = mTopOfStack;
	
			if (lSuperTopIndex == mFrozenIndex)
			{
				if (lSuperTop < 0)
					lSuperTopIndex += lSuperTop; //add top of stack reference to lSuperTopIndex

				lSuperTopIndex--; //by Asserts this won't be beyond first reference
				
				//start PushTopOfStackOffset code
				lSuperTop = Get(lSuperTopIndex); //Note: it will never be the other negety
				
				if (lSuperTop < 0)
				{		
					lSuperTopIndex += lSuperTop; //negative for array offset, go there and get value for mTopOfStack
					lSuperTop = Get(lSuperTopIndex);
				}
				mTopOfStack = lSuperTop;
	
				lSuperTop = lSuperTopIndex - GetSize(); //negative offset is index from top of stack
				// The reference just pushed is now the top entry, so the next pass takes the
				// reference branch.
				lSuperTopIndex = GetSize(); //restate super peek for next iteration
				super.Push(lSuperTop); //top of stack is > original top of stack due to previous peek
			}
			else if (lSuperTop < 0)
			{
				//start PushTopOfStackOffset code
				lSuperTopIndex += lSuperTop; //this is where array would be but isn't yet, actual array size
				lSuperTopIndex--; //this is where top of stack is going first, by Asserts this won't be beyond zero
				
				lSuperTop = Get(lSuperTopIndex); //Note: it will never be the other negety
				
				if (lSuperTop < 0)
				{		
					lSuperTopIndex += lSuperTop; //negative for array offset, go there and get value for mTopOfStack
					lSuperTop = Get(lSuperTopIndex);
				}
				mTopOfStack = lSuperTop;
	
				// The reference overwrites the current top slot, so the offset is taken from size
				// - 1. With size 10 and target 6, -3 is stored at index 9.
				lSuperTop = lSuperTopIndex - (GetSize()-1); //plus one from zero base to array, size is off by 1, negative offset is index from top of stack
				lSuperTopIndex = GetSize()-1; //restate super peek for next iteration
				PopAndPush(lSuperTop); //top of super stack is still in place up by one from original top of stack, this is a 'swap' pop and push
			}
			else //no accept again, just do pops
			{
				super.Pop(); //super top of stack target
				lSuperTopIndex--; //top of stack target and first source is relative offset 1, this is second source value

				lSuperTop = super.Peek();
				if (lSuperTop < 0) //negative for array offset, go there and get value for mTopOfStack
					mTopOfStack = Get(lSuperTopIndex + lSuperTop);
				else
					mTopOfStack = lSuperTop;
			}
			if (lTop < cSkipLimit) //lTop zero is shift, less than skip limit detects normal nodes, optimization faster to use skip as zero
				aPopCount--;
		}
		return lTop;
	}

	public final int Peek()
	{
		return mTopOfStack;
	}

	/**
	 * Returns the value aOffset logical entries below aIndex, following references. Peek(i, 0) is
	 * the entry at i or its target.
	 */
	public int Peek(int aIndex, int aOffset)
	{
		int lValue = Get(aIndex); //Note: it will never be the other negety
		if (lValue < 0)
			aIndex += lValue; //negative for array offset, go there and get value for mTopOfStack

		while (aOffset != 0)
		{
			aOffset--;
			//first pass this is by relative offset 1, later relative offset 0
			aIndex--; //if not there it doesn't matter data won't be returned
			lValue = Get(aIndex); //Note: it will never be the other negety
			if (lValue < 0)
				aIndex += lValue; //negative for array offset, go there and get value for mTopOfStack
		}
		
		if (lValue < 0) 
			lValue = Get(aIndex);
		return lValue;
	}
	
	/**
	 * Same walk as Peek, but returns the resolved index rather than its value.
	 */
	public int GetIndex(int aIndex, int aOffset)
	{
		int lValue = Get(aIndex); //Note: it will never be the one negety

		if (lValue < 0)
			aIndex += lValue; //negative for array offset, go there and get value for mTopOfStack
		
		while (aOffset != 0)
		{
			aOffset--;
			//first pass this is by relative offset 1, later relative offset 0
			aIndex--; //if not there it doesn't matter data won't be returned
			lValue = Get(aIndex); //Note: it will never be the other negety
			if (lValue < 0)
				aIndex += lValue; //negative for array offset, go there and get value for mTopOfStack
		}
		
		return aIndex;
	}
}
