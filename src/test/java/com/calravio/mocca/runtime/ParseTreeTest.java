/*
 * Records a parse into a ParseTree, then walks it with a Recorder that logs every visitor hook.
 * The parse has shifts, a skipped terminal, an empty rule, and an inserted terminal and
 * non-terminal. The log shows each rule visited before its children and again after them, skipped
 * terminals counted apart from the other children, and a false return from a hook stopping the
 * walk.
 */
package com.calravio.mocca.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParseTreeTest
{
	static class Recorder extends ParseTree.Visitor
	{
		List<String> mLog = new ArrayList<String>();
		boolean mStopAtShift;

		Recorder(ParseTree aTree)
		{
			// Visitor is an inner class of ParseTree, so it must be bound to the tree it walks.
			aTree.super();
		}

		@Override
		public boolean VisitReduce()
		{
			mLog.add("reduce " + mProductionRuleOrdinal + " " + mLeftHandSide + " children " + mChildCount + "+" + mChildSkipCount
				+ " at " + mSiblingIndex + (mChildCount > 1 ? " second " + GetArgument(1) : ""));
			return true;
		}

		@Override
		public boolean VisitAgainReduce()
		{
			mLog.add("again " + mProductionRuleOrdinal + " " + mLeftHandSide + " children " + mChildCount + "+" + mChildSkipCount + " at " + mSiblingIndex);
			return true;
		}

		@Override
		public boolean VisitShift()
		{
			mLog.add("shift " + mOffset + " at " + mSiblingIndex);
			return !mStopAtShift;
		}

		@Override
		public boolean VisitSkipTerminal()
		{
			mLog.add("skip " + mOffset + " at " + mSiblingSkipIndex);
			return true;
		}

		@Override
		public boolean VisitInsertTerminal()
		{
			mLog.add("insert " + mToken + " at " + mSiblingIndex);
			return true;
		}

		@Override
		public boolean VisitInsertNonTerminal()
		{
			mLog.add("insert non-terminal " + mToken + " at " + mSiblingIndex);
			return true;
		}
	}

	/**
	 * Rule 0: S -> A E t N, rule 1: A -> a b (a skipped terminal between them), rule 2: E -> (empty).
	 */
	static ParseTree Parse()
	{
		// Left-hand sides 100 to 102 and sizes 4, 2 and 0 are indexed by rule ordinal. Each Reduce
		// gives its pop count, and the inserted symbols count as children of rule 0.
		ParseTree lTree = new ParseTree(new short[] {100, 101, 102}, new byte[] {4, 2, 0});
		lTree.Shift();
		lTree.SkipTerminal();
		lTree.Shift();
		lTree.Reduce(1, 2);
		lTree.Reduce(2, 0);
		lTree.InsertTerminal(7);
		lTree.InsertNonTerminal(9);
		lTree.Reduce(0, 4);
		return lTree;
	}

	@Test
	void RecordsAndWalksParseDepthFirst()
	{
		ParseTree lTree = Parse();
		// Two shifts and one skip make three tokens; the inserted terminal takes no token offset.
		assertEquals(3, lTree.GetTokenCount());
		Recorder lRecorder = new Recorder(lTree);
		assertTrue(lRecorder.TraverseTree());
		assertEquals(List.of(
			"reduce 0 100 children 4+0 at 0 second " + 0x20000002,
			"reduce 1 101 children 2+1 at 0 second 2",
			"shift 0 at 0",
			"skip 1 at 0",
			"shift 2 at 1",
			"again 1 101 children 2+1 at 0",
			"reduce 2 102 children 0+0 at 1",
			"again 2 102 children 0+0 at 1",
			"insert 7 at 2",
			"insert non-terminal 9 at 3",
			"again 0 100 children 4+0 at 0"), lRecorder.mLog);
	}

	@Test
	void HookReturningFalseEndsWalk()
	{
		Recorder lRecorder = new Recorder(Parse());
		lRecorder.mStopAtShift = true;
		assertFalse(lRecorder.TraverseTree());
		assertEquals("shift 0 at 0", lRecorder.mLog.get(lRecorder.mLog.size() - 1));
		// Only the two reduces and the first shift were logged before the walk stopped.
		assertEquals(3, lRecorder.mLog.size());
	}
}
