/*
 * Carries out the actions of a table-driven parser whose subclass decides which action to take,
 * calling overridable Do hooks for user work. Shift, InsertNonTerminal and ReduceEmpty push the
 * continuation row selected by mContinuations onto the continuation stack, which
 * SetContinuationStack must supply first. The flags mContinue, mSameStep and mAccept report each
 * step's outcome.
 */
package com.calravio.mocca.runtime;

public abstract class Parser
{
	protected int mContinuation;
	protected int mContinuations;
	protected boolean mSameStep;
	
	private int[][] mContinuationsTable;
	protected IStack mContinuationStack;
	
	protected boolean mAccept;
	protected boolean mContinue;
	protected short mLookaheadToken;
	protected short mInsertedToken;
	protected short mProductionRuleOrdinal;
	protected short mNonTerminalOrdinal;
	protected byte mPopCount;
	
	protected final short[] mLeftHandSides;
	protected final byte[] mRightHandSideSizes;

	protected int mStateEntryCount;
	protected int mContinuationCount;
	
	protected Parser(short[] aLeftHandSides, byte[] aRightHandSideSizes, int[][] aContinuationsTable)
	{
		mLeftHandSides = aLeftHandSides;
		mRightHandSideSizes = aRightHandSideSizes;
		mContinuationsTable = aContinuationsTable;
	}
	
	public IStack SetContinuationStack(IStack aContinuationStack)
	{
		IStack lContinuationStack = mContinuationStack;
		mContinuationStack = aContinuationStack;
		return lContinuationStack;
	}
	
	protected final void PushContinuations()
	{
		mContinuationStack.Push(mContinuationsTable[mContinuations]);
		mPopCount = 1;
	}

	//Default parser actions
	protected final void Accept()
	{
		mContinue = false;
		mSameStep = false;
		mAccept = true;
	}

	protected final void Shift()
	{
		PushContinuations();
		mContinue = false;
		// When GetNextToken has just copied the lookahead into mInsertedToken the two are equal
		// and the token is shifted; otherwise a terminal is inserted and the two are made equal,
		// so a following Shift shifts the lookahead.
		if (mInsertedToken == mLookaheadToken) //Note: only one of these two will ever say odd or even, never leave this class
		{
			DoShift();
			mSameStep = false;
		}
		else
		{
			DoInsertTerminal();
			mInsertedToken = mLookaheadToken;
		}
	}
	
	protected final void Reduce()
	{
		mNonTerminalOrdinal = mLeftHandSides[mProductionRuleOrdinal];
		// Example: a rule with three right-hand symbols makes mPopCount 3 before DoReduce runs.
		mPopCount = mRightHandSideSizes[mProductionRuleOrdinal];
		DoReduce();
	}

	protected final void ReduceEmpty()
	{
		Reduce();
		// Runs after Reduce, so mPopCount ends at 1.
		PushContinuations();
	}

	protected final void InsertNonTerminal()
	{
		PushContinuations();
		DoInsertNonTerminal();
	}
	
	protected final void Skip()
	{
		DoSkipTerminal();
		mContinue = false;
		mSameStep = false;
	}
	
	protected final void GetNextToken()
	{
		DoGetNextToken();
		mInsertedToken = mLookaheadToken; //only one of insert token or shift followed by get token will ever be "same"
	}
	
	//default user actions
	protected void DoGetNextToken() {}
	protected void DoShift() {}
	protected void DoReduce() {}
	protected void DoInsertTerminal() {}
	protected void DoInsertNonTerminal() {}
	protected void DoSkipTerminal() {}
}
