/*
 * Drives Parser's actions one at a time on a TestParser whose hooks write to mLog, and checks
 * which hooks ran, which continuation rows were pushed onto the stack and which flags each action
 * set. Shift takes the lookahead, or inserts mInsertedToken instead when it differs. Reduce
 * reports the rule's left-hand side and its size. Skip and a real shift clear mContinue and
 * mSameStep.
 */
package com.calravio.mocca.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ParserTest
{
	/**
	 * Like a generated parser: rule 0 has left-hand side 10 and two symbols, rule 1 has 11 and none.
	 */
	static class TestParser extends Parser
	{
		StringBuilder mLog = new StringBuilder();
		Stack mStack = new Stack();

		TestParser()
		{
			// Continuation row 0 pushes 1 then 2; row 1 pushes 3.
			super(new short[] {10, 11}, new byte[] {2, 0}, new int[][] {{1, 2}, {3}});
			SetContinuationStack(mStack);
			mContinue = true;
			mSameStep = true;
			// The flags start set so the tests can see which actions clear them, and the equal
			// tokens make Shift take the lookahead.
			mInsertedToken = mLookaheadToken = 5;
		}

		@Override
		protected void DoGetNextToken() {mLookaheadToken = 8; mLog.append("next;");}
		@Override
		protected void DoShift() {mLog.append("shift ").append(mLookaheadToken).append(';');}
		@Override
		protected void DoReduce() {mLog.append("reduce ").append(mNonTerminalOrdinal).append(' ').append(mPopCount).append(';');}
		@Override
		protected void DoInsertTerminal() {mLog.append("insert ").append(mInsertedToken).append(';');}
		@Override
		protected void DoInsertNonTerminal() {mLog.append("insert non-terminal;");}
		@Override
		protected void DoSkipTerminal() {mLog.append("skip;");}
	}

	@Test
	void ActionsCallHooksAndPushContinuations()
	{
		TestParser lParser = new TestParser();
		lParser.mContinuations = 0;
		lParser.Shift();
		assertEquals(2, lParser.mStack.GetSize());
		assertEquals(2, lParser.mStack.Peek());
		assertEquals(1, lParser.mPopCount);
		assertFalse(lParser.mContinue);
		assertFalse(lParser.mSameStep);
		lParser.GetNextToken();
		// GetNextToken also resets mInsertedToken to the new lookahead.
		assertEquals(8, lParser.mInsertedToken);
		lParser.mProductionRuleOrdinal = 0;
		lParser.Reduce();
		lParser.Accept();
		assertTrue(lParser.mAccept);
		// DoReduce got left-hand side 10 and pop count 2, the size of rule 0.
		assertEquals("shift 5;next;reduce 10 2;", lParser.mLog.toString());
	}

	@Test
	void ShiftOfAnotherTokenInsertsIt()
	{
		TestParser lParser = new TestParser();
		lParser.mInsertedToken = 4;
		lParser.mContinuations = 1;
		lParser.Shift();
		assertEquals("insert 4;", lParser.mLog.toString());
		assertEquals(3, lParser.mStack.Peek());
		// An insertion keeps the lookahead, so the step is not over and no token is read.
		assertTrue(lParser.mSameStep);
		assertEquals(5, lParser.mInsertedToken);
	}

	@Test
	void ReduceEmptyInsertNonTerminalAndSkip()
	{
		TestParser lParser = new TestParser();
		lParser.mProductionRuleOrdinal = 1;
		lParser.mContinuations = 1;
		lParser.ReduceEmpty();
		// DoReduce saw pop count 0 for the empty rule, while afterwards mPopCount is 1.
		assertEquals(1, lParser.mPopCount);
		assertEquals(3, lParser.mStack.Peek());
		lParser.mContinuations = 0;
		lParser.InsertNonTerminal();
		// Row 0 adds two entries to the one pushed by ReduceEmpty.
		assertEquals(3, lParser.mStack.GetSize());
		lParser.Skip();
		assertFalse(lParser.mContinue);
		assertFalse(lParser.mSameStep);
		assertEquals("reduce 11 0;insert non-terminal;skip;", lParser.mLog.toString());
	}

	@Test
	void SetContinuationStackReturnsPrevious()
	{
		TestParser lParser = new TestParser();
		Stack lOther = new Stack();
		assertSame(lParser.mStack, lParser.SetContinuationStack(lOther));
		assertSame(lOther, lParser.SetContinuationStack(lParser.mStack));
	}
}
