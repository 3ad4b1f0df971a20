/*
 * Builds the tree for S -> a B and B -> b by hand, then walks it with an OffsetFinder that logs
 * each rule's latest offset in VisitReduce and adds a collector there. The log checks that each
 * collector gets the offset of the next shift exactly once.
 */
package com.calravio.mocca.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OffsetFinderTest
{
	@Test
	void CollectorsGetOffsetOfNextShiftOnce()
	{
		// Rule 0: S -> a B, rule 1: B -> b.
		ParseTree lTree = new ParseTree(new short[] {10, 11}, new byte[] {2, 1});
		lTree.Shift();
		lTree.Shift();
		lTree.Reduce(1, 1);
		lTree.Reduce(0, 2);
		List<String> lLog = new ArrayList<String>();
		OffsetFinder lFinder = new OffsetFinder(lTree)
		{
			@Override
			public boolean VisitReduce()
			{
				int lRule = mProductionRuleOrdinal;
				lLog.add("rule " + lRule + " latest " + mLatestOffset);
				AddOffsetCollector(aOffset -> lLog.add("rule " + lRule + " starts at " + aOffset));
				return true;
			}

			@Override
			public boolean VisitAgainReduce()
			{
				// After the last shift: this collector is never told.
				AddOffsetCollector(aOffset -> lLog.add("late " + aOffset));
				return true;
			}
		};
		// Set to 5 to show that TraverseTree starts over: the log reads -1 before any shift.
		lFinder.mLatestOffset = 5;
		lFinder.TraverseTree();
		assertEquals(List.of("rule 0 latest -1", "rule 0 starts at 0", "rule 1 latest 0", "rule 1 starts at 1"), lLog);
	}
}
